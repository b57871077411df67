// Stand-in for a MultiBridge server (the Java "MBServer" the Unisys toolkit logs on to): the
// server can't be had. Speaks its telnet-framed messages (IAC code data IAC EOR): version, service
// request, the user database's authentication (asks for user and password when "accounts" holds
// users, for nothing when it is empty, as a MultiBridge without a user database), session data
// and permissions, configuration files, the files put in "files" (scripts), station attributes
// and log-out. The configuration file it
// serves points the terminal at the host given to the constructor. Users that logged on and the
// stations asked for are logged in "users" and "stations".
package hosts;

import com.garvilia.util.DATACODER;
import com.garvilia.util.MCTRACE;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiBridgeHost implements Runnable, Closeable {

    public static final String VERSION = "MultiBridge v2.12.00";
    static final int IAC = 255, EOR = 239, YES = 0xcb, NO = 0xca;

    public final List<String> users = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> stations = Collections.synchronizedList(new ArrayList<String>());
    /** The users of the user database, with their passwords. */
    public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** The files the clients may read, by name. */
    public final Map<String, String> files = new ConcurrentHashMap<String, String>();

    private final ServerSocket mServer;
    private final String mConfig;
    private final MCTRACE mMC = new MCTRACE(false);

    /** hostIP and hostPort: where the configuration sends the terminal. */
    public MultiBridgeHost(int port, String hostIP, int hostPort) throws IOException {
        mConfig = "[General]\r\nDefaultHostIP=" + hostIP + "\r\n[Env  2]\r\nHostIP=" + hostIP
                + "\r\nHostPort=" + hostPort + "\r\nEnvironmentName=Stand-in\r\n";
        mServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "MultiBridgeHost");
        t.setDaemon(true);
        t.start();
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
                                session(s.getInputStream(), s.getOutputStream());
                            } finally {
                                s.close();
                            }
                        } catch (IOException e) {
                            // the client went away
                        }
                    }
                }, "MultiBridgeHost session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(InputStream in, OutputStream out) throws IOException {
        String user = "";
        while (true) {
            String m = message(in);
            int code = m.charAt(0);
            String data = m.substring(1);
            if (code == 0xcc) {
                reply(out, 0xcc, VERSION);
            } else if (code == 0xd4 && data.startsWith("P")) {
                reply(out, YES, accounts.isEmpty() ? "" : "U,P");
            } else if (code == 0xd4 && data.startsWith("Q")) {
                DATACODER auth = new DATACODER(data.substring(2), mMC);
                user = accounts.isEmpty() ? "" : auth.GetString();
                users.add(user);
                reply(out, accounts.isEmpty() || auth.GetString().equals(accounts.get(user)) ? YES : NO, "");
            } else if (code == 0xd4 && data.startsWith("T")) {
                return; // log out: the server closes the socket
            } else if (code == 0xc7) {
                String file = files.get(data);
                reply(out, file == null ? NO : 0xc6, file == null ? "" : file);
            } else if (code == 0xc8) {
                reply(out, 0xcd, mConfig);
            } else if (code == 0xe7) {
                DATACODER req = new DATACODER(data, mMC);
                req.GetNumber();
                String station = req.GetString();
                stations.add(station);
                DATACODER rsp = new DATACODER(mMC);
                rsp.AddString(station + "-" + user + "-" + stations.size());
                reply(out, YES, rsp.GetDataString());
            } else {
                reply(out, YES, ""); // service, session data, permissions, station close, log
            }
        }
    }

    /** The next message: code and data, IACs undoubled. */
    private static String message(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        if (read(in) != IAC)
            throw new IOException("not a MultiBridge frame");
        while (true) {
            int c = read(in);
            if (c == IAC) {
                c = read(in);
                if (c == EOR)
                    return b.toString();
            }
            b.append((char) c);
        }
    }

    private static int read(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0)
            throw new IOException("client closed");
        return c;
    }

    private static void reply(OutputStream out, int code, String data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(IAC);
        b.write(code);
        for (char c : data.toCharArray()) {
            b.write(c);
            if (c == IAC)
                b.write(IAC);
        }
        b.write(IAC);
        b.write(EOR);
        out.write(b.toByteArray());
        out.flush();
    }
}
