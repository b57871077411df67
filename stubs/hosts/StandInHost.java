// Base of the stand-in hosts for the terminal connectors (TN3270, TN5250, VT telnet): the real
// hosts (IBM mainframe, IBM i, Unix, HP3000, Tandem, DG) can't be had. Listens on 127.0.0.1 at
// the port given (0 for any free one), runs each client on a thread of its own and speaks the
// telnet side of the host: commands, subnegotiation and records ended by IAC EOR.
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StandInHost implements Runnable, Closeable {

    public static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250,
            SE = 240, EOR = 239;
    public static final int BINARY = 0, ECHO = 1, SGA = 3, TTYPE = 24, OPT_EOR = 25, TN3270E = 40;

    /** What the clients sent the host, one entry a transaction, as the host reads it. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final ServerSocket mServer;

    protected StandInHost(int port) throws IOException {
        mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void run() {
        while (!mServer.isClosed()) {
            try {
                final Socket s = mServer.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            try {
                                session(new Session(s));
                            } finally {
                                s.close();
                            }
                        } catch (IOException e) {
                            // the client went away
                        }
                    }
                }, getClass().getSimpleName() + " session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves one client until it leaves. */
    protected abstract void session(Session s) throws IOException;

    public void close() throws IOException {
        mServer.close();
    }

    /** One client connection, read the way a telnet host reads it. */
    public static class Session {
        static final int MARK = -2;
        private final InputStream mIn;
        private final OutputStream mOut;
        /** The client's last subnegotiation, option byte first. */
        public byte[] lastSub;
        /** The client's answers, as "WILL 24", "DONT 1" and so on. */
        public final List<String> answers = new ArrayList<String>();
        private boolean mbAfterCR;

        Session(Socket s) throws IOException {
            mIn = s.getInputStream();
            mOut = s.getOutputStream();
        }

        public void command(int cmd, int opt) throws IOException {
            mOut.write(new byte[] { (byte) IAC, (byte) cmd, (byte) opt });
        }

        public void sub(int opt, int... data) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(IAC);
            b.write(SB);
            b.write(opt);
            for (int d : data)
                b.write(d);
            b.write(IAC);
            b.write(SE);
            mOut.write(b.toByteArray());
        }

        /** Sends data with IAC doubled, as a record (IAC EOR at the end) when asked. */
        public void send(byte[] data, boolean record) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (byte d : data) {
                b.write(d);
                if ((d & 0xff) == IAC)
                    b.write(IAC);
            }
            if (record) {
                b.write(IAC);
                b.write(EOR);
            }
            mOut.write(b.toByteArray());
            mOut.flush();
        }

        /** Next data byte; commands and subnegotiation are taken aside, IAC EOR gives MARK. */
        private int next() throws IOException {
            while (true) {
                int c = read();
                if (c != IAC)
                    return c;
                c = read();
                if (c == IAC)
                    return c;
                if (c == EOR)
                    return MARK;
                // Client WILL, WONT, DO and DONT are only recorded here and never answered, unlike
                // a telnet server under RFC 854, which agrees to or refuses each request it
                // receives.
                if (c >= WILL && c <= DONT) {
                    String[] names = { "WILL", "WONT", "DO", "DONT" };
                    answers.add(names[c - WILL] + " " + read());
                } else if (c == SB) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    for (int d = read(); ; d = read()) {
                        if (d == IAC && (d = read()) == SE)
                            break;
                        b.write(d);
                    }
                    lastSub = b.toByteArray();
                    return MARK - 1;
                }
            }
        }

        private int read() throws IOException {
            int c = mIn.read();
            if (c < 0)
                throw new IOException("client closed");
            return c;
        }

        /** Waits for the client's subnegotiation of an option and returns it without the option. */
        public byte[] awaitSub(int opt) throws IOException {
            while (true) {
                if (next() == MARK - 1 && (lastSub[0] & 0xff) == opt) {
                    byte[] b = new byte[lastSub.length - 1];
                    System.arraycopy(lastSub, 1, b, 0, b.length);
                    return b;
                }
            }
        }

        /** The data of the next record (up to IAC EOR). */
        public byte[] record() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c = next(); c != MARK; c = next())
                if (c >= 0)
                    b.write(c);
            return b.toByteArray();
        }

        /** One typed line, ended by CR (a LF or NUL after it is skipped) or LF, echoed when asked. */
        public String line(boolean echo) throws IOException {
            StringBuilder sb = new StringBuilder();
            while (true) {
                int c = next();
                boolean afterCR = mbAfterCR;
                mbAfterCR = c == '\r';
                if (c == '\r' || (c == '\n' && !afterCR)) {
                    if (echo)
                        print("\r\n");
                    return sb.toString();
                }
                if ((c == 8 || c == 127) && sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                } else if (c >= 32 && c < 127) {
                    sb.append((char) c);
                    if (echo)
                        print(String.valueOf((char) c));
                }
            }
        }

        public void print(String text) throws IOException {
            send(text.getBytes("ISO-8859-1"), false);
        }
    }
}
