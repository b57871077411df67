/*
 * Stand-in for SAP's Java Connector class com.sap.mw.jco.JCO (SAP JCo can't be had). Only the
 * members the SAP connector calls, written from those calls: clients, pools and servers talk to
 * the in-memory SAP systems of StandInSystem instead of an RFC gateway; functions, structures
 * and tables hold their values in memory.
 */
package com.sap.mw.jco;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Static state is shared by the whole process: listener vectors, a trace level, middleware
 * properties and one PoolManager. That manager's named Pools create clients from their logon
 * Client, hand them out and take them back, up to a size limit. Records (structures, parameter
 * lists and tables) keep rows of Object arrays described by MetaData, plus a row cursor that Field
 * reads and writes through; convert turns each value into the Java type of its type code.
 * Client.execute rewinds a Function's tables before and after handing it to the logged-on system,
 * and counts calls and time in any Throughput set. Servers register with a gateway and report
 * state changes and failures to the static listeners.
 */
public class JCO
{
    static final Vector traceListeners = new Vector(), stateListeners = new Vector(),
            errorListeners = new Vector(), exceptionListeners = new Vector();
    private static final PoolManager clientPoolManager = new PoolManager();
    private static final Properties middleware = new Properties();
    private static int traceLevel = 0;

    /**
     * Gives a fixed string here, unlike JCo, which reports the version of the library actually
     * loaded.
     */
    public static String getVersion() { return "2.1 stand-in"; }
    public static String getMiddlewareLayer() { return middleware.getProperty("layer", "in-memory"); }
    public static void setMiddlewareLayer(String layer) { middleware.setProperty("layer", layer); }
    public static String getMiddlewareProperty(String key) { return middleware.getProperty(key); }
    public static void setMiddlewareProperty(String key, String value) { middleware.setProperty(key, value); }
    public static void setTraceLevel(int level) { traceLevel = level; }
    public static void addTraceListener(TraceListener l) { traceListeners.add(l); }
    public static void removeTraceListener(TraceListener l) { traceListeners.remove(l); }
    public static void addServerStateChangedListener(ServerStateChangedListener l) { stateListeners.add(l); }
    public static void removeServerStateChangedListener(ServerStateChangedListener l) { stateListeners.remove(l); }
    public static void addServerErrorListener(ServerErrorListener l) { errorListeners.add(l); }
    public static void removeServerErrorListener(ServerErrorListener l) { errorListeners.remove(l); }
    public static void addServerExceptionListener(ServerExceptionListener l) { exceptionListeners.add(l); }
    public static void removeServerExceptionListener(ServerExceptionListener l) { exceptionListeners.remove(l); }

    static void trace(int level, String message)
    {
        if (level <= traceLevel)
            for (Object l : traceListeners.toArray())
                ((TraceListener) l).trace(level, message);
    }

    public static Client createClient(String client, String user, String password, String language, String host, String sysnr)
    {
        return new Client(client, user, password, language, host, sysnr);
    }

    public static IRepository createRepository(String name, Client client) { return new Repository(name, client); }

    public static PoolManager getClientPoolManager() { return clientPoolManager; }

    public static void addClientPool(String name, int maxSize, String client, String user, String password, String language,
            String host, String sysnr)
    {
        synchronized (clientPoolManager)
        {
            if (clientPoolManager.pools.containsKey(name))
                throw new Exception(Exception.GROUP_POOL, "POOL_EXISTS", "Pool " + name + " exists already");
            clientPoolManager.pools.put(name, new Pool(name, maxSize, new Client(client, user, password, language, host, sysnr)));
        }
        clientPoolManager.changed(clientPoolManager.getPool(name));
    }

    public static void removeClientPool(String name)
    {
        Pool pool;
        synchronized (clientPoolManager) { pool = (Pool) clientPoolManager.pools.remove(name); }
        if (pool == null)
            throw new Exception(Exception.GROUP_POOL, "NO_POOL", "No pool named " + name);
        for (Object c : pool.clients.toArray())
            ((Client) c).disconnect();
        pool.clients.clear();
        pool.used.clear();
        clientPoolManager.changed(pool);
    }

    /** A connected client of the named pool; JCo error group 106 when all of it is in use. */
    public static Client getClient(String poolName)
    {
        Pool pool = clientPoolManager.getPool(poolName);
        if (pool == null)
            throw new Exception(Exception.GROUP_POOL, "NO_POOL", "No pool named " + poolName);
        return pool.take();
    }

    public static void releaseClient(Client client)
    {
        if (client.pool != null)
            client.pool.give(client);
        else
            client.disconnect();
    }

    /* ---- errors ---- */

    public static class Exception extends RuntimeException
    {
        static final int GROUP_LOGON = 103, GROUP_SYSTEM = 104, GROUP_POOL = 106, GROUP_ABAP = 126, GROUP_CONVERSION = 127;
        private final int group;
        private final String key;

        public Exception(int group, String key, String message)
        {
            super(message);
            this.group = group;
            this.key = key;
        }

        public int getGroup() { return group; }
        public String getKey() { return key; }
        public String toString() { return getClass().getName() + ": (" + group + ") " + key + ": " + getMessage(); }
    }

    public static class AbapException extends Exception
    {
        public AbapException(String key, String message) { super(GROUP_ABAP, key, message); }
    }

    public static class ConversionException extends Exception
    {
        public ConversionException(String message) { super(GROUP_CONVERSION, "CONVERSION", message); }
    }

    /* ---- listeners ---- */

    public interface TraceListener { void trace(int level, String message); }
    public interface PoolChangedListener { void poolChanged(Pool pool); }
    public interface ServerStateChangedListener { void serverStateChangeOccurred(Server server, int oldState, int newState); }
    public interface ServerErrorListener { void serverErrorOccurred(Server server, Error error); }
    public interface ServerExceptionListener { void serverExceptionOccurred(Server server, java.lang.Exception exception); }

    /* ---- metadata and data ---- */

    /** Field types by code; 4 and 30 are the byte types the connector reads as strings. */
    static final String[] TYPES = new String[31];
    static
    {
        String[] names = { "CHAR", "NUM", "INT", "FLOAT", "BYTES", "BCD", "DATE", "TIME", "INT1", "INT2", "STRING", "STRUCTURE", "TABLE" };
        System.arraycopy(names, 0, TYPES, 0, names.length);
        TYPES[30] = "XSTRING";
    }

    static int typeCode(String name)
    {
        for (int i = 0; i < TYPES.length; i++)
            if (name.equalsIgnoreCase(TYPES[i]))
                return i;
        throw new IllegalArgumentException("unknown type " + name);
    }

    /** The description of one field. */
    static class Info
    {
        String name, defaultValue = "", description = "";
        int type, length, decimals;
        boolean optional;
        MetaData sub; // the fields of a structure or table
    }

    public static class MetaData implements IMetaData
    {
        final String name;
        final List infos;

        MetaData(String name, List infos)
        {
            this.name = name;
            this.infos = infos;
        }

        public String getName(int index) { return info(index).name; }

        public int getInternalLength(String field) { return info(indexOf(field)).length; }

        Info info(int index)
        {
            if (index < 0 || index >= infos.size())
                throw new Exception(Exception.GROUP_SYSTEM, "FIELD_NOT_FOUND", "No field " + index + " in " + name);
            return (Info) infos.get(index);
        }

        int indexOf(String field)
        {
            for (int i = 0; i < infos.size(); i++)
                if (((Info) infos.get(i)).name.equals(field))
                    return i;
            return -1;
        }
    }

    public static class Record extends MetaData
    {
        final List rows = new ArrayList();
        int row = 0;

        Record(MetaData meta)
        {
            super(meta.name, meta.infos);
            if (!(this instanceof Table))
                rows.add(newRow());
        }

        Object[] newRow()
        {
            Object[] values = new Object[infos.size()];
            for (int i = 0; i < values.length; i++)
            {
                Info info = (Info) infos.get(i);
                values[i] = info.type == 11 ? new Structure(info.sub) : info.type == 12 ? new Table(info.sub)
                        : convert(info, null);
            }
            return values;
        }

        Object[] current()
        {
            if (row < 0 || row >= rows.size())
                throw new Exception(Exception.GROUP_SYSTEM, "NO_ROW", "No current row in " + name);
            return (Object[]) rows.get(row);
        }

        /** The named field, or null when the record has none. */
        public Field getField(String field)
        {
            int i = indexOf(field);
            return i < 0 ? null : new Field(this, i);
        }

        public FieldIterator fields() { return new FieldIterator(this); }

        public Structure getStructure(String field)
        {
            Field f = getField(field);
            return f == null ? null : f.getStructure();
        }

        public Table getTable(String field)
        {
            Field f = getField(field);
            return f == null ? null : f.getTable();
        }

        /** The record as &lt;NAME&gt;&lt;FIELD&gt;value&lt;/FIELD&gt;...&lt;/NAME&gt;; a table has one &lt;item&gt; a row. */
        public String toXML()
        {
            StringBuilder sb = new StringBuilder("<").append(name).append(">");
            int keep = row;
            for (row = 0; row < rows.size(); row++)
            {
                if (this instanceof Table)
                    sb.append("<item>");
                for (int i = 0; i < infos.size(); i++)
                {
                    String n = ((Info) infos.get(i)).name;
                    Field f = new Field(this, i);
                    sb.append("<").append(n).append(">")
                            .append(f.isStructure() || f.isTable() ? f.getString().replaceAll("^<[^>]*>|</[^>]*>$", "") : escape(f.getString()))
                            .append("</").append(n).append(">");
                }
                if (this instanceof Table)
                    sb.append("</item>");
            }
            row = keep;
            return sb.append("</").append(name).append(">").toString();
        }

        /** Reads what toXML writes (the root's name is not checked). */
        public void fromXML(String xml)
        {
            try
            {
                org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                        .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
                if (this instanceof Table)
                {
                    rows.clear();
                    for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                        if (n instanceof org.w3c.dom.Element)
                        {
                            ((Table) this).appendRow();
                            setFrom((org.w3c.dom.Element) n);
                        }
                    row = 0;
                }
                else
                    setFrom(root);
            }
            catch (Exception e)
            {
                throw e;
            }
            catch (java.lang.Exception e)
            {
                throw new ConversionException("Not the XML of " + name + ": " + e);
            }
        }

        private void setFrom(org.w3c.dom.Element parent) throws java.lang.Exception
        {
            for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (!(n instanceof org.w3c.dom.Element))
                    continue;
                Field f = getField(n.getNodeName());
                if (f == null)
                    throw new ConversionException("No field " + n.getNodeName() + " in " + name);
                if (f.isStructure() || f.isTable())
                {
                    java.io.StringWriter w = new java.io.StringWriter();
                    javax.xml.transform.TransformerFactory.newDefaultInstance().newTransformer().transform(
                            new javax.xml.transform.dom.DOMSource(n), new javax.xml.transform.stream.StreamResult(w));
                    f.setValue(w.toString());
                }
                else
                    f.setValue(n.getTextContent());
            }
        }
    }

    static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The value of a field of the given type, converted from what the caller gives. */
    static Object convert(Info info, Object v)
    {
        try
        {
            switch (info.type)
            {
                case 2: case 8: case 9:
                    return v == null ? Integer.valueOf(0) : v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : Integer.valueOf(v.toString().trim());
                case 3:
                    return v == null ? Double.valueOf(0) : v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : Double.valueOf(v.toString().trim());
                case 5:
                    return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim());
                case 6: case 7:
                    if (v == null || v instanceof java.util.Date)
                        return v;
                    String s = v.toString().trim().replace("-", "").replace(":", "");
                    return s.length() == 0 ? null : new SimpleDateFormat(info.type == 6 ? "yyyyMMdd" : "HHmmss").parse(s);
                case 4: case 30:
                    return v == null ? new byte[0] : v instanceof byte[] ? v : v.toString().getBytes("UTF-8");
                default:
                    return v == null ? "" : v.toString();
            }
        }
        catch (java.lang.Exception e)
        {
            throw new ConversionException("Cannot convert \"" + v + "\" to " + TYPES[info.type] + " field " + info.name);
        }
    }

    public static class Structure extends Record
    {
        Structure(MetaData meta) { super(meta); }
    }

    public static class ParameterList extends Record
    {
        ParameterList(MetaData meta) { super(meta); }
    }

    public static class Table extends Record
    {
        Table(MetaData meta) { super(meta); }

        public int getNumRows() { return rows.size(); }

        public void appendRow()
        {
            rows.add(newRow());
            row = rows.size() - 1;
        }

        public void firstRow() { row = 0; }

        public boolean nextRow() { return ++row < rows.size(); }

        public void setRow(int index) { row = index; }
    }

    public static class Field
    {
        private final Record record;
        private final int index;

        Field(Record record, int index)
        {
            this.record = record;
            this.index = index;
        }

        private Info info() { return record.info(index); }
        public String getName() { return info().name; }
        public int getType() { return info().type; }
        public String getTypeAsString() { return TYPES[info().type]; }
        public int getLength() { return info().length; }
        public int getDecimals() { return info().decimals; }
        public String getDefault() { return info().defaultValue; }
        public String getDescription() { return info().description; }
        public boolean isOptional() { return info().optional; }
        public boolean isStructure() { return info().type == 11; }
        boolean isTable() { return info().type == 12; }
        public Object getValue() { return record.current()[index]; }
        public String getClassNameOfValue() { return getValue() == null ? "java.lang.Object" : getValue().getClass().getName(); }

        public Structure getStructure()
        {
            if (!isStructure())
                throw new ConversionException(getName() + " is no structure");
            return (Structure) getValue();
        }

        public Table getTable()
        {
            if (!isTable())
                throw new ConversionException(getName() + " is no table");
            return (Table) getValue();
        }

        public String getString()
        {
            Object v = getValue();
            int t = info().type;
            if (v == null)
                return "";
            if (v instanceof Record)
                return ((Record) v).toXML();
            if (v instanceof java.util.Date)
                return new SimpleDateFormat(t == 6 ? "yyyy-MM-dd" : "HH:mm:ss").format((java.util.Date) v);
            if (v instanceof byte[])
            {
                StringBuilder sb = new StringBuilder();
                for (byte b : (byte[]) v)
                    sb.append(String.format("%02X", b & 0xff));
                return sb.toString();
            }
            return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        }

        public void setValue(String value) { setValue((Object) value); }

        public void setValue(Object value)
        {
            Info info = info();
            if (info.type == 11 || info.type == 12)
                ((Record) getValue()).fromXML(value.toString());
            else
                record.current()[index] = convert(info, value);
        }
    }

    public static class FieldIterator
    {
        private final Record record;
        private int next = 0;

        FieldIterator(Record record) { this.record = record; }

        public boolean hasMoreFields() { return next < record.infos.size(); }

        public Field nextField() { return new Field(record, next++); }
    }

    public static class Function
    {
        private final String name;
        private final ParameterList imports, exports, tables;

        Function(String name, MetaData imports, MetaData exports, MetaData tables)
        {
            this.name = name;
            this.imports = new ParameterList(imports);
            this.exports = new ParameterList(exports);
            this.tables = new ParameterList(tables);
        }

        /** Puts the tables on their first row, as they are when they arrive from the other side. */
        void rewind()
        {
            for (int i = 0; i < tables.infos.size(); i++)
                ((Table) tables.current()[i]).firstRow();
        }

        public String getName() { return name; }
        public ParameterList getImportParameterList() { return imports; }
        public ParameterList getExportParameterList() { return exports; }
        public ParameterList getTableParameterList() { return tables; }
    }

    /* ---- connections ---- */

    public static class Throughput
    {
        int calls;
        long millis;

        public void reset()
        {
            calls = 0;
            millis = 0;
        }

        public String toString() { return "Calls: " + calls + ", time: " + millis + " ms"; }
    }

    public static class Connection
    {
        private Throughput throughput;

        public Throughput getThroughput() { return throughput; }
        public void setThroughput(Throughput t) { throughput = t; }
    }

    public static class Attributes
    {
        private final Client client;

        Attributes(Client client) { this.client = client; }

        public String toString()
        {
            return "host=" + client.props.get("jco.client.ashost") + ", sysnr=" + client.props.get("jco.client.sysnr") + ", client="
                    + client.props.get("jco.client.client") + ", user=" + client.props.get("jco.client.user");
        }
    }

    public static class Client extends Connection
    {
        final Hashtable props = new Hashtable();
        private final String password;
        StandInSystem system;
        Pool pool;
        boolean trace, abapDebug;

        Client(String client, String user, String password, String language, String host, String sysnr)
        {
            props.put("jco.client.client", client);
            props.put("jco.client.user", user);
            props.put("jco.client.lang", language);
            props.put("jco.client.ashost", host);
            props.put("jco.client.sysnr", sysnr);
            this.password = password;
        }

        public void connect()
        {
            if (system == null)
                system = StandInSystem.logon((String) props.get("jco.client.ashost"), (String) props.get("jco.client.sysnr"),
                        (String) props.get("jco.client.client"), (String) props.get("jco.client.user"), password);
            trace(1, "connected to " + props.get("jco.client.ashost"));
        }

        boolean isAlive() { return system != null && system.running; }

        public void disconnect() { system = null; }

        public void reset() { disconnect(); }

        /**
         * Only checks the logged-on system's running flag here, unlike JCo, whose ping makes a
         * round trip to the SAP system and fails when that trip fails.
         */
        public void ping()
        {
            if (!isAlive())
                throw new Exception(Exception.GROUP_SYSTEM, "NOT_CONNECTED", "Connection to SAP system closed");
        }

        public void execute(Function function)
        {
            ping();
            long t0 = System.currentTimeMillis();
            try
            {
                function.rewind();
                system.execute(function);
            }
            finally
            {
                function.rewind();
                if (getThroughput() != null)
                {
                    getThroughput().calls++;
                    getThroughput().millis += System.currentTimeMillis() - t0;
                }
            }
        }

        public String getLanguage() { return (String) props.get("jco.client.lang"); }
        public Hashtable getProperties() { return props; }
        public Attributes getAttributes() { return isAlive() ? new Attributes(this) : null; }
        /**
         * The flag is only stored here (Pool.take copies the pool's flag into new clients), unlike
         * JCo, where it switches on RFC tracing for the connection.
         */
        public void setTrace(boolean on) { trace = on; }
        /**
         * The flag is only stored here, unlike JCo, where it starts the ABAP debugger for calls
         * made through this client.
         */
        public void setAbapDebug(boolean on) { abapDebug = on; }
    }

    public static class Repository implements IRepository
    {
        private final String name;
        private final Client client;
        private final String poolName;

        public Repository(String name, Client client)
        {
            this.name = name;
            this.client = client;
            this.poolName = null;
        }

        public Repository(String name, String poolName)
        {
            this.name = name;
            this.client = null;
            this.poolName = poolName;
        }

        /** The function's interface, read from the SAP system the client (or a client of the pool) is logged on to. */
        public IFunctionTemplate getFunctionTemplate(String function)
        {
            if (client != null)
            {
                client.ping();
                return client.system.template(function);
            }
            Pool pool = clientPoolManager.getPool(poolName);
            if (pool == null)
                throw new Exception(Exception.GROUP_POOL, "NO_POOL", "No pool named " + poolName);
            Client logon = pool.logon;
            return StandInSystem.logon((String) logon.props.get("jco.client.ashost"), (String) logon.props.get("jco.client.sysnr"),
                    (String) logon.props.get("jco.client.client"), (String) logon.props.get("jco.client.user"), logon.password).template(function);
        }

        public String toString() { return name; }
    }

    public static class PoolManager
    {
        final Hashtable pools = new Hashtable();
        private final Vector listeners = new Vector();

        public Pool getPool(String name) { return (Pool) pools.get(name); }
        public void addPoolChangedListener(PoolChangedListener l) { listeners.add(l); }

        void changed(Pool pool)
        {
            for (Object l : listeners.toArray())
                ((PoolChangedListener) l).poolChanged(pool);
        }
    }

    public static class Pool
    {
        private final String name;
        private final int maxSize;
        final Client logon;
        final List clients = new ArrayList(), used = new ArrayList();
        private int maxUsed;

        Pool(String name, int maxSize, Client logon)
        {
            this.name = name;
            this.maxSize = maxSize;
            this.logon = logon;
        }

        synchronized Client take()
        {
            Client c = null;
            for (Object o : clients)
                if (!used.contains(o))
                    c = (Client) o;
            if (c == null)
            {
                // Throws as soon as every client is in use, unlike a JCo pool, which waits up to
                // its maximum wait time for a client to be released before failing.
                if (clients.size() >= maxSize)
                    throw new Exception(Exception.GROUP_POOL, "POOL_EXHAUSTED", "All " + maxSize + " connections of pool " + name + " are in use");
                c = new Client((String) logon.props.get("jco.client.client"), (String) logon.props.get("jco.client.user"), logon.password,
                        logon.getLanguage(), (String) logon.props.get("jco.client.ashost"), (String) logon.props.get("jco.client.sysnr"));
                c.pool = this;
                c.trace = logon.trace;
                c.abapDebug = logon.abapDebug;
                c.connect();
                clients.add(c);
            }
            used.add(c);
            maxUsed = Math.max(maxUsed, used.size());
            clientPoolManager.changed(this);
            return c;
        }

        synchronized void give(Client c)
        {
            used.remove(c);
            clientPoolManager.changed(this);
        }

        public String getName() { return name; }
        public int getMaxPoolSize() { return maxSize; }
        public synchronized int getCurrentPoolSize() { return clients.size(); }
        public synchronized int getNumUsed() { return used.size(); }
        public int getMaxUsed() { return maxUsed; }
        public void setTrace(boolean on) { logon.trace = on; }
        public void setAbapDebug(boolean on) { logon.abapDebug = on; }

        /** One byte a client: 2 connected, 1 disconnected, 4 busy and 0x10 in use. */
        public synchronized byte[] getStates()
        {
            byte[] states = new byte[clients.size()];
            for (int i = 0; i < states.length; i++)
            {
                Client c = (Client) clients.get(i);
                states[i] = (byte) ((c.isAlive() ? 2 : 1) | (used.contains(c) ? 0x14 : 0));
            }
            return states;
        }
    }

    /**
     * A registered RFC server program: the SAP system's gateway hands it the calls made to its
     * program ID while it is started. States: 1 stopped, 2 started, 4 busy, 8 listening.
     */
    public static class Server extends Connection
    {
        private final Properties props;
        private int state = 1;
        private boolean trace;

        /**
         * The repository argument is ignored here, unlike JCo, where the server keeps it to look
         * up the interface of each inbound function.
         */
        public Server(Properties props, IRepository repository)
        {
            this.props = props;
        }

        public String getProgID() { return props.getProperty("jco.server.progid"); }
        public boolean isAlive() { return (state & 2) != 0; }
        public void setTrace(boolean on) { trace = on; }

        public void start()
        {
            StandInSystem.gateway(props.getProperty("jco.server.gwhost"), props.getProperty("jco.server.gwserv")).register(this);
            setState(2 | 8);
        }

        public void stop()
        {
            StandInSystem system = StandInSystem.find(props.getProperty("jco.server.gwhost"));
            if (system != null)
                system.unregister(this);
            setState(1);
        }

        void setState(int newState)
        {
            int old = state;
            state = newState;
            for (Object l : stateListeners.toArray())
                ((ServerStateChangedListener) l).serverStateChangeOccurred(this, old, newState);
        }

        /** Runs one inbound call: an ABAP exception goes back to the caller, other failures to the listeners too. */
        void dispatch(Function function)
        {
            setState(state | 4);
            try
            {
                handleRequest(function);
            }
            catch (AbapException e)
            {
                throw e;
            }
            catch (RuntimeException e)
            {
                for (Object l : exceptionListeners.toArray())
                    ((ServerExceptionListener) l).serverExceptionOccurred(this, e);
                throw e instanceof Exception ? (Exception) e : new Exception(Exception.GROUP_SYSTEM, "SERVER_FAILURE", e.toString());
            }
            catch (Error e)
            {
                for (Object l : errorListeners.toArray())
                    ((ServerErrorListener) l).serverErrorOccurred(this, e);
                throw e;
            }
            finally
            {
                setState(state & ~4);
            }
        }

        protected void handleRequest(Function function) {}
        protected boolean onCheckTID(String tid) { return true; }
        protected void onConfirmTID(String tid) {}
        protected void onCommit(String tid) {}
        protected void onRollback(String tid) {}
    }
}
