/*
 * Runs the telnet side of a tn3270 session over a socket from the framework factory. read turns
 * bytes into unsigned shorts, and process runs them through a state machine that collects 3270
 * data in inputBuf until IAC EOR, then hands that record to the screen's streamProcessData. Option
 * requests are answered as they arrive, and a TERMINAL-TYPE SEND subnegotiation is answered with
 * the type. write frames each outbound record, and open must run before read, available, process
 * or write, since they use the streams it sets.
 */
package com.syrorio.b2b.ee.tds.rt.tn3270;

import com.syrorio.b2b.rt.GNVException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Telnet layer of a tn3270 session: answers the option negotiation (BINARY, END-OF-RECORD and
 * TERMINAL-TYPE, RFC 1576) and hands every record ended by IAC EOR to the 3270 stream.
 */
class GNVTn3270tcp {
    static final short IAC = 255;
    static final short DONT = 254;
    static final short DO = 253;
    static final short WONT = 252;
    static final short WILL = 251;
    static final short SB = 250;
    static final short SE = 240;
    static final short EOR = 239;

    static final short TELOPT_BINARY = 0;
    static final short TELOPT_TTYPE = 24;
    static final short TELOPT_EOR = 25;
    static final short TELQUAL_IS = 0;
    static final short TELQUAL_SEND = 1;

    // states 0..3 are shared with GNVTn3270Etcp, which hands a command back from those states
    static final short STATE_SB_DATA = 0x20;
    /**
     * This state is entered after IAC inside a subnegotiation: SE ends it, and any other byte
     * returns to collecting sub-option data.
     */
    static final short STATE_SB_IAC = 0x21;

    protected GNVTn3270 tn;
    protected String msTerminalType;
    /**
     * Holds the current record's 3270 bytes; bytes beyond its 32768 slots are dropped, so an
     * oversized record reaches the screen cut short.
     */
    protected short inputBuf[] = new short[32768];
    protected int inputBufLen = 0;
    protected short telnetCmd;
    /**
     * State 0 is plain data, 1 follows IAC, 2 waits for the option after WILL, WONT, DO or DONT,
     * and 3 waits for the sub-option after SB.
     */
    protected int telnetState = 0;
    protected OutputStream outputStream;

    private String msDeviceName;
    private Socket mSocket;
    private InputStream mInputStream;
    private short mSubOption;
    private boolean mbSubSend;
    /**
     * Indexed by the option byte, 0 to 255 from read's unsigned values: mWill records whether this
     * side agreed to perform an option, mDo whether it asked the host to.
     */
    private boolean mWill[] = new boolean[256];
    private boolean mDo[] = new boolean[256];

    GNVTn3270tcp(GNVTn3270 aTn, String terminalType, String resourceName) {
        tn = aTn;
        msTerminalType = terminalType;
        msDeviceName = resourceName == null ? "" : resourceName;
    }

    void open(String host, int port) throws IOException {
        // Closing first means a second open drops any earlier socket.
        close();
        mSocket = tn.mFactory.getFrameworkFactory().getSocket(host, port);
        mInputStream = mSocket.getInputStream();
        outputStream = mSocket.getOutputStream();
    }

    void close() throws IOException {
        if (mSocket != null) {
            Socket s = mSocket;
            // The field is cleared before closing, so a repeated or failing close never closes the
            // same socket twice.
            mSocket = null;
            s.close();
        }
    }

    /**
     * Reads what the host sent, one unsigned byte a short; -1 at end of stream.
     */
    int read(short inBuf[]) throws IOException {
        byte buf[] = new byte[inBuf.length];
        int total = mInputStream.read(buf);
        // At end of stream total is -1, so the loop is skipped and -1 is returned.
        for (int i = 0; i < total; i++)
            inBuf[i] = (short) (buf[i] & 0xff);
        return total;
    }

    int available() throws IOException {
        return mInputStream.available();
    }

    /**
     * Runs the telnet state machine over the bytes read; true when at least one record ended.
     */
    boolean process(short buf[], int dataSize) throws IOException, GNVException {
        boolean retval = false;
        for (int i = 0; i < dataSize; i++) {
            short c = buf[i];
            switch (telnetState) {
            case 0:
                if (c == IAC)
                    telnetState = 1;
                else if (inputBufLen < inputBuf.length)
                    inputBuf[inputBufLen++] = c;
                break;
            case 1:
                telnetState = 0;
                if (c == WILL || c == WONT || c == DO || c == DONT) {
                    telnetCmd = c;
                    telnetState = 2;
                } else if (c == SB) {
                    telnetState = 3;
                } else if (c == EOR) {
                    // The shared buffer and its length are handed over, then the length is reset
                    // so the next data byte starts a new record.
                    tn.streamProcessData(inputBuf, inputBufLen);
                    inputBufLen = 0;
                    retval = true;
                } else if (c == IAC && inputBufLen < inputBuf.length) {
                    inputBuf[inputBufLen++] = c;
                }
                break;
            case 2:
                answer(telnetCmd, c);
                telnetState = 0;
                break;
            case 3:
                mSubOption = c;
                mbSubSend = false;
                telnetState = STATE_SB_DATA;
                break;
            case STATE_SB_DATA:
                if (c == IAC)
                    telnetState = STATE_SB_IAC;
                else if (c == TELQUAL_SEND)
                    mbSubSend = true;
                break;
            case STATE_SB_IAC:
                telnetState = STATE_SB_DATA;
                if (c == SE) {
                    telnetState = 0;
                    // Only TERMINAL-TYPE SEND gets a reply; other subnegotiations are read and
                    // ignored.
                    if (mSubOption == TELOPT_TTYPE && mbSubSend)
                        sendTerminalType();
                }
                break;
            default:
                // Any state not listed falls back to plain data.
                telnetState = 0;
            }
        }
        return retval;
    }

    /**
     * Agrees to BINARY, EOR and TERMINAL-TYPE and refuses every other option; a request is
     * answered only when it changes the option's state, so the two sides cannot loop.
     */
    private void answer(short cmd, short opt) throws IOException {
        boolean wanted = opt == TELOPT_BINARY || opt == TELOPT_EOR || opt == TELOPT_TTYPE;
        if (cmd == DO || cmd == DONT) {
            boolean on = cmd == DO && wanted;
            // Example: host DO EOR with mWill[EOR] false makes on true, so WILL EOR is sent; a
            // repeated DO EOR changes nothing and goes unanswered. DO for an unwanted option
            // always gets WONT.
            if (mWill[opt] != on || (cmd == DO && !wanted)) {
                mWill[opt] = on;
                sendCmd(on ? WILL : WONT, opt);
            }
        } else {
            // TERMINAL-TYPE is only offered by this side, so a host WILL TERMINAL-TYPE is refused
            // with DONT.
            boolean on = cmd == WILL && wanted && opt != TELOPT_TTYPE;
            if (mDo[opt] != on || (cmd == WILL && !on)) {
                mDo[opt] = on;
                sendCmd(on ? DO : DONT, opt);
            }
        }
    }

    private void sendCmd(short cmd, short opt) throws IOException {
        outputStream.write(new byte[] { (byte) IAC, (byte) cmd, (byte) opt });
    }

    /**
     * IAC SB TERMINAL-TYPE IS type IAC SE; a resource name rides on the type as type@name
     * (RFC 1646).
     */
    private void sendTerminalType() throws IOException {
        String type = msDeviceName.length() > 0 ? msTerminalType + "@" + msDeviceName : msTerminalType;
        byte name[] = type.getBytes("US-ASCII");
        // Six framing bytes are added: IAC SB TERMINAL-TYPE IS before the name, IAC SE after. For
        // example, type IBM-3278-2 with resource name LU1 sends IBM-3278-2@LU1.
        byte out[] = new byte[name.length + 6];
        out[0] = (byte) IAC;
        out[1] = (byte) SB;
        out[2] = (byte) TELOPT_TTYPE;
        out[3] = (byte) TELQUAL_IS;
        System.arraycopy(name, 0, out, 4, name.length);
        out[out.length - 2] = (byte) IAC;
        out[out.length - 1] = (byte) SE;
        outputStream.write(out);
    }

    /**
     * Sends one record: IAC bytes doubled, then IAC EOR.
     */
    void write(short barr[], int barrSize) throws IOException {
        // This covers the worst case, where every byte is IAC and doubles, plus two for IAC EOR;
        // three bytes need room for eight.
        byte out[] = new byte[barrSize * 2 + 2];
        int n = 0;
        for (int i = 0; i < barrSize; i++) {
            // The cast keeps the low 8 bits of each short.
            out[n++] = (byte) barr[i];
            if ((barr[i] & 0xff) == IAC)
                out[n++] = (byte) IAC;
        }
        out[n++] = (byte) IAC;
        out[n++] = (byte) EOR;
        outputStream.write(out, 0, n);
        // Flushing sends the record at once rather than leaving it in a stream buffer.
        outputStream.flush();
    }
}
