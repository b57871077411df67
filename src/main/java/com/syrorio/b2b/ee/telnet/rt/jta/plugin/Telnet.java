/*
 * Sits between the socket and the terminal. read pulls raw bytes from its source and feeds them
 * through a byte-by-byte state machine whose state lasts across calls, so a command split between
 * two reads is still parsed. Plain data is copied to the caller, and negotiation replies are
 * written straight back to the source. write doubles each 0xFF byte on the way out. The terminal
 * type comes first from the configuration and is then replaced by the connection's TERMINAL
 * variable when a ConnRequest arrives.
 */
package com.syrorio.b2b.ee.telnet.rt.jta.plugin;

import com.syrorio.b2b.ee.telnet.rt.jta.Common;
import com.syrorio.b2b.ee.telnet.rt.jta.FilterPlugin;
import com.syrorio.b2b.ee.telnet.rt.jta.Plugin;
import com.syrorio.b2b.ee.telnet.rt.jta.PluginBus;
import com.syrorio.b2b.ee.telnet.rt.jta.event.ConnListener;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Telnet protocol filter (RFC 854): takes the option negotiation out of what the host sends
 * and answers it, and doubles IAC in what goes to the host. It agrees to the host's ECHO and
 * SUPPRESS-GO-AHEAD and sends the TERMINAL-TYPE (the connection's TERMINAL, else
 * Telnet.terminal); every other option is refused.
 */
public class Telnet extends Plugin implements FilterPlugin, ConnListener {

    static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
    static final int ECHO = 1, SGA = 3, TTYPE = 24;

    private FilterPlugin mSource;
    private String msTerminalType = "vt100";
    /**
     * 0 means plain data, 1 after IAC, 2 after WILL/WONT/DO/DONT while waiting for the option, 3
     * after SB while waiting for the option, 4 inside a subnegotiation, 5 after IAC inside one.
     */
    private int miState = 0;
    private int miCmd;
    private int miSubOption;
    private boolean mbSubSend;
    /**
     * The last answer sent per option: indexes 0-255 hold this side's reply to DO/DONT, and
     * 256-511 the reply to the host's WILL/WONT.
     */
    private final boolean mAgreed[] = new boolean[512];

    public Telnet(PluginBus bus, String id) {
        super(bus, id);
        if (bus instanceof Common)
            setTerminalType(((Common) bus).getConfig().getProperty("Telnet", "terminal"));
    }

    public void setTerminalType(String type) {
        if (type != null && type.trim().length() > 0)
            msTerminalType = type.trim();
    }

    public void setConnection(GNVConnectionComponent connection) {
        if (connection != null)
            setTerminalType(connection.getVar("TERMINAL"));
    }

    public void setFilterSource(FilterPlugin source) {
        mSource = source;
    }

    /** Reads until the host has sent some data, answering the negotiation on the way. */
    public int read(byte[] b) throws IOException {
        // The scratch buffer is the same size as b and k never exceeds n, so the copy into b
        // cannot overflow.
        byte in[] = new byte[b.length];
        while (true) {
            int n = mSource.read(in);
            if (n < 0)
                return n;
            int k = 0;
            for (int i = 0; i < n; i++) {
                int c = in[i] & 0xff;
                switch (miState) {
                case 0:
                    if (c == IAC)
                        miState = 1;
                    else
                        b[k++] = in[i];
                    break;
                case 1:
                    miState = 0;
                    // WILL, WONT, DO and DONT are the consecutive bytes 251-254; any other command
                    // after IAC, except SB and a doubled IAC, is dropped.
                    if (c >= WILL && c <= DONT) {
                        miCmd = c;
                        miState = 2;
                    } else if (c == SB) {
                        miState = 3;
                    } else if (c == IAC) {
                        b[k++] = in[i];
                    }
                    break;
                case 2:
                    answer(miCmd, c);
                    miState = 0;
                    break;
                case 3:
                    miSubOption = c;
                    mbSubSend = false;
                    miState = 4;
                    break;
                case 4:
                    if (c == IAC)
                        miState = 5;
                    else
                        mbSubSend = c == 1;
                    break;
                case 5:
                    // IAC followed by anything but SE stays inside the subnegotiation.
                    miState = c == SE ? 0 : 4;
                    if (c == SE && miSubOption == TTYPE && mbSubSend)
                        sendTerminalType();
                    break;
                }
            }
            // A block made only of negotiation leaves k at 0, so the loop reads again instead of
            // returning 0.
            if (k > 0)
                return k;
        }
    }

    /** Answers a request only when it changes the option's state, so the sides cannot loop. */
    private void answer(int cmd, int opt) throws IOException {
        boolean ask = cmd == DO || cmd == DONT;
        boolean on = ask ? cmd == DO && (opt == TTYPE || opt == SGA)
                         : cmd == WILL && (opt == ECHO || opt == SGA);
        // For example, DO 24 uses index 24 and WILL 1 uses index 257.
        int index = (ask ? 0 : 256) + opt;
        // The first DO 24 gets WILL and is recorded, and a repeat gets no reply. An unsupported DO
        // 31 gets WONT every time, while DONT 1, with nothing agreed, gets no reply.
        if (mAgreed[index] != on || (!on && (cmd == DO || cmd == WILL))) {
            mAgreed[index] = on;
            mSource.write(new byte[] { (byte) IAC, (byte) (ask ? (on ? WILL : WONT) : (on ? DO : DONT)), (byte) opt });
        }
    }

    private void sendTerminalType() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fourth byte, 0, marks the subnegotiation as the terminal type itself (IS).
        out.write(new byte[] { (byte) IAC, (byte) SB, (byte) TTYPE, 0 });
        out.write(msTerminalType.getBytes("US-ASCII"));
        out.write(new byte[] { (byte) IAC, (byte) SE });
        mSource.write(out.toByteArray());
    }

    public void write(byte[] b) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(b.length + 8);
        for (int i = 0; i < b.length; i++) {
            out.write(b[i]);
            if ((b[i] & 0xff) == IAC)
                out.write(IAC);
        }
        mSource.write(out.toByteArray());
    }
}
