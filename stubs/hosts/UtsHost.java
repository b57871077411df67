// Stand-in for a Unisys OS2200 host serving UTS terminals through TP0/DTP (ISO transport over TCP,
// TPKT framing): the host can't be had. Takes the connection request (CR TPDU naming the
// application and the terminal), confirms it and shows the sign-on screen: a prompt and an SOE.
// A transmit runs from the SOE to the cursor, each row end marked (0x92, or CR in field mode): the
// entry the host reads is its first row, trailing blanks dropped. An entry of "user/password"
// signs on and shows a menu screen with one unprotected field (FCC, numeric) behind an SOE, the
// rest of the screen protected; on it @FIN signs off and ends the session, anything else is
// answered "SELECTED entry" on row 7. Each transmit is logged in "received" as the text the
// terminal sent.
// Run it alone with: java hosts.UtsHost [port]   (102, the UTS default port, if none is given).
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UtsHost implements Runnable, Closeable {

    static final char ESC = 27, VT = 11, SI = 15, US = 31, SOE = 30;

    /** What the terminals transmitted, one entry a transmit. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The terminal names (called address) of the connection requests. */
    public final List<String> terminals = Collections.synchronizedList(new ArrayList<String>());

    private final ServerSocket mServer;

    public UtsHost(int port) throws IOException {
        mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "UtsHost");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        UtsHost host = new UtsHost(args.length > 0 ? Integer.parseInt(args[0]) : 102);
        System.out.println("UTS stand-in host on 127.0.0.1:" + host.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void close() throws IOException {
        mServer.close();
    }

    public void run() {
        while (!mServer.isClosed()) {
            try {
                final Socket s = mServer.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            try {
                                session(new DataInputStream(s.getInputStream()), s.getOutputStream());
                            } finally {
                                s.close();
                            }
                        } catch (IOException e) {
                            // the terminal went away
                        }
                    }
                }, "UtsHost session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(DataInputStream in, OutputStream out) throws IOException {
        byte[] cr = frame(in);
        int idfr = indexOf(cr, 0xf2); // called address: the terminal name
        if (idfr > 0)
            terminals.add(new String(cr, idfr + 2, cr[idfr + 1], "ISO-8859-1"));
        // CC TPDU: LI, D0, five bytes of references and class, DTPX end
        out.write(new byte[] { 3, 0, 0, 12, 7, (byte) 0xd0, 0, 0, 0, 0, 0, (byte) 0x8e });
        send(out, ESC + "M" + at(0, 0) + "OS2200 STAND-IN HOST - UTS SESSION" + at(2, 0)
                + "ENTER USERID/PASSWORD:" + at(3, 0) + SOE);
        boolean signedOn = false;
        while (true) {
            String text = text(frame(in));
            received.add(text);
            String entry = text.split("[\r\u0092]", 2)[0].trim();
            if (!signedOn) {
                // Any first entry signs on, with or without a password, unlike OS2200, which
                // checks the credentials.
                signedOn = true;
                send(out, ESC + "M" + at(0, 0) + US + "@A" + "*SIGN-ON ACCEPTED FOR " + entry.split("/")[0]
                        + at(2, 0) + "MENU:  1 EDIT   2 RUN   3 MAIL" + at(4, 0) + "SELECTION:"
                        + SOE + US + "@D" + "   " + US + "@A" + at(4, 11));
            } else if (entry.toUpperCase().startsWith("@FIN")) {
                send(out, ESC + "M" + at(0, 0) + "*TERMINAL INACTIVE*");
                return;
            } else {
                send(out, at(6, 0) + "SELECTED " + entry + at(4, 11));
            }
        }
    }

    /** ESC VT y x NUL SI: the UTS cursor position. */
    static String at(int row, int col) {
        return "" + ESC + VT + (char) (row + 0x20) + (char) (col + 0x20) + '\0' + SI;
    }

    /** One TPKT frame, header included. */
    private static byte[] frame(DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        byte[] f = new byte[((head[2] & 0xff) << 8) + (head[3] & 0xff)];
        System.arraycopy(head, 0, f, 0, 4);
        in.readFully(f, 4, f.length - 4);
        return f;
    }

    /** The text blocks (C0/C3 n text, 72 hh ll text) of a data TPDU, joined. */
    private static String text(byte[] f) {
        StringBuilder b = new StringBuilder();
        for (int i = 8; i < f.length; i++) {
            int c = f[i] & 0xff, len;
            if (c == 0xc0 || c == 0xc3) {
                len = f[++i] & 0xff;
            } else if (c == 0x72) {
                len = ((f[i + 1] & 0xff) << 8) + (f[i + 2] & 0xff);
                i += 2;
            } else if (c == 0xdb || c == 0xc2 || c == 0xd2) {
                i += f[i + 1] & 0xff; // a parameter, the ACI or a key header: skipped
                i++;
                continue;
            } else {
                continue;
            }
            for (int k = 0; k < len; k++)
                b.append((char) (f[i + 1 + k] & 0xff));
            i += len;
        }
        return b.toString();
    }

    private static int indexOf(byte[] f, int b) {
        for (int i = 4; i < f.length; i++)
            if ((f[i] & 0xff) == b)
                return i;
        return -1;
    }

    /** A data TPDU: TPKT, DT (LI 2, F0, EOT), DTPX end, then one output block with the text. */
    private static void send(OutputStream out, String display) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0x81);
        byte[] text = display.getBytes("ISO-8859-1");
        body.write(0x72);
        body.write(text.length >> 8);
        body.write(text.length & 0xff);
        body.write(text);
        body.write(new byte[] { (byte) 0x93, (byte) 0x95, (byte) 0x90 });
        int len = 8 + body.size();
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[] { 3, 0, (byte) (len >> 8), (byte) len, 2, (byte) 0xf0, (byte) 0x80, (byte) 0x8e });
        body.writeTo(f);
        out.write(f.toByteArray());
        out.flush();
    }
}
