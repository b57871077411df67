// Stand-in for a Unisys MCP host serving T27 (TD830) terminals over telnet: the host can't be had.
// Asks for the terminal type and the connection name (SEND-LOCATION), then shows the MARC logon
// screen (a usercode field and a secure password field) in EBCDIC records, each behind a 36 byte
// NDL header. Any transmit on the logon screen logs on and shows the MARC menu with the host status
// line "Window MARC/1 at COREMCP"; on the menu BYE logs off and ends the session, anything else
// shows the menu again. Each transmit is logged in "received" ("LOGON user/password" or the text).
// Run it alone with: java hosts.T27Host [port]   (23, the T27 default port, if none is given).
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class T27Host extends StandInHost {

    static final Charset EBCDIC = Charset.forName("IBM037");
    static final char ESC = 27, US = 31, RS = 30, EM = 25, FF = 12, DC1 = 17, ETX = 3;
    static final int SEND_LOCATION = 23, FIELD = 17;

    /** The connection names (TerminalName) the clients sent. */
    public final java.util.List<String> stations = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    public T27Host(int port) throws IOException {
        super(port);
    }

    public static void main(String[] args) throws Exception {
        T27Host host = new T27Host(args.length > 0 ? Integer.parseInt(args[0]) : 23);
        System.out.println("T27 stand-in host on 127.0.0.1:" + host.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    protected void session(Session s) throws IOException {
        s.command(DO, TTYPE);
        s.sub(TTYPE, 1);
        s.command(DO, SEND_LOCATION);
        s.awaitSub(TTYPE);
        stations.add(new String(s.awaitSub(SEND_LOCATION), "ISO-8859-1"));
        send(s, logonScreen());
        boolean loggedOn = false;
        while (true) {
            String in = new String(s.record(), EBCDIC);
            if (in.indexOf(ETX) >= 0)
                in = in.substring(0, in.indexOf(ETX));
            if (!loggedOn) {
                String user = in.length() > FIELD ? in.substring(0, FIELD) : in;
                String pw = in.length() > FIELD ? in.substring(FIELD) : "";
                received.add("LOGON " + user.trim() + "/" + pw.trim());
                loggedOn = true;
                send(s, menuScreen());
            } else {
                received.add(in.trim());
                if (in.trim().toUpperCase().startsWith("BYE")) {
                    send(s, FF + "You are logged off." + DC1);
                    return;
                }
                send(s, menuScreen());
            }
        }
    }

    /** ESC &lt; column row: the T27 cursor address, each as a printable character (space = 0). */
    static String at(int row, int col) {
        return "" + ESC + '<' + (char) (' ' + col - 1) + (char) (' ' + row - 1);
    }

    static String field(boolean secure) {
        StringBuilder b = new StringBuilder(secure ? String.valueOf(EM) : "");
        b.append(US);
        for (int i = 0; i < FIELD; i++)
            b.append(' ');
        return b.append(RS).toString();
    }

    static String logonScreen() {
        return FF + at(1, 11) + "LOGON - Menu-Assisted Resource Control"
                + at(6, 34) + "Welcome. Please log on."
                + at(10, 20) + "Usercode:" + at(10, 30) + field(false)
                + at(12, 15) + "Please enter your password"
                + at(13, 20) + "Password:" + at(13, 29) + field(true)
                + at(10, 31) + ESC + 'W';
    }

    static String menuScreen() {
        String status = "                Window MARC/1 at COREMCP";
        return FF + at(1, 11) + "MARC - MENU-ASSISTED RESOURCE CONTROL"
                + at(3, 3) + "Action:" + at(3, 11) + field(false)
                + at(6, 5) + "GO    Go to another menu"
                + at(17, 5) + "LIB" + at(17, 36) + "System Libraries menu"
                + at(22, 3) + "Command:" + at(22, 11) + field(false)
                + at(3, 12) + ESC + 'W' + ESC + "RS" + String.format("%02X", status.length()) + status;
    }

    private static void send(Session s, String screen) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[36]); // NDL header: no skip, no editing
        b.write(screen.getBytes(EBCDIC));
        s.send(b.toByteArray(), true);
    }
}
