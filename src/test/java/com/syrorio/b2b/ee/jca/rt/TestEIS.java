/*
 * Implements a small CCI ConnectionFactory backed by an in-memory map of key to value, with a
 * journal of the calls it sees. Each getConnection logs connect and returns a new Conn, which is
 * also its own LocalTransaction. Its interactions parse a key and value out of element 0 of an
 * indexed record and store them in values, or between begin and commit in that connection's
 * pending map. The nested Naming factory answers JNDI lookups from the static BINDINGS map, so
 * tests bind a TestEIS there before it is looked up by name.
 */
package com.syrorio.b2b.ee.jca.rt;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.Reference;
import javax.naming.spi.InitialContextFactory;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.ResultSetInfo;

/**
 * The tests' own small CCI resource adapter: an EIS of named values. An interaction takes an
 * indexed record holding &lt;put&gt;&lt;key/&gt;&lt;value/&gt;&lt;/put&gt; and answers with the
 * number of values the connection sees; in a local transaction the values wait for the commit.
 * It is found by JNDI through {@link Naming}.
 */
public class TestEIS implements ConnectionFactory {

    /**
     * Shared by every connection of this factory; only puts made outside a transaction, or
     * committed, land here.
     */
    public final Map<String, String> values = new HashMap<String, String>();
    /**
     * Logs connect, begin, put <key>, commit, rollback and close in call order, so tests can
     * assert the exact sequence of a run.
     */
    public final List<String> journal = new ArrayList<String>();
    private Reference reference;

    public Connection getConnection() {
        journal.add("connect");
        return new Conn();
    }

    /**
     * The spec is ignored, and this overload logs connect through the other.
     */
    public Connection getConnection(ConnectionSpec spec) {
        return getConnection();
    }

    /**
     * A new factory on each call; mapped records throw NotSupportedException, so callers must use
     * indexed records.
     */
    public RecordFactory getRecordFactory() {
        return new RecordFactory() {
            public IndexedRecord createIndexedRecord(String name) {
                return new Indexed(name);
            }

            public MappedRecord createMappedRecord(String name) throws ResourceException {
                throw new NotSupportedException("indexed records only");
            }
        };
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("no metadata");
    }

    public void setReference(Reference r) {
        reference = r;
    }

    public Reference getReference() {
        return reference;
    }

    @SuppressWarnings({"rawtypes", "serial"})
    static class Indexed extends ArrayList implements IndexedRecord {
        private String name, description;

        Indexed(String name) {
            this.name = name;
        }

        public String getRecordName() { return name; }
        public void setRecordName(String n) { name = n; }
        public String getRecordShortDescription() { return description; }
        public void setRecordShortDescription(String d) { description = d; }
    }

    class Conn implements Connection, LocalTransaction {
        /**
         * Null outside a transaction; begin sets a fresh map, and commit and rollback set it back
         * to null.
         */
        Map<String, String> pending;

        public Interaction createInteraction() {
            return new Interaction() {
                public Record execute(InteractionSpec spec, Record in) throws ResourceException {
                    // Expects an IndexedRecord whose element 0 is a String; other records fail
                    // with ClassCastException and an empty one with IndexOutOfBoundsException.
                    String xml = (String) ((IndexedRecord) in).get(0);
                    // The groups are greedy, so if one text holds two key elements, the match runs
                    // from the first <key> to the last </key>.
                    Matcher k = Pattern.compile("<key>(.*)</key>").matcher(xml), v = Pattern.compile("<value>(.*)</value>").matcher(xml);
                    if (!k.find() || !v.find())
                        throw new ResourceException("not a put: " + xml);
                    (pending != null ? pending : values).put(k.group(1), v.group(1));
                    journal.add("put " + k.group(1));
                    IndexedRecord out = new Indexed("output");
                    // The count adds both sizes, so a committed key put again inside a transaction
                    // counts twice: values {a} plus pending {a} answers 2.
                    out.add("<result><count>" + (values.size() + (pending == null ? 0 : pending.size())) + "</count></result>");
                    return out;
                }

                public boolean execute(InteractionSpec spec, Record in, Record out) throws ResourceException {
                    throw new NotSupportedException("execute with output record");
                }

                public void close() {}
                public Connection getConnection() { return Conn.this; }
                public ResourceWarning getWarnings() { return null; }
                public void clearWarnings() {}
            };
        }

        public LocalTransaction getLocalTransaction() {
            // The connection is its own transaction, so each connection has at most one pending
            // map.
            return this;
        }

        public void begin() {
            journal.add("begin");
            // A second begin replaces the map and drops any pending puts without a journal entry.
            pending = new HashMap<String, String>();
        }

        public void commit() {
            journal.add("commit");
            // Only valid after begin, since putAll needs a non-null pending map.
            values.putAll(pending);
            pending = null;
        }

        /** Without a transaction there is nothing to roll back. */
        public void rollback() {
            if (pending != null)
                journal.add("rollback");
            // Pending puts are dropped and values stays as it was.
            pending = null;
        }

        public ConnectionMetaData getMetaData() throws ResourceException {
            throw new NotSupportedException("no metadata");
        }

        public ResultSetInfo getResultSetInfo() throws ResourceException {
            throw new NotSupportedException("no result sets");
        }

        public void close() {
            // Only logged: the connection keeps working and keeps any pending map.
            journal.add("close");
        }
    }

    /** A JNDI provider of one flat name space for the tests (java.naming.factory.initial). */
    public static class Naming implements InitialContextFactory {
        /**
         * Static and shared by every context, so each test must put and remove its own bindings.
         */
        public static final Map<String, Object> BINDINGS = new HashMap<String, Object>();

        public Context getInitialContext(Hashtable<?, ?> env) {
            // A dynamic proxy stands for Context. Only lookup with a String name and close are
            // answered, and any other method throws UnsupportedOperationException; env is ignored.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class}, (p, m, a) -> {
                if (m.getName().equals("lookup") && a[0] instanceof String) {
                    // containsKey is tested rather than a null result, so a name bound to null
                    // returns null instead of throwing NameNotFoundException.
                    if (!BINDINGS.containsKey(a[0]))
                        throw new NameNotFoundException((String) a[0]);
                    return BINDINGS.get(a[0]);
                }
                if (m.getName().equals("close"))
                    return null;
                throw new UnsupportedOperationException(m.getName());
            });
        }
    }
}
