package com.syrorio.b2b.ee.telnet.rt;

import static com.syrorio.b2b.ee.TerminalTestRuntime.component;
import static com.syrorio.b2b.ee.TerminalTestRuntime.map;
import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.telnet.xs.GXSTelnetPoolMgrBean;
import com.syrorio.b2b.ee.telnet.xs.GXSTelnetPoolInfoBean;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVTelnetLogonXObjectFactory;

import hosts.NvtHost;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The telnet component against the stand-in Unix host: check-screen actions wait for prompts,
 * send-buffer actions type, and an execute action runs a second component on the same session.
 */
public class GNVTelnetComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The expression is script text, so a literal string is quoted inside it, as in "'exit\\r'",
     * while a variable such as USERID is used as is.
     */
    public static String send(String type, String expr) {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><INPUTEXPRESSION><SENDEXPRTYPE>1</SENDEXPRTYPE>"
                + "<SENDEXPRCONTEXT/><SENDEXPR>" + expr + "</SENDEXPR></INPUTEXPRESSION></XACTION>";
    }

    /** Waits for the prompt before the cursor, or (prompt null) for a true expression. */
    public static String check(String type, String prompt, String expression) {
        // Exactly one of the prompt check and the expression check is on, chosen by whether prompt
        // is null; the cursor position check is always off.
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><CHECKCURSORPOSITION>false</CHECKCURSORPOSITION>"
                + "<CURSORROWPOSITION>1</CURSORROWPOSITION><CURSORCOLUMNPOSITION>1</CURSORCOLUMNPOSITION>"
                + "<CHECKPROMPT>" + (prompt != null) + "</CHECKPROMPT><PROMPT>" + (prompt == null ? "" : prompt) + "</PROMPT>"
                + "<CHECKEXPRESSION>" + (prompt == null) + "</CHECKEXPRESSION><EXPRESSION>" + (expression == null ? "" : expression)
                + "</EXPRESSION><TIMEOUT>5000</TIMEOUT><MINWAIT>100</MINWAIT></XACTION>";
    }

    /**
     * The child component gets its input under the name Input and gives its output under Output.
     */
    public static String execute(String type, String componentType, String name) {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><XCOMPONENTACTION><XCOMPTYPE>" + componentType
                + "</XCOMPTYPE><XCOMPNAME>" + name + "</XCOMPNAME><XCOMPINPUTNAME>Input</XCOMPINPUTNAME>"
                + "<XCOMPOUTPUTNAME>Output</XCOMPOUTPUTNAME></XCOMPONENTACTION></XACTION>";
    }

    /**
     * Rows 1 to 24 and columns 1 to 80 cover the whole screen of a 24 by 80 terminal.
     */
    static final String SCREEN_TEXT = "Screen.getTextFromRectangle(1, 1, 24, 80)";

    /** Logs on with the connection's user, runs the child component, exits. */
    public static String[] session(String prefix, String child) {
        // There are seven steps: indexes 0 to 4 log on, 5 is the child step and 6 exits, and
        // logonProject relies on these positions. The "\\r" becomes \r inside the expression, the
        // carriage return that ends each typed line.
        return new String[] {
            check(prefix + "checkscreenaction", "login: ", null), send(prefix + "sendbufferaction", "USERID + '\\r'"),
            check(prefix + "checkscreenaction", "Password: ", null), send(prefix + "sendbufferaction", "PASSWORD + '\\r'"),
            check(prefix + "checkscreenaction", "$ ", null), child, send(prefix + "sendbufferaction", "'exit\\r'") };
    }

    /** Types a command and maps the screen out once the host has answered it. */
    public static String[] command(String prefix, String cmd) {
        // The check expression is written into XML, so its >= is escaped as &gt;=. For "ls" it
        // waits until the screen shows "ls: ok".
        return new String[] { send(prefix + "sendbufferaction", "'" + cmd + "\\r'"),
            check(prefix + "checkscreenaction", null, SCREEN_TEXT + ".indexOf('" + cmd + ": ok') &gt;= 0"),
            map(SCREEN_TEXT, "Output.createXPath(\"screen/text\")") };
    }

    @Test
    public void logsOnAndRunsACommandThroughAnExecuteAction() throws Exception {
        // The test reads the port the host listens on through getPort; the first string clears the
        // screen and homes the cursor before the banner.
        try (NvtHost host = new NvtHost(0, "\033[2J\033[H", "STAND-IN UNIX")) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVTelnetXObjectFactory());
            rt.connection("Unix", "Telnet Connection", "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "TERMINAL", "vt220",
                    "ENCODING", "ISO-8859-1", "userid", "user1", "password", "pw1");
            rt.write("telnet", "Session", component("<TELNETCONNNAME>Unix</TELNETCONNNAME>",
                    session("", execute("executetelnetaction", "telnet", "Command"))));
            rt.write("telnet", "Command", component("", command("", "ls")));
            GNVTelnetComponent c = (GNVTelnetComponent) rt.factory.createXObjectByName("telnet", "Session");
            String out = c.executeComponent("<in/>");
            // Screen rows are padded with spaces to the line end, hence " +" before each newline.
            // The screen shows the typed userid but not the password.
            assertTrue(out, out.matches("(?s).*login: user1 +\nPassword: +\n\\$ ls +\nls: ok +\n\\$ .*"));
            // The host's record starts with the terminal type from the connection's TERMINAL
            // variable.
            assertEquals(Arrays.asList("TTYPE vt220", "LOGIN user1", "PASSWORD pw1", "CMD ls"),
                    TerminalTestRuntime.await(host.received, 4));
        }
    }

    @Test
    public void screenGetTextReadsFromTheRowAndColumnToTheLineEnd() throws Exception {
        try (NvtHost host = new NvtHost(0, "\033[2J\033[H", "STAND-IN UNIX")) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVTelnetXObjectFactory());
            rt.connection("Unix", "Telnet Connection", "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "TERMINAL", "vt220",
                    "ENCODING", "ISO-8859-1", "userid", "user1", "password", "pw1");
            rt.write("telnet", "Session", component("<TELNETCONNNAME>Unix</TELNETCONNNAME>",
                    session("", map("Screen.getText(1, 10)", "Output.createXPath(\"screen/text\")"))));
            GNVTelnetComponent c = (GNVTelnetComponent) rt.factory.createXObjectByName("telnet", "Session");
            String out = c.executeComponent("<in/>");
            assertTrue(out, out.matches("(?s).*<text>UNIX +</text>.*"));
        }
    }

    @Test
    public void aSingleAttributeCodeHoldsForTheTextAfterIt() throws Exception {
        try (NvtHost host = new NvtHost(0, "\033[2J\033[H", "\033[7mSTAND-IN\033[m UNIX")) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVTelnetXObjectFactory());
            rt.connection("Unix", "Telnet Connection", "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "ENCODING", "ISO-8859-1",
                    "userid", "user1", "password", "pw1");
            rt.write("telnet", "Session", component("<TELNETCONNNAME>Unix</TELNETCONNNAME>",
                    session("", map("Screen.getAttribute(1, 1)", "Output.createXPath(\"screen/attr\")"))));
            String out = ((GNVTelnetComponent) rt.factory.createXObjectByName("telnet", "Session")).executeComponent("<in/>");
            assertTrue(out, out.contains("<attr>8</attr>"));
        }
    }

    /**
     * A logon component on the host connection (logs on, exits on logoff) and a work component
     * that types a command through a logon connection.
     */
    public static void logonProject(TerminalTestRuntime rt, String prefix, String logPrefix, String logonType,
            String connectionTag, String workType, String logonConnectionType, String sessions) throws Exception {
        // The child step is empty and logon[5] is skipped: the logon action takes steps 0 to 4 and
        // the logoff action only the exit at 6.
        String[] logon = session(prefix, "");
        // The @ in connectionTag is a placeholder, filled with Host for the logon component and
        // with the pool name for the work component.
        rt.write(logonType, "Logon", component(connectionTag.replace("@", "Host"),
                TerminalTestRuntime.logAction(logPrefix + "logonaction", "XLOGON", logon[0], logon[1], logon[2], logon[3], logon[4]),
                TerminalTestRuntime.logAction(logPrefix + "keepaliveaction", "XKEEPALIVE"),
                TerminalTestRuntime.logAction(logPrefix + "logoffaction", "XLOGOFF", logon[6])));
        // pools are kept by connection name for the life of the process: each test class names its own
        String pool = workType + (sessions.equals("true") ? "Session" : "Pool");
        // Size 1 gives the pool a single connection, reached via the Logon component.
        rt.connection(pool, logonConnectionType, "ConnectVia", "Logon", "Size", "1", "Session Connections", sessions);
        rt.write(workType, "Work", component(connectionTag.replace("@", pool), command(prefix, "ls")));
    }

    /**
     * The host connection sets no TERMINAL, so the host records the default vt100 in the tests
     * below.
     */
    TerminalTestRuntime telnetProject(NvtHost host, String sessions) throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVTelnetXObjectFactory())
                .install(new GNVTelnetLogonXObjectFactory());
        rt.connection("Host", "Telnet Connection", "HOST", "127.0.0.1", "PORT", "" + host.getPort(), "ENCODING", "ISO-8859-1",
                "userid", "user1", "password", "pw1");
        logonProject(rt, "", "telnet", "telnetlogon", "<TELNETCONNNAME>@</TELNETCONNNAME>", "telnet", "Telnet Logon Connection",
                sessions);
        return rt;
    }

    @Test
    public void logonPoolKeepsTheSessionLoggedOnBetweenRuns() throws Exception {
        try (NvtHost host = new NvtHost(0, "", "STAND-IN UNIX")) {
            TerminalTestRuntime rt = telnetProject(host, "false");
            GNVTelnetComponent c = null;
            // Both runs use the pool's single connection, and the second finds it already logged
            // on.
            for (int i = 0; i < 2; i++) {
                c = (GNVTelnetComponent) rt.factory.createXObjectByName("telnet", "Work");
                assertTrue(c.executeComponent("<in/>").contains("ls: ok"));
            }
            // the admin bean shows the pool's one connection free again, and its reset logs it off
            GXSTelnetPoolMgrBean admin = new GXSTelnetPoolMgrBean();
            // The connection may go back to the pool only after executeComponent returns, so the
            // test waits until the pool reports it free.
            TerminalTestRuntime.until(() -> ((GXSTelnetPoolInfoBean) TerminalTestRuntime.poolInfo(admin.getPoolInfo(), "telnetPool")).getFreeConnections() == 1);
            assertTrue(admin.resetPoolByName("telnetPool"));
            // One LOGIN for two CMD lines shows that the second run reused the logged-on session.
            assertEquals(Arrays.asList("TTYPE vt100", "LOGIN user1", "PASSWORD pw1", "CMD ls", "CMD ls"),
                    TerminalTestRuntime.await(host.received, 5));
        }
    }

    @Test
    public void sessionManagerHoldsAConnectionForTheSession() throws Exception {
        try (NvtHost host = new NvtHost(0, "", "STAND-IN UNIX")) {
            TerminalTestRuntime rt = telnetProject(host, "true");
            GNVTelnetComponent c = (GNVTelnetComponent) rt.factory.createXObjectByName("telnet", "Work");
            assertTrue(c.executeComponent("<in/>").contains("ls: ok"));
            // The session manager is stored as a session value under a key made from the work
            // component's connection info.
            GNVConnectionSessionManager session = (GNVConnectionSessionManager) rt.factory.getFrameworkFactory()
                    .getSessionValue(GNVConnectionSessionManager.createSessionKey(c.getConnectionInfo()));
            // Waits until the connection is no longer busy before ending the session's hold on it.
            TerminalTestRuntime.until(() -> !session.hasBusyConnection());
            // valueUnbound is called directly with a null event; the host then shows one logon and
            // one command.
            session.valueUnbound(null);
            assertEquals(Arrays.asList("TTYPE vt100", "LOGIN user1", "PASSWORD pw1", "CMD ls"),
                    TerminalTestRuntime.await(host.received, 4));
        }
    }
}
