// Stand-in for the CICS Transaction Gateway client's gateway connection
// (com.ibm.ctg.client.JavaGateway), which can't be had. Every gateway reaches one in-memory
// stand-in CICS region: programs are registered per server name by the caller and receive the
// COMMAREA bytes and return the new ones, which are copied back into the request's COMMAREA.
// Extend modes: 0 single call, 1 call within a unit of work (token 0 starts one), 2 commit,
// 4 back out.
package com.ibm.ctg.client;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class JavaGateway {
    private static final Map<String, UnaryOperator<byte[]>> PROGRAMS = new ConcurrentHashMap<>();
    private static int lastToken;

    private String msURL;
    private boolean mbOpen;
    private final Set<Integer> mOpenUnits = new HashSet<>();

    /** Defines (or, with a null body, removes) program PROGRAM on server SERVER of the region. */
    public static void defineProgram(String server, String program, UnaryOperator<byte[]> body) {
        String key = server + "/" + program.trim().toUpperCase();
        if (body == null)
            PROGRAMS.remove(key);
        else
            PROGRAMS.put(key, body);
    }

    public void setURL(String url) throws IOException {
        if (url == null || url.trim().isEmpty())
            throw new IOException("invalid gateway URL");
        msURL = url.trim();
    }

    public boolean isOpen() {
        return mbOpen;
    }

    /**
     * Only marks the gateway open. Nothing is contacted, unlike the real gateway, which opens a
     * connection to the Gateway daemon at the URL.
     */
    public void open() throws IOException {
        if (msURL == null)
            throw new IOException("no gateway URL set");
        mbOpen = true;
    }

    public void close() throws IOException {
        mbOpen = false;
        mOpenUnits.clear();
    }

    public synchronized int flow(ECIRequest r) throws IOException {
        if (!mbOpen)
            throw new IOException("gateway " + msURL + " is not open");
        r.Cics_Rc = 0;
        if (r.Luw_Token != 0 && !mOpenUnits.contains(r.Luw_Token))
            return r.Cics_Rc = -27;
        if (r.Extend_Mode == 2 || r.Extend_Mode == 4) {
            mOpenUnits.remove(r.Luw_Token);
            r.Luw_Token = 0;
            return 0;
        }
        UnaryOperator<byte[]> program = r.Program == null ? null
                : PROGRAMS.get(r.Server + "/" + r.Program.trim().toUpperCase());
        if (program == null)
            return r.Cics_Rc = -3;
        int len = r.Commarea == null ? 0 : r.Commarea_Length;
        if (len < 0 || len > (r.Commarea == null ? 0 : r.Commarea.length))
            return r.Cics_Rc = -22;
        byte[] in = new byte[len];
        if (len > 0)
            System.arraycopy(r.Commarea, 0, in, 0, len);
        byte[] out;
        try {
            out = program.apply(in);
        } catch (RuntimeException abend) {
            if (r.Luw_Token != 0)
                mOpenUnits.remove(r.Luw_Token);
            r.Luw_Token = 0;
            return r.Cics_Rc = -7;
        }
        if (out != null && len > 0)
            System.arraycopy(out, 0, r.Commarea, 0, Math.min(len, out.length));
        if (r.Extend_Mode == 1 && r.Luw_Token == 0) {
            synchronized (JavaGateway.class) {
                r.Luw_Token = ++lastToken;
            }
            mOpenUnits.add(r.Luw_Token);
        } else if (r.Extend_Mode != 1 && r.Luw_Token != 0) {
            mOpenUnits.remove(r.Luw_Token);
            r.Luw_Token = 0;
        }
        return 0;
    }
}
