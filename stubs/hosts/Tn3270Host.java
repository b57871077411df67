// Stand-in for an IBM mainframe's TN3270 / TN3270E server (a VTAM application behind it): the
// host can't be had. Negotiates TERMINAL-TYPE, EOR and BINARY (or TN3270E device type and
// functions), asks for the query reply, then shows a logon screen (USERID and a dark PASSWORD
// field). Enter with a userid shows the welcome screen, PF3 goes back to the logon screen, Clear
// shows the current screen again and PF3 on the logon screen ends the session; the command LIST
// shows a list of three items (rows 5 to 7). Each inbound
// record is logged in "received" as "AID USERID=... PASSWORD=..." (or "QUERY rowsxcols").
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tn3270Host extends StandInHost {

    static final Charset EBCDIC = Charset.forName("CP037");
    static final int AID_ENTER = 0x7d, AID_PF3 = 0xf3, AID_CLEAR = 0x6d, AID_QUERY = 0x88;
    static final int USERID = 2 * 80 + 15, PASSWORD = 3 * 80 + 15, COMMAND = 21 * 80 + 15;
    private final boolean mbTN3270E;

    public Tn3270Host(int port, boolean tn3270E) throws IOException {
        super(port);
        mbTN3270E = tn3270E;
    }

    protected void session(Session s) throws IOException {
        if (mbTN3270E) {
            s.command(DO, TN3270E);
            s.sub(TN3270E, 8, 2); // SEND DEVICE-TYPE
            byte[] request = s.awaitSub(TN3270E); // DEVICE-TYPE REQUEST type [CONNECT name]
            ByteArrayOutputStream type = new ByteArrayOutputStream();
            // The CONNECT resource name the client may send after the type is ignored, and the
            // device is always named LU3270A. A TN3270E server under RFC 2355 instead connects to
            // the requested name or rejects the request.
            for (int i = 2; i < request.length && request[i] != 1; i++)
                type.write(request[i]);
            ByteArrayOutputStream is = new ByteArrayOutputStream();
            is.write(2);
            is.write(4);
            is.write(type.toByteArray());
            is.write(1);
            is.write("LU3270A".getBytes("US-ASCII"));
            s.sub(TN3270E, unsigned(is.toByteArray()));
            byte[] functions = s.awaitSub(TN3270E); // FUNCTIONS REQUEST list
            functions[1] = 4; // IS
            s.sub(TN3270E, unsigned(functions));
        } else {
            s.command(DO, TTYPE);
            s.sub(TTYPE, 1);
            s.awaitSub(TTYPE);
            s.command(DO, OPT_EOR);
            s.command(WILL, OPT_EOR);
            s.command(DO, BINARY);
            s.command(WILL, BINARY);
        }
        send(s, new byte[] { (byte) 0xf3, 0x00, 0x05, 0x01, (byte) 0xff, 0x02 }); // Read Partition Query
        boolean loggedOn = false;
        String user = "";
        send(s, logonScreen(""));
        while (true) {
            byte[] in = inbound(s);
            int aid = in[0] & 0xff;
            Map<Integer, String> fields = fields(in);
            if (aid == AID_QUERY) {
                // usable area: width at 6-7 and height at 8-9 of the reply after the summary
                int at = 1 + (in[2] & 0xff);
                received.add("QUERY " + word(in, at + 8) + "x" + word(in, at + 6));
                continue;
            }
            received.add(aidName(aid) + (fields.isEmpty() ? "" : " " + describe(fields)));
            if (aid == AID_ENTER && !loggedOn && fields.containsKey(USERID)) {
                loggedOn = true;
                user = fields.get(USERID);
            } else if (aid == AID_PF3 && !loggedOn) {
                return;
            } else if (aid == AID_PF3) {
                loggedOn = false;
            }
            if (loggedOn && "LIST".equals(fields.get(COMMAND)))
                send(s, listScreen());
            else
                send(s, loggedOn ? welcomeScreen(user) : logonScreen(aid == AID_PF3 ? "LOGGED OFF" : ""));
        }
    }

    private static int word(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    private static int[] unsigned(byte[] b) {
        int[] u = new int[b.length];
        for (int i = 0; i < b.length; i++)
            u[i] = b[i] & 0xff;
        return u;
    }

    private static String aidName(int aid) {
        return aid == AID_ENTER ? "ENTER" : aid == AID_CLEAR ? "CLEAR" : aid == AID_PF3 ? "PF3"
                : "AID" + Integer.toHexString(aid);
    }

    private static String describe(Map<Integer, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> f : fields.entrySet()) {
            String name = f.getKey() == USERID ? "USERID" : f.getKey() == PASSWORD ? "PASSWORD"
                    : f.getKey() == COMMAND ? "COMMAND" : "@" + f.getKey();
            sb.append(sb.length() > 0 ? " " : "").append(name).append('=').append(f.getValue());
        }
        return sb.toString();
    }

    /** A record from the client, the TN3270E header taken off. */
    private byte[] inbound(Session s) throws IOException {
        byte[] r = s.record();
        if (!mbTN3270E)
            return r;
        // The 5 byte header is dropped unread, so every record is taken as 3270-DATA. A TN3270E
        // server reads the header's data type and handles responses and other record kinds
        // differently.
        byte[] d = new byte[r.length - 5];
        System.arraycopy(r, 5, d, 0, d.length);
        return d;
    }

    private void send(Session s, byte[] data) throws IOException {
        if (mbTN3270E) {
            byte[] r = new byte[data.length + 5]; // 3270-DATA, no response wanted
            System.arraycopy(data, 0, r, 5, data.length);
            data = r;
        }
        s.send(data, true);
    }

    /** The SBA-addressed fields of a Read Modified reply, by buffer address. */
    static Map<Integer, String> fields(byte[] in) {
        Map<Integer, String> f = new LinkedHashMap<Integer, String>();
        int i = 3;
        while (i + 2 < in.length && in[i] == 0x11) {
            int address = address(in[i + 1], in[i + 2]);
            int start = i += 3;
            while (i < in.length && in[i] != 0x11)
                i++;
            f.put(address, new String(in, start, i - start, EBCDIC));
        }
        return f;
    }

    static int address(byte b1, byte b2) {
        return (b1 & 0xc0) == 0 ? ((b1 & 0x3f) << 8) | (b2 & 0xff) : ((b1 & 0x3f) << 6) | (b2 & 0x3f);
    }

    /** Builds an Erase/Write with keyboard restore; addresses go out 14-bit. */
    static class Screen {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Screen() {
            b.write(0xf5);
            b.write(0xc3);
        }

        Screen at(int row, int col) {
            int a = (row - 1) * 80 + col - 1;
            b.write(0x11);
            b.write((a >> 8) & 0x3f);
            b.write(a & 0xff);
            return this;
        }

        Screen field(int attribute) {
            b.write(0x1d);
            b.write(attribute);
            return this;
        }

        Screen text(String t) {
            byte[] e = t.getBytes(EBCDIC);
            b.write(e, 0, e.length);
            return this;
        }

        Screen cursor() {
            b.write(0x13);
            return this;
        }
    }

    static byte[] logonScreen(String message) {
        return new Screen().at(1, 1).field(0xe8).text("STAND-IN 3270 HOST LOGON")
                .at(3, 1).field(0x60).text("USERID   ===>").field(0x40).cursor().at(3, 25).field(0x60)
                .at(4, 1).field(0x60).text("PASSWORD ===>").field(0x4c).at(4, 25).field(0x60)
                .at(23, 1).field(0x60).text(message)
                .at(24, 1).field(0x60).text("PF3=EXIT").b.toByteArray();
    }

    static byte[] listScreen() {
        Screen list = new Screen().at(1, 1).field(0xe8).text("ITEMS").at(3, 1).field(0x60).text("NAME      QTY");
        String[][] items = { { "BOLT", "120" }, { "NUT", "80" }, { "WASHER", "15" } };
        for (int i = 0; i < items.length; i++)
            list.at(5 + i, 1).field(0x60).text(items[i][0]).at(5 + i, 11).field(0x60).text(items[i][1]);
        return list.at(22, 1).field(0x60).text("COMMAND  ===>").field(0x40).cursor().at(22, 40).field(0x60).b.toByteArray();
    }

    static byte[] welcomeScreen(String user) {
        return new Screen().at(1, 1).field(0xe8).text("WELCOME " + user)
                .at(2, 1).field(0x60).text("READY")
                .at(22, 1).field(0x60).text("COMMAND  ===>").field(0x40).cursor().at(22, 40).field(0x60)
                .at(24, 1).field(0x60).text("PF3=LOGOFF").b.toByteArray();
    }
}
