// Stand-in for an IBM i (AS/400) TN5250 server: the host can't be had. Negotiates TERMINAL-TYPE,
// EOR and BINARY, then shows a sign-on display (User and a dark Password input field) and
// unlocks the keyboard with Read MDT Fields. Enter with a user shows the main menu, PF3 goes back
// to sign-on, PF3 on sign-on ends the session. Each inbound record is logged in "received" as
// "AID row,col=text ...".
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class Tn5250Host extends StandInHost {

    static final Charset EBCDIC = Charset.forName("CP037");
    static final int AID_ENTER = 0xf1, AID_PF3 = 0x33;

    public Tn5250Host(int port) throws IOException {
        super(port);
    }

    protected void session(Session s) throws IOException {
        s.command(DO, TTYPE);
        s.sub(TTYPE, 1);
        s.awaitSub(TTYPE);
        s.command(DO, OPT_EOR);
        s.command(WILL, OPT_EOR);
        s.command(DO, BINARY);
        s.command(WILL, BINARY);
        boolean signedOn = false;
        String name = null;
        s.send(signOn(), true);
        while (true) {
            byte[] in = s.record();
            int aid = in[12] & 0xff;
            StringBuilder log = new StringBuilder(aid == AID_ENTER ? "ENTER" : aid == AID_PF3 ? "PF3" : "AID" + Integer.toHexString(aid));
            String user = null;
            for (int i = 13; i + 2 < in.length && in[i] == 0x11; ) {
                int row = in[i + 1], col = in[i + 2];
                int start = i += 3;
                while (i < in.length && in[i] != 0x11)
                    i++;
                String text = new String(in, start, i - start, EBCDIC).replace('\0', ' ').trim();
                log.append(' ').append(row).append(',').append(col).append('=').append(text);
                if (row == 5)
                    user = text;
            }
            received.add(log.toString());
            if (aid == AID_PF3 && !signedOn)
                return;
            // Any non-empty user signs on and the password is never checked, unlike IBM i, which
            // verifies it.
            if (!signedOn && aid == AID_ENTER && user != null && user.length() > 0)
                name = user;
            signedOn = signedOn ? aid != AID_PF3 : name != null;
            if (!signedOn)
                name = null;
            s.send(signedOn ? menu(name) : signOn(), true);
        }
    }

    /** A 5250 record: length, GDS id 12A0, header, Put/Get opcode, then the data. */
    static class Record {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Record() {
            b.write(new byte[] { 0, 0, 0x12, (byte) 0xa0, 0, 0, 4, 0, 0, 3 }, 0, 10);
            b.write(new byte[] { 4, 0x40, 4, 0x11, 0x00, 0x18 }, 0, 6); // clear unit, write to display
        }

        Record at(int row, int col) {
            b.write(0x11);
            b.write(row);
            b.write(col);
            return this;
        }

        Record text(String t) {
            b.write(0x20);
            byte[] e = t.getBytes(EBCDIC);
            b.write(e, 0, e.length);
            return this;
        }

        Record input(int attribute, int length) {
            b.write(new byte[] { 0x1d, 0x40, 0x00, (byte) attribute, 0, (byte) length }, 0, 6);
            return this;
        }

        byte[] read() {
            b.write(new byte[] { 0x13, 5, 19 }, 0, 3); // insert cursor on the first input field
            b.write(new byte[] { 4, 0x52 }, 0, 2); // read MDT fields
            byte[] r = b.toByteArray();
            r[0] = (byte) (r.length >> 8);
            r[1] = (byte) r.length;
            return r;
        }
    }

    static byte[] signOn() {
        return new Record().at(1, 30).text("Sign On")
                .at(5, 2).text("User . . . . .").at(5, 18).input(0x24, 10)
                .at(6, 2).text("Password . . .").at(6, 18).input(0x27, 10).read();
    }

    static byte[] menu(String user) {
        return new Record().at(1, 30).text("MAIN MENU " + user)
                .at(5, 2).text("Selection . .").at(5, 18).input(0x24, 10).read();
    }
}
