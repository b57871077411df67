/*
 * Runs the telnet session that carries 5250 records. open takes a socket from tn's framework
 * factory, read turns raw bytes into unsigned values, and processInputStream feeds them through a
 * byte-level state machine. Plain data builds up in inputBuf until IAC EOR, when the record goes
 * to the stream handler's processData; a doubled IAC stays as data. Option requests are answered
 * once each, and terminal-type and new-environment subnegotiations are answered with the model
 * number and device name. The parser state survives between calls, so a command or record may be
 * split across reads, and write frames every outgoing record with IAC EOR.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.rt.GNVException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * TN5250 TCP
 * 
 */
class GNVTn5250tcp {
    // Telnet commands start with IAC (it's an escape character)
    static final short IAC = 0xff;
    static final short DONT = 0xfe;
    static final short DO = 0xfd;
    static final short WONT = 0xfc;
    static final short WILL = 0xfb;
    static final short SB = 0xfa;
    static final short SE = 0xf0;
    static final short EOR = 0xef;

    // Telnet options
    static final short TELOPT_BINARY = 0x000;
    static final short TELOPT_TTYPE = 0x018;
    static final short TELOPT_EOR = 0x019;
    static final short TELOPT_NEW_ENV = 0x027;

    // Telnet qualifiers (used with special options, i.e. TERM TYPE
    static final short TELQUAL_IS = 0x000;
    static final short TELQUAL_SEND = 0x001;
    static final short TELQUAL_INFO = 0x002;

    // Telnet New Environment stuff
    static final short TEL_NE_VAR = 0x000;
    static final short TEL_NE_VALUE = 0x001;
    static final short TEL_NE_ESC = 0x002;
    static final short TEL_NE_USERVAR = 0x003;

    // States for the state machine
    static final short STATE_DATA = 0x000;
    static final short STATE_IAC = 0x001;
    static final short STATE_CMD = 0x002;
    static final short STATE_SUB_CMD = 0x003;
    static final short STATE_NEW_ENV = 0x004;
    static final short STATE_NE_SEND = 0x005;
    static final short STATE_NE_VAR = 0x006;
    static final short STATE_NE_VALUE = 0x007;
    static final short STATE_WAIT_IAC = 0x008;

    private GNVTn5250 tn;
    private String msModelNumber;
    private short telnetCmd;
    /**
     * Holds the parser state, which is kept between processInputStream calls.
     */
    private int telnetState;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean mbEnableTelnetEnv;
    /**
     * Holds the variables named in the latest new-environment SEND; the list is rebuilt for each
     * such request.
     */
    private Vector mReqVars;
    private String msDeviceName;
    /**
     * Set when the device name has been sent and cleared only by the constructor, so a later named
     * DEVNAME request makes sendNewEnvCmd throw.
     */
    private boolean mbDeviceSent;
    /**
     * Holds the data bytes of the record being assembled. inputBufLen is reset only after an IAC
     * EOR hands the record on.
     */
    private short inputBuf[];
    private int inputBufLen;
    /**
     * Holds the first two bytes of the current subnegotiation; later bytes are dropped once it is
     * full.
     */
    private short inputSubBuf[];
    private int inputSubBufLen;
    private EnvVar mCurVar;
    private byte mNameBuf[];
    private int miNameBufLen;
    /**
     * Records the replies already sent, one array per direction, with slots for binary, end of
     * record, terminal type and any other option.
     */
    private boolean will_history[] = { false, false, false, false };
    private boolean do_history[] = { false, false, false, false };

    /**
     * constructor
     */
    protected GNVTn5250tcp(GNVTn5250 aTn, String aModelNumber, String aDeviceName,
        boolean aEnableTelnetEnv) {
        mbDeviceSent = false;
        tn = aTn;
        msModelNumber = aModelNumber;
        msDeviceName = aDeviceName;
        mbEnableTelnetEnv = aEnableTelnetEnv;
        telnetState = STATE_DATA;
        inputBuf = new short[2 * 4096]; // TODO : max should be 16 bit
        // short
        inputBufLen = 0;
        inputSubBuf = new short[2]; // used to store two chars of incoming
        // subcommands
        inputSubBufLen = 0;
        mNameBuf = new byte[64];
        miNameBufLen = 0;
    }

    /**
     * close socket
     */
    protected void close() throws IOException {
        // Calling close again is allowed. Afterwards the stream fields are null, which read
        // reports as -1.
        if (socket == null)
            return;

        socket.close();
        socket = null;
        inputStream = null;
        outputStream = null;
    }

    /**
     * open socket
     */
    protected void open(String host, int port) throws IOException {
        // Any existing socket is closed first, so open can be called again to reconnect.
        close();
        socket = tn.mFactory.getFrameworkFactory().getSocket(host, port);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    /**
     * process input stream
     */
    protected void processInputStream(short inBuf[], int inBufLen) throws IOException, GNVException {
        // Each byte is handled by the case for the current state and may change that state. For
        // IAC SB 0x18 0x01 IAC SE, SB resets the subcommand buffer and the next two bytes fill it.
        // The second IAC is then dropped because the buffer is full, and SE triggers
        // sendTerminalCmd.
        int i = 0;
        int j = 0;
        while (i < inBufLen) {
            short ch = inBuf[i];
            switch (telnetState) {
            case STATE_DATA:
                if (ch == IAC) { // A telnet command will follow
                    telnetState = STATE_IAC;
                } else {
                    // Just plain data
                    inputBuf[inputBufLen++] = ch;
                }
                break;
            case STATE_IAC:
                switch (ch) {
                case DO:
                case DONT:
                case WILL:
                case WONT:
                    telnetCmd = ch; // A command will follow
                    telnetState = STATE_CMD;
                    break;
                case SB:
                    inputSubBufLen = 0; // A sub command will follow
                    telnetState = STATE_SUB_CMD;
                    break;
                case SE:
                    telnetState = STATE_DATA;
                    break;
                case EOR:
                    // End of record passes all data gathered since the last one to processData and
                    // starts a new record.
                    tn.getStream().processData(inputBuf, inputBufLen);
                    inputBufLen = 0;
                    telnetState = STATE_DATA;
                    break;
                case IAC:
                    inputBuf[inputBufLen++] = ch; // Just plain data (a
                    // double IAC just means
                    // escaped IAC character)
                    telnetState = STATE_DATA;
                    break;
                default:
                    telnetState = STATE_DATA;
                }
                break;
            case STATE_CMD:
                processTelnetCmd(telnetCmd, ch);
                telnetState = STATE_DATA;
                break;
            case STATE_SUB_CMD:
                // The state changes, but execution continues, so 0x27 is still stored below as the
                // first subcommand byte. STATE_NEW_ENV then stores SEND as the second, which makes
                // the closing SE call sendNewEnvCmd.
                if (ch == TELOPT_NEW_ENV)
                    telnetState = STATE_NEW_ENV;

                if (ch == SE) { // We are at end of terminal sub cmd
                    telnetState = STATE_DATA;
                    // Now we are past the ending of this sub cmd
                    if (inputSubBufLen == 2) {
                        // Buffer contains a full command request
                        if ((inputSubBuf[0] == TELOPT_TTYPE) && (inputSubBuf[1] == TELQUAL_SEND)) // We
                        // need
                        // to
                        // send
                        // terminal
                        // type
                        sendTerminalCmd();
                        else
                            if ((inputSubBuf[0] == TELOPT_NEW_ENV) && (inputSubBuf[1] == TELQUAL_SEND))
                                sendNewEnvCmd();
                    }
                } else {
                    if (inputSubBufLen < 2) // We already know which sub cmd
                        // this is
                        inputSubBuf[inputSubBufLen++] = ch; // otherwise we save
                    // off the first
                    // two bytes
                }
                break;
            case STATE_NEW_ENV:
                // Variable names are parsed only after a SEND qualifier. On IAC the parser goes to
                // the IAC state, and any other qualifier is skipped until the next IAC.
                if (ch == TELQUAL_SEND) {
                    if (inputSubBufLen < 2)
                        inputSubBuf[inputSubBufLen++] = ch;
                    // We are receiving what the host would like to send to us.
                    telnetState = STATE_NE_SEND;
                    mReqVars = new Vector();
                } else if (ch == IAC)
                    telnetState = STATE_IAC;
                else
                    telnetState = STATE_WAIT_IAC;
                break;
            case STATE_NE_SEND:
                // Each VAR or USERVAR byte opens a requested variable, and other bytes before one
                // are ignored.
                if (ch == IAC) {
                    telnetState = STATE_SUB_CMD;
                } else if ((ch == TEL_NE_VAR) || (ch == TEL_NE_USERVAR)) {
                    telnetState = STATE_NE_VAR;
                    mCurVar = new EnvVar(ch);
                    miNameBufLen = 0;
                }
                break;
            case STATE_NE_VAR:
                // Name bytes gather in mNameBuf until the next type byte or IAC closes the
                // variable. For SEND VAR "USER" USERVAR IAC SE, the list holds VAR named USER and
                // a USERVAR with an empty name.
                if ((ch == TEL_NE_VAR) || (ch == TEL_NE_USERVAR)) {
                    // add the current variable to our list
                    mCurVar.setName(mNameBuf, miNameBufLen);
                    mReqVars.add(mCurVar);
                    // now set the current variable
                    mCurVar = new EnvVar(ch);
                    miNameBufLen = 0;
                } else if (ch == IAC) {
                    // add the current (if any) variable to our list
                    if (mCurVar != null) {
                        mCurVar.setName(mNameBuf, miNameBufLen);
                        mReqVars.add(mCurVar);
                        mCurVar = null;
                        miNameBufLen = 0;
                    }
                    telnetState = STATE_SUB_CMD;
                } else
                    mNameBuf[miNameBufLen++] = (byte) ch;
                break;
            case STATE_WAIT_IAC:
                if (ch == IAC)
                    telnetState = STATE_IAC;
                break;
            } // of switch
            i++;
        }
    }

    /**
     * raw read
     */
    int read(short inBuf[]) throws IOException {
        // Signed bytes become 0 to 255, so -1 becomes 255. A null stream, before open or after
        // close, is reported as -1, as is end of stream.
        int totalBuf = 0;
        byte buf[] = new byte[inBuf.length];

        try {
            totalBuf = inputStream.read(buf);
        } catch (java.lang.NullPointerException e) {
            return -1;
        }

        for (int i = 0; i < totalBuf; i++) {
            inBuf[i] = buf[i];
            if (inBuf[i] < 0)
                inBuf[i] = (short) (256 + inBuf[i]);
        }
        return totalBuf;

    }

    /**
     * raw write
     */
    void write(short buf[], int len) throws IOException {
        // Each buffer is terminated with the telnet end of record command.
        byte bytes[] = new byte[len + 2];
        // Only the low eight bits of each entry are sent, followed by IAC EOR, so callers pass
        // records without a terminator.
        for (int i = 0; i < len; i++)
            bytes[i] = (byte) buf[i];
        bytes[len] = (byte) IAC;
        bytes[len + 1] = (byte) EOR;
        outputStream.write(bytes);
    }

    /**
     * process telnet command
     */
    private void processTelnetCmd(short cmd, short opt) throws IOException {
        int replyCmd;
        // DO or WILL for binary, end of record or terminal type is answered with the opposite
        // verb, once per option. For example, a repeated DO TTYPE finds its will_history slot set
        // and gets no reply. New-environment is accepted the same way only when enabled. Other
        // options are refused, WILL with DONT and DO with WONT, while WONT and DONT get no answer.
        switch (cmd) {
        case DO:
        case WILL:
            switch (opt) {
            case TELOPT_BINARY:
            case TELOPT_EOR:
            case TELOPT_TTYPE:
                replyCmd = cmd == DO ? WILL : DO;
                if (setHistoryCmd((short) replyCmd, opt))
                    break; // do the following just once
                sendCmd((short) replyCmd, opt);
                break;
            case TELOPT_NEW_ENV:
                if (!mbEnableTelnetEnv) {
                    sendCmd((cmd == WILL ? DONT : WONT), opt);
                    break;
                }

                replyCmd = cmd == DO ? WILL : DO;
                if (setHistoryCmd((short) replyCmd, opt))
                    break; // do the following just once
                sendCmd((short) replyCmd, opt);
                break;
            default:
                sendCmd((cmd == WILL ? DONT : WONT), opt);
            }
            break;
        case WONT:
        case DONT:
            switch (opt) {
            }
            break;
        }
    }

    /**
     * send a telnet command
     */
    private void sendCmd(short cmd, short opt) throws IOException {
        // Sends three bytes, IAC, the verb and the option, with no end-of-record mark.
        byte aoString[] = new byte[3];
        aoString[0] = (byte) IAC;
        aoString[1] = (byte) cmd;
        aoString[2] = (byte) opt;
        outputStream.write(aoString);
    }

    /**
     * send a terminal command
     */
    private void sendTerminalCmd() throws IOException {
        // The reply is IAC SB TTYPE IS, the model number in ASCII, then IAC SE. So the buffer is
        // six bytes plus the model length, for example sixteen for a ten-character model.
        byte cstrout[] = new byte[6 + msModelNumber.length()];

        int cstrlen = 0;

        cstrout[cstrlen++] = (byte) IAC;
        cstrout[cstrlen++] = (byte) SB;
        cstrout[cstrlen++] = (byte) TELOPT_TTYPE;
        cstrout[cstrlen++] = (byte) TELQUAL_IS;

        byte modelNumberAscii[] = msModelNumber.getBytes("ASCII");

        for (int i = 0; i < msModelNumber.length(); i++) {
            cstrout[cstrlen++] = (byte) modelNumberAscii[i];
        }

        cstrout[cstrlen++] = (byte) IAC;
        cstrout[cstrlen++] = (byte) SE;
        outputStream.write(cstrout);
    }

    /**
     * set history command
     */
    private boolean setHistoryCmd(short cmd, short opt) {
        boolean menu[];

        // WILL uses will_history and any other verb uses do_history. The method returns true if
        // the slot was already set; otherwise it sets the slot and returns false, so only the
        // first call per option and verb gets false.
        if (cmd == WILL)
            menu = will_history;
        else
            menu = do_history;

        int x;
        switch (opt) {
        case TELOPT_BINARY:
            x = 0;
            break;
        case TELOPT_EOR:
            x = 1;
            break;
        case TELOPT_TTYPE:
            x = 2;
            break;
        default:
            x = 3;
            break;
        } // of switch

        if (menu[x])
            return true; // Old command

        menu[x] = true;
        return false; // new command
    }

    /**
     * send new env cmd
     */
    private void sendNewEnvCmd() throws IOException, GNVException {
        // Builds IAC SB NEW-ENV IS, then an entry per requested variable, then IAC SE, in a
        // 1024-byte buffer. If no SEND list was parsed, only the header and trailer are sent.
        byte buf[] = new byte[1024];
        int pos = 0;
        buf[pos++] = (byte) IAC;
        buf[pos++] = (byte) SB;
        buf[pos++] = (byte) TELOPT_NEW_ENV;
        buf[pos++] = (byte) TELQUAL_IS;

        if (mReqVars != null) {
            boolean somethingElse = false;
            boolean somethingV3 = false;
            for (int i = 0; i < mReqVars.size(); i++) {
                EnvVar current = (EnvVar) mReqVars.elementAt(i);
                if (current.name.length() > 0) // VAR or user VAR
                {
                    if (current.name.startsWith("IBMRSEED"))
                        current.name = "IBMRSEED";

                    // Named variables are echoed with their type and received name bytes. DEVNAME
                    // also gets VALUE and the device name the first time, and a second request
                    // throws GNVTdsException naming the device.
                    buf[pos++] = (byte) current.type;
                    System.arraycopy(current.nameBytes, 0, buf, pos, current.nameBytes.length);
                    pos += current.nameBytes.length;

                    if (current.name.equals("DEVNAME")) {
                        if (!mbDeviceSent) {
                            buf[pos++] = (byte) TEL_NE_VALUE;

                            byte deviceNameAscii[] = msDeviceName.getBytes("ASCII");

                            System.arraycopy(deviceNameAscii, 0, buf, pos, msDeviceName.length());
                            pos += msDeviceName.length();

                            mbDeviceSent = true;
                        } else {
                            throw new GNVTdsException("rtTds_001301", new Object[] { msDeviceName });
                        }
                    }
                } else {
                    // Empty names only set flags. An empty VAR adds one bare VAR byte after the
                    // loop, and an empty USERVAR adds USERVAR DEVNAME VALUE and the device name,
                    // which then counts as sent.
                    if (current.type == ((byte) TEL_NE_VAR))
                        somethingElse = true;
                    else if (current.type == ((byte) TEL_NE_USERVAR))
                        somethingV3 = true; // USER_VAR was sent, we assume we
                    // should return ours
                    else;
                }
            }

            // we have unknown types that should be returned as empty
            if (somethingElse == true) {
                buf[pos++] = (byte) TEL_NE_VAR;
            }

            // we have unknown user defined types that should be returned as
            // empty
            if (somethingV3 == true) {
                buf[pos++] = (byte) TEL_NE_USERVAR;

                byte deviceNameAscii[] = new String("DEVNAME").getBytes("ASCII");

                System.arraycopy(deviceNameAscii, 0, buf, pos, deviceNameAscii.length);

                pos += deviceNameAscii.length;
                buf[pos++] = (byte) TEL_NE_VALUE;

                byte deviceNameAscii2[] = msDeviceName.getBytes("ASCII");

                System.arraycopy(deviceNameAscii2, 0, buf, pos, msDeviceName.length());
                pos += msDeviceName.length();

                mbDeviceSent = true;
            }
        }

        buf[pos++] = (byte) IAC;
        buf[pos++] = (byte) SE;

        outputStream.write(buf, 0, pos);
    }

    /**
     * env var
     */
    class EnvVar {
        /**
         * Represents one variable named in a SEND request, where type is the VAR or USERVAR code
         * it arrived with.
         */
        short type;
        String name;
        String value;

        byte nameBytes[];

        EnvVar(short aType) {
            type = aType;
            name = "";
            nameBytes = new byte[0];
        }

        /**
         * Copies the first length bytes of the shared name buffer, so reuse of that buffer does
         * not change this name. name is decoded with the platform default charset, while nameBytes
         * is what sendNewEnvCmd writes.
         */
        void setName(byte in[], int length) {
            nameBytes = new byte[length];
            System.arraycopy(in, 0, nameBytes, 0, length);
            name = new String(nameBytes);
        }
    }
}
