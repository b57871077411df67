/*
 * Tests that drive the Unisys components against local T27, MultiBridge and UTS hosts. Each test
 * builds a project through TerminalTestRuntime: it registers a connection and writes a component
 * made of XML action fragments from setScreen, sendKey, checkScreen and textHas. It then creates
 * that component through the runtime's factory and runs it with an empty input. The assertions
 * check the output XML mapped from the screen and what the host recorded: the station names and
 * the lines it received. The logon-project tests put the T27 connection behind a logon connection
 * that holds it logged on. They check that the logon happens once and that BYE goes out when the
 * pool is reset or the session is unbound.
 */
package com.syrorio.b2b.ee.unisys.rt;

import static com.syrorio.b2b.ee.TerminalTestRuntime.component;
import static com.syrorio.b2b.ee.TerminalTestRuntime.map;
import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.unisys.xs.GXSUnisysPoolInfoBean;
import com.syrorio.b2b.ee.unisys.xs.GXST27PoolMgrBean;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVT27LogonXObjectFactory;

import hosts.MultiBridgeHost;
import hosts.T27Host;
import hosts.UtsHost;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Unisys components (T27 on an MCP host, directly and through MultiBridge, UTS on an OS2200
 * host) through the toolkit against the stand-in hosts: set-screen actions type into the screen,
 * send-key actions transmit and check-screen actions wait for the next screen.
 */
public class GNVUnisysComponentTest {

    /**
     * Gives each test its own root folder for the project files that the runtime writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The expression is inserted as it stands, so a literal must carry its own quotes ('LIB'),
     * while a bare name such as USERID is evaluated. The row and column are fixed 1-based screen
     * positions.
     */
    static String setScreen(String expr, int row, int col) {
        return "<XACTION><XACTIONTYPE>unisyssetscreenaction</XACTIONTYPE><SETSCREENACTION><SOURCEEXPRTYPE>1</SOURCEEXPRTYPE>"
                + "<SOURCEEXPRCONTEXT/><SOURCEEXPR>" + expr + "</SOURCEEXPR><SCREENROW>" + row + "</SCREENROW>"
                + "<SCREENROWEXPR>false</SCREENROWEXPR><SCREENCOL>" + col + "</SCREENCOL><SCREENCOLEXPR>false</SCREENCOLEXPR>"
                + "</SETSCREENACTION></XACTION>";
    }

    /**
     * The keys string, such as "[transmit][Pause]", goes into KEYCOMMAND unchanged. The cursor
     * override is off, so the cursor row and column given here are not applied.
     */
    static String sendKey(String keys) {
        return "<XACTION><XACTIONTYPE>unisyssendkeyaction</XACTIONTYPE><SENDKEYACTION><KEYNAME>Transmit</KEYNAME>"
                + "<KEYCOMMAND>" + keys + "</KEYCOMMAND><OVERRIDECURSOR>false</OVERRIDECURSOR><CURSORROW>1</CURSORROW>"
                + "<CURSORCOLUMN>1</CURSORCOLUMN></SENDKEYACTION></XACTION>";
    }

    /**
     * The expression lands inside XML text, so any comparison sign in it must already be escaped,
     * as textHas does. The timeout is fixed at 10 for every check.
     */
    static String checkScreen(String expression) {
        return "<XACTION><XACTIONTYPE>unisyscheckscreenaction</XACTIONTYPE><EXPRESSION>" + expression
                + "</EXPRESSION><TIMEOUT>10</TIMEOUT></XACTION>";
    }

    /** The menu came again: its Action field no longer holds what was typed into it. */
    static final String ACTION_CLEARED = "Screen.getText(3, 12, 3) == '   '";

    /**
     * For textHas(1, "LOGON") this gives "Screen.getText(1, 1, 80).indexOf('LOGON') &gt;= 0",
     * which holds when LOGON appears anywhere in the 80 columns of row 1. The &gt; is escaped
     * because the result is placed inside an XML element.
     */
    static String textHas(int row, String text) {
        return "Screen.getText(" + row + ", 1, 80).indexOf('" + text + "') &gt;= 0";
    }

    TerminalTestRuntime runtime(IGNVUnisysXObjectFactory factory, String type, int port) throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(factory);
        rt.connection("Host", type, "HOST", "127.0.0.1", "PORT", "" + port, "Host Connection ID", "STATION1",
                "Screen Rows", "24", "Screen Columns", "80", "userid", "USER1", "password", "SECRET");
        return rt;
    }

    /** A t27 component on the connection that logs on with the connection's user and runs LIB from the menu. */
    static String t27Logon(TerminalTestRuntime rt, String connection) throws Exception {
        // The order matters, because each check waits for the screen that the previous transmit
        // brings. The steps are: wait for LOGON, type the user at 10,31 and the password at 13,31,
        // transmit, and wait for the menu. Then the status line is mapped to screen/status, LIB
        // goes into the Action field at 3,12, it is transmitted, and the component waits until
        // that field is blank again.
        rt.write("t27", "Logon", component("<UNISYSCONNNAME>" + connection + "</UNISYSCONNNAME>",
                checkScreen(textHas(1, "LOGON")), setScreen("USERID", 10, 31), setScreen("PASSWORD", 13, 31),
                sendKey("[transmit][Pause]"), checkScreen(textHas(1, "MARC - MENU")),
                map("Screen.getStatusLine()", "Output.createXPath(\"screen/status\")"),
                setScreen("'LIB'", 3, 12), sendKey("[transmit][Pause]"), checkScreen(ACTION_CLEARED)));
        // Returns the component's output XML, which holds the mapped status line.
        return ((GNVUnisysComponent) rt.factory.createXObjectByName("t27", "Logon")).executeComponent("<in/>");
    }

    @Test
    public void logsOnToAnMcpHostOverT27() throws Exception {
        // The host is created with 0 and its actual port is read back through getPort when the
        // connection is built.
        try (T27Host host = new T27Host(0)) {
            String out = t27Logon(runtime(new GNVT27XObjectFactory(), "T27 Connection", host.getPort()), "Host");
            assertTrue(out, out.contains("Window MARC/1 at COREMCP</status>"));
            // The host saw the station name from the connection's Host Connection ID.
            assertEquals("STATION1", host.stations.get(0));
            // Both the logon line and the LIB entry must reach the host, in that order.
            assertEquals(Arrays.asList("LOGON USER1/SECRET", "LIB"), TerminalTestRuntime.await(host.received, 2));
        }
    }

    @Test
    public void logsOnToAnMcpHostThroughMultiBridge() throws Exception {
        // The MultiBridge host is given the T27 host's address and port, so the session reaches
        // the same MCP screens as in the direct test.
        try (T27Host host = new T27Host(0); MultiBridgeHost mb = new MultiBridgeHost(0, "127.0.0.1", host.getPort())) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVT27XObjectFactory());
            // This connection uses the MultiBridge host, port, configuration and station
            // properties in place of HOST, PORT and Host Connection ID. It has the same screen
            // size and user.
            rt.connection("MB", "T27 MultiBridge Connection", "MULTIBRIDGEHOST", "127.0.0.1", "MULTIBRIDGEPORT", "" + mb.getPort(),
                    "MULTIBRIDGECONFIG", "STANDIN", "MULTIBRIDGESTATION", "MBSTATION", "Screen Rows", "24", "Screen Columns", "80",
                    "userid", "USER1", "password", "SECRET");
            String out = t27Logon(rt, "MB");
            assertTrue(out, out.contains("Window MARC/1 at COREMCP</status>"));
            // Only the MultiBridge station reaches the MultiBridge host; the T27 host still
            // receives the same two entries as in the direct test.
            assertEquals(Arrays.asList("MBSTATION"), mb.stations);
            assertEquals(Arrays.asList("LOGON USER1/SECRET", "LIB"), TerminalTestRuntime.await(host.received, 2));
        }
    }

    @Test
    public void signsOnToAnOs2200HostOverUts() throws Exception {
        try (UtsHost host = new UtsHost(0)) {
            TerminalTestRuntime rt = runtime(new GNVUTSXObjectFactory(), "UTS Connection", host.getPort());
            // The user and password are joined with a slash and typed at row 4, column 2, below
            // the prompt on row 3. Entering 2 at 5,12 selects a menu item, and the title row is
            // mapped to screen/title.
            rt.write("uts", "Signon", component("<UNISYSCONNNAME>Host</UNISYSCONNNAME>",
                    checkScreen(textHas(3, "ENTER USERID/PASSWORD:")), setScreen("USERID + '/' + PASSWORD", 4, 2),
                    sendKey("[Transmit][Pause]"), checkScreen(textHas(1, "SIGN-ON ACCEPTED")),
                    setScreen("'2'", 5, 12), sendKey("[Transmit][Pause]"), checkScreen(textHas(7, "SELECTED 2")),
                    map("Screen.getText(1, 1, 80)", "Output.createXPath(\"screen/title\")")));
            GNVUnisysComponent c = (GNVUnisysComponent) rt.factory.createXObjectByName("uts", "Signon");
            String out = c.executeComponent("<in/>");
            // The title row still shows the sign-on message after the menu choice, so this is what
            // screen/title holds.
            assertTrue(out, out.contains("*SIGN-ON ACCEPTED FOR USER1"));
            // a UTS transmit sends from the start of entry to the cursor, which the action puts at the
            // screen's end: the typed text comes first, then the rest of the screen; the host answers
            // the entry on the menu screen, which keeps its title
            assertEquals(2, TerminalTestRuntime.await(host.received, 2).size());
            // Only the start of each entry is checked, because the rest of the screen follows the
            // typed text.
            assertTrue(host.received.get(0).startsWith("USER1/SECRET   "));
            assertTrue(host.received.get(1).startsWith("2   "));
        }
    }

    /** A T27 logon component (logs on, BYE on logoff) and a work component behind a logon connection. */
    TerminalTestRuntime t27LogonProject(T27Host host, String sessions) throws Exception {
        // Builds a T27 connection to the host plus a logon connection over it. The logon
        // connection is named by the sessions flag, and a work component runs LIB through it.
        TerminalTestRuntime rt = runtime(new GNVT27XObjectFactory(), "T27 Connection", host.getPort());
        // This second factory supplies the logon components; the first one still supplies the t27
        // work component.
        rt.install(new GNVT27LogonXObjectFactory());
        // The logon action logs on with the connection's user and waits for the menu, the
        // keepalive action is empty, and the logoff action types BYE at 3,12 and transmits it.
        rt.write("t27logon", "Logon", component("<UNISYSCONNNAME>Host</UNISYSCONNNAME>",
                TerminalTestRuntime.logAction("unisyslogonaction", "XLOGON", checkScreen(textHas(1, "LOGON")),
                        setScreen("USERID", 10, 31), setScreen("PASSWORD", 13, 31), sendKey("[transmit][Pause]"),
                        checkScreen(textHas(1, "MARC - MENU"))),
                TerminalTestRuntime.logAction("unisyskeepaliveaction", "XKEEPALIVE"),
                TerminalTestRuntime.logAction("unisyslogoffaction", "XLOGOFF", setScreen("'BYE'", 3, 12),
                        sendKey("[transmit][Pause]"))));
        // pools are kept by connection name for the life of the process: each test class names its own
        String pool = "T27" + (sessions.equals("true") ? "Session" : "Pool");
        // Size 1 holds a single host connection, so every run of Work shares that one logged-on
        // session.
        rt.connection(pool, "T27 Logon Connection", "ConnectVia", "Logon", "Size", "1", "Session Connections", sessions);
        // Work has no logon steps of its own: it expects the menu to be on screen already, because
        // the logon connection left it there.
        rt.write("t27", "Work", component("<UNISYSCONNNAME>" + pool + "</UNISYSCONNNAME>", setScreen("'LIB'", 3, 12),
                sendKey("[transmit][Pause]"), checkScreen(ACTION_CLEARED),
                map("Screen.getText(1, 1, 80)", "Output.createXPath(\"screen/title\")")));
        return rt;
    }

    @Test
    public void logonPoolKeepsTheT27SessionLoggedOnBetweenRuns() throws Exception {
        try (T27Host host = new T27Host(0)) {
            TerminalTestRuntime rt = t27LogonProject(host, "false");
            GNVUnisysComponent c = null;
            // The host's list expects a single LOGON before both LIB entries, which shows the
            // second run reused the logged-on connection.
            for (int i = 0; i < 2; i++) {
                c = (GNVUnisysComponent) rt.factory.createXObjectByName("t27", "Work");
                assertTrue(c.executeComponent("<in/>").contains("MARC - MENU"));
            }
            // the admin bean shows the pool's one connection free again, and its reset logs it off
            GXST27PoolMgrBean admin = new GXST27PoolMgrBean();
            // Polling with until makes the reset wait until the connection is back in the pool
            // after the second run.
            TerminalTestRuntime.until(() -> ((GXSUnisysPoolInfoBean) TerminalTestRuntime.poolInfo(admin.getPoolInfo(), "T27Pool")).getFreeConnections() == 1);
            // The reset returns true, and the logoff action sends BYE, which closes the expected
            // sequence.
            assertTrue(admin.resetPoolByName("T27Pool"));
            assertEquals(Arrays.asList("LOGON USER1/SECRET", "LIB", "LIB", "BYE"), TerminalTestRuntime.await(host.received, 4));
        }
    }

    @Test
    public void sessionManagerHoldsAT27ConnectionForTheSession() throws Exception {
        try (T27Host host = new T27Host(0)) {
            TerminalTestRuntime rt = t27LogonProject(host, "true");
            GNVUnisysComponent c = (GNVUnisysComponent) rt.factory.createXObjectByName("t27", "Work");
            assertTrue(c.executeComponent("<in/>").contains("MARC - MENU"));
            // The session manager is stored as a framework session value, under a key built from
            // the component's connection info.
            GNVConnectionSessionManager session = (GNVConnectionSessionManager) rt.factory.getFrameworkFactory()
                    .getSessionValue(GNVConnectionSessionManager.createSessionKey(c.getConnectionInfo()));
            // The unbind must wait until the connection is no longer busy after the run.
            TerminalTestRuntime.until(() -> !session.hasBusyConnection());
            // Unbinding the session value logs the held connection off, so BYE follows the single
            // LIB.
            session.valueUnbound(null);
            assertEquals(Arrays.asList("LOGON USER1/SECRET", "LIB", "BYE"), TerminalTestRuntime.await(host.received, 3));
        }
    }
}
