/*
 * Not a JCo class: the in-memory SAP system that the JCo stand-in (JCO) talks to in place of an
 * SAP application server and its RFC gateway. A test starts one on a host, declares function
 * modules with a Java handler as their ABAP implementation, and makes inbound calls to the RFC
 * server programs registered at its gateway.
 */
package com.sap.mw.jco;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class StandInSystem
{
    /** The ABAP implementation of a function module, or what a caller puts into a call. */
    public interface Handler
    {
        void handle(JCO.Function function) throws Exception;
    }

    private static final Map systems = new Hashtable();

    private final String host, sysnr, client, user, password;
    volatile boolean running = true;
    private final Map templates = new Hashtable(), handlers = new Hashtable(), servers = new Hashtable();

    private StandInSystem(String host, String sysnr, String client, String user, String password)
    {
        this.host = host;
        this.sysnr = sysnr;
        this.client = client;
        this.user = user;
        this.password = password;
    }

    /** Starts a system on host with the given system number, client and one user. */
    public static StandInSystem start(String host, String sysnr, String client, String user, String password)
    {
        StandInSystem s = new StandInSystem(host, sysnr, client, user, password);
        systems.put(host, s);
        return s;
    }

    public void shutdown()
    {
        running = false;
        systems.remove(host);
    }

    /**
     * Declares a function module: its import, export and table parameters, each a list of
     * NAME:TYPE (TYPE CHAR, NUM, INT, FLOAT, BCD, DATE, TIME, STRING, BYTES, ... or STRUCTURE(fields)
     * or TABLE(fields); a table parameter may be written NAME(fields)), and its implementation.
     */
    public StandInSystem function(String name, String imports, String exports, String tables, Handler implementation)
    {
        templates.put(name, new Template(name, parse("INPUT", imports), parse("OUTPUT", exports), parse("TABLES", tables)));
        handlers.put(name, implementation);
        return this;
    }

    /** Calls the function in the server program registered as progId, with the imports the caller sets; returns the function done. */
    public JCO.Function call(String progId, String function, Handler caller) throws Exception
    {
        JCO.Function f = template(function).getFunction();
        caller.handle(f);
        List list = (List) servers.get(progId);
        if (list == null || list.isEmpty())
            throw new JCO.Exception(102, "PROGRAM_NOT_REGISTERED", "Program " + progId + " is not registered at " + host);
        f.rewind();
        ((JCO.Server) list.get(0)).dispatch(f);
        f.rewind();
        return f;
    }

    static StandInSystem find(String host)
    {
        StandInSystem s = (StandInSystem) systems.get(host);
        return s != null && s.running ? s : null;
    }

    static StandInSystem logon(String host, String sysnr, String client, String user, String password)
    {
        StandInSystem s = find(host);
        if (s == null)
            throw new JCO.Exception(102, "CONNECT_FAILED", "No SAP system on " + host);
        if (!s.sysnr.equals(sysnr) || !s.client.equals(client) || !s.user.equalsIgnoreCase(user) || !s.password.equals(password))
            throw new JCO.Exception(JCO.Exception.GROUP_LOGON, "RFC_ERROR_LOGON_FAILURE", "Name or password is incorrect");
        return s;
    }

    static StandInSystem gateway(String host, String service)
    {
        StandInSystem s = find(host);
        if (s == null)
            throw new JCO.Exception(102, "CONNECT_FAILED", "No SAP gateway " + service + " on " + host);
        return s;
    }

    synchronized void register(JCO.Server server)
    {
        List list = (List) servers.get(server.getProgID());
        if (list == null)
            servers.put(server.getProgID(), list = new ArrayList());
        list.add(server);
    }

    synchronized void unregister(JCO.Server server)
    {
        List list = (List) servers.get(server.getProgID());
        if (list != null)
            list.remove(server);
    }

    IFunctionTemplate template(String function)
    {
        IFunctionTemplate t = (IFunctionTemplate) templates.get(function);
        if (t == null)
            throw new JCO.Exception(JCO.Exception.GROUP_SYSTEM, "FU_NOT_FOUND", "Function module " + function + " not found");
        return t;
    }

    void execute(JCO.Function function)
    {
        Handler h = (Handler) handlers.get(function.getName());
        if (h == null)
            throw new JCO.Exception(JCO.Exception.GROUP_SYSTEM, "FU_NOT_FOUND", "Function module " + function.getName() + " not found");
        try
        {
            h.handle(function);
        }
        catch (JCO.Exception e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new JCO.Exception(JCO.Exception.GROUP_SYSTEM, "SYSTEM_FAILURE", String.valueOf(e));
        }
    }

    private static class Template implements IFunctionTemplate
    {
        private final String name;
        private final JCO.MetaData imports, exports, tables;

        Template(String name, JCO.MetaData imports, JCO.MetaData exports, JCO.MetaData tables)
        {
            this.name = name;
            this.imports = imports;
            this.exports = exports;
            this.tables = tables;
        }

        public JCO.Function getFunction() { return new JCO.Function(name, imports, exports, tables); }
    }

    private static JCO.MetaData parse(String name, String spec)
    {
        int[] pos = { 0 };
        return fields(name, spec == null ? "" : spec, pos);
    }

    private static JCO.MetaData fields(String name, String s, int[] pos)
    {
        List infos = new ArrayList();
        while (pos[0] < s.length() && s.charAt(pos[0]) != ')')
        {
            int start = pos[0];
            while (pos[0] < s.length() && ",() ".indexOf(s.charAt(pos[0])) < 0)
                pos[0]++;
            String item = s.substring(start, pos[0]);
            if (item.length() > 0)
            {
                JCO.Info info = new JCO.Info();
                int colon = item.indexOf(':');
                info.name = colon < 0 ? item : item.substring(0, colon);
                info.type = JCO.typeCode(colon < 0 ? "TABLE" : item.substring(colon + 1));
                if (pos[0] < s.length() && s.charAt(pos[0]) == '(')
                {
                    pos[0]++;
                    info.sub = fields(info.name, s, pos);
                }
                infos.add(info);
            }
            if (pos[0] < s.length() && s.charAt(pos[0]) != ')')
                pos[0]++;
        }
        pos[0]++;
        return new JCO.MetaData(name, infos);
    }
}
