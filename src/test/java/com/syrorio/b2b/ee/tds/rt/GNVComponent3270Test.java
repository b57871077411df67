/*
 * Runs 3270, 5250 and EPI components of a TerminalTestRuntime project against local Tn3270Host and
 * Tn5250Host objects and a CICS region, through action XML built by the helpers at the top. Each
 * test writes a connection and components, executes one by name with an input document, and checks
 * the output text. Where a host object is used, it also checks the exact records that host
 * received, which show what was typed and which keys were sent. Host objects are opened in
 * try-with-resources with 0 as their port argument, and the port they report goes into the
 * connection.
 */
package com.syrorio.b2b.ee.tds.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.tds.xs.GXSTDSPoolInfoBean;
import com.syrorio.b2b.ee.tds.xs.GXS3270PoolMgrBean;
import com.syrorio.b2b.ee.tds.rt.pool.GNV3270LogonXObjectFactory;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionSessionManager;

import hosts.Tn3270Host;
import hosts.Tn5250Host;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 3270 component against the stand-in hosts: navigators wait for each screen, field maps
 * fill and read its fields and send-key actions answer it.
 */
public class GNVComponent3270Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Concatenates the actions into one navigator's list in order; with no actions it yields an
     * empty navigator, as the logon project uses.
     */
    static String navigator(String... actions) {
        return "<XACTION><XACTIONTYPE>navigatoraction</XACTIONTYPE><NAVIGATION><XACTIONLIST>" + String.join("", actions)
                + "</XACTIONLIST></NAVIGATION></XACTION>";
    }

    /** type 1: constant into the field, 2: field out to the expression, 3: expression into the field */
    static String fieldmap(int field, int type, String expr) {
        // For example, fieldmap(3, 3, "$Input/logon/user") copies the input's user into field 3 of
        // the current screen.
        return "<XACTION><XACTIONTYPE>fieldmapaction</XACTIONTYPE><FIELDMAP><FIELDID>" + field + "</FIELDID><EXPRTYPE>" + type
                + "</EXPRTYPE><FIELDEXPR>" + expr + "</FIELDEXPR><FIELDSTYLE/></FIELDMAP></XACTION>";
    }

    static String sendkey(String aid) {
        // aid names such as enter or pf3 appear in the host's records in upper case, as ENTER or
        // PF3.
        return "<XACTION><XACTIONTYPE>sendkeyaction</XACTIONTYPE><XSENDKEY><XAID>" + aid + "</XAID></XSENDKEY></XACTION>";
    }

    static String component(String connection, String... actions) {
        return TerminalTestRuntime.component("<INFO3270><CONNECTION><CONNNAME>" + connection + "</CONNNAME></CONNECTION></INFO3270>",
                actions);
    }

    /** Logs on with the input's user, reads the welcome line, logs off. */
    static final String[] LOGON = {
        navigator(fieldmap(3, 3, "$Input/logon/user"), fieldmap(6, 1, "SECRET"), sendkey("enter")),
        navigator(fieldmap(1, 2, "$Output/screen/title"), sendkey("pf3")) };

    @Test
    public void logsOnOverTn3270() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "Small Wait", "50/24");
            // LOGON's two navigators run in order on one session: the first fills the logon
            // screen, and the second reads the welcome title and sends PF3.
            rt.write("3270", "Logon", component("TN", LOGON));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Logon");
            String out = c.executeComponent("<logon><user>USER1</user></logon>");
            assertTrue(out, out.contains("WELCOME USER1"));
            // await waits for three records: the QUERY 24x80 record comes before any typed data,
            // then the enter with both fields, then PF3. Any extra or missing key changes the
            // list.
            assertEquals(Arrays.asList("QUERY 24x80", "ENTER USERID=USER1 PASSWORD=SECRET", "PF3"), TerminalTestRuntime.await(host.received, 3));
        }
    }

    /** A script reads a field by the number it passes, which arrives as a double. */
    @Test
    public void scriptReadsAFieldOfTheScreen() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "Small Wait", "50/24");
            // Only the first LOGON navigator runs; the second navigator reads field 1 through a
            // script mapping instead of a field map, then logs off.
            rt.write("3270", "Read", component("TN", LOGON[0],
                    navigator(TerminalTestRuntime.map("Screen.getFieldText(1)", "Output.createXPath(\"screen/text\")"), sendkey("pf3"))));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Read");
            String out = c.executeComponent("<logon><user>USER1</user></logon>");
            // (?s) lets . span line breaks, and [^<]* allows field text before WELCOME USER1
            // inside the text element.
            assertTrue(out, out.matches("(?s).*<text>[^<]*WELCOME USER1.*"));
        }
    }

    /** Reads the logon screen's first row from column 11 with Screen.getText; returns the engine and the output. */
    public static String readRowFromColumn(java.io.File dir, int port) throws Exception {
        // Builds its project in dir, and is public and static so the fesi test can call it
        // reflectively through another class loader.
        TerminalTestRuntime rt = new TerminalTestRuntime(dir).install(new GNV3270XObjectFactory());
        rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + port, "Screen Wait", "10", "Small Wait", "50/24");
        rt.write("3270", "Text", component("TN", navigator(TerminalTestRuntime.map("Screen.getText(1, 11)",
                "Output.createXPath(\"screen/text\")"), sendkey("pf3"))));
        GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Text");
        // The prefix shows which evaluator was selected in the class loader that loaded
        // GNVXObject, so callers can check which engine ran the script.
        return (com.syrorio.b2b.rt.GNVXObject.evaluateViaRhino() ? "rhino" : "fesi") + c.executeComponent("<in/>");
    }

    /** The text runs from the row and column to the end of that row. */
    @Test
    public void scriptReadsTheTextFromARowAndColumn() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            String out = readRowFromColumn(tmp.getRoot(), host.getPort());
            // Column 11 of an 80-column row leaves 70 characters: the 15 of 3270 HOST LOGON and 55
            // spaces.
            assertTrue(out, out.startsWith("rhino") && out.matches("(?s).*<text>3270 HOST LOGON {55}</text>.*"));
        }
    }

    @Test
    public void scriptReadsTheTextFromARowAndColumnThroughFesi() throws Exception {
        // conf gets a copy of the xconfig.xml resource with its evaluator switched to fesi.
        java.io.File conf = tmp.newFolder("conf");
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("xconfig.xml");
             java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(conf, "xconfig.xml"))) {
            // Only the exact text <ECMA_EVALUATOR>rhino< is replaced. If the resource lacks it,
            // the copy still selects rhino and the fesi assertion fails; a missing resource leaves
            // in null, and the test fails here.
            out.write(new String(in.readAllBytes(), "UTF-8").replace("<ECMA_EVALUATOR>rhino<", "<ECMA_EVALUATOR>fesi<").getBytes("UTF-8"));
        }
        java.util.List<java.net.URL> path = new java.util.ArrayList<java.net.URL>();
        // conf comes first, so a lookup of xconfig.xml through this path finds the fesi copy
        // before the class path's own.
        path.add(conf.toURI().toURL());
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator))
            path.add(new java.io.File(entry).toURI().toURL());
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // With the platform loader as parent, the application class path is not visible, so this
        // loader loads the test and runtime classes anew, with fresh static state, instead of
        // reusing the ones already loaded.
        try (Tn3270Host host = new Tn3270Host(0, false);
             java.net.URLClassLoader loader = new java.net.URLClassLoader(path.toArray(new java.net.URL[0]), ClassLoader.getPlatformClassLoader())) {
            // Lookups through the thread's context loader then also see the fesi configuration;
            // the finally block restores the previous loader.
            Thread.currentThread().setContextClassLoader(loader);
            // Loads this test class through the new loader and calls its static readRowFromColumn,
            // so the whole run happens inside that loader.
            String out = String.valueOf(loader.loadClass(getClass().getName()).getMethod("readRowFromColumn", java.io.File.class, int.class)
                    .invoke(null, tmp.newFolder("project"), host.getPort()));
            assertTrue(out, out.startsWith("fesi") && out.matches("(?s).*<text>3270 HOST LOGON {55}</text>.*"));
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    @Test
    public void signsOnOverCicsEpi() throws Exception {
        // No host object is started here: the test needs a CICS region named CICSA to answer at
        // the connection's URL.
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
        rt.connection("EPI", "EPI 3270 Connection", "URL", "tcp://127.0.0.1:2006", "Region", "CICSA", "Screen Wait", "10");
        rt.write("3270", "Signon", component("EPI",
                navigator(fieldmap(3, 3, "$Input/logon/user"), fieldmap(5, 1, "SECRET"), sendkey("enter")),
                navigator(fieldmap(1, 2, "$Output/screen/title"))));
        GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Signon");
        String out = c.executeComponent("<logon><user>user1</user></logon>");
        assertTrue(out, out.contains("DFHCE3549 Sign-on is complete for USER1."));
    }

    @Test
    public void signsOnOverTn5250() throws Exception {
        try (Tn5250Host host = new Tn5250Host(0)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV5250XObjectFactory());
            rt.connection("AS400", "TN5250 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "V27 Compatibility", "false");
            rt.write("5250", "Signon", component("AS400",
                    navigator(fieldmap(7, 3, "$Input/logon/user"), fieldmap(11, 1, "SECRET"), sendkey("enter")),
                    navigator(fieldmap(1, 2, "$Output/screen/title"), sendkey("pf3"))));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("5250", "Signon");
            String out = c.executeComponent("<logon><user>QUSER</user></logon>");
            assertTrue(out, out.contains("MAIN MENU QUSER"));
            // The host records fields by row and column, so fields 7 and 11 show as 5,19 and 6,19,
            // and no QUERY record comes first, unlike 3270.
            assertEquals(Arrays.asList("ENTER 5,19=QUSER 6,19=SECRET", "PF3"), TerminalTestRuntime.await(host.received, 2));
        }
    }

    /**
     * A project with a logon component (logs on with its connection's user, logs off with PF3)
     * and a work component that reaches the host through a logon connection.
     */
    static TerminalTestRuntime logonProject(java.io.File dir, int port, String sessions) throws Exception {
        // Installs both factories, since the work component is of type 3270 and the logon
        // component of type 3270logon.
        TerminalTestRuntime rt = new TerminalTestRuntime(dir).install(new GNV3270XObjectFactory())
                .install(new GNV3270LogonXObjectFactory());
        rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + port, "Screen Wait", "10",
                "Small Wait", "50/24", "userid", "USER1", "password", "SECRET");
        // Logon fills fields 3 and 6 from the USERID and PASSWORD expressions, which take the
        // userid and password set on TN, and its logoff sends PF3.
        rt.write("3270logon", "Logon", component("TN",
                TerminalTestRuntime.logAction("logonaction", "XLOGON", navigator(fieldmap(3, 3, "USERID"),
                        fieldmap(6, 3, "PASSWORD"), sendkey("enter")), navigator()),
                TerminalTestRuntime.logAction("keepaliveaction", "XKEEPALIVE"),
                TerminalTestRuntime.logAction("logoffaction", "XLOGOFF", navigator(sendkey("pf3")), navigator())));
        // pools are kept by connection name for the life of the process: each test class names its own
        String pool = "TN" + (sessions.equals("true") ? "Session" : "Pool");
        // A sessions value of "true" names the pool TNSession, anything else TNPool. The pool
        // holds one connection, reaches the host via Logon, and takes Session Connections from
        // sessions.
        rt.connection(pool, "3270 Logon Connection", "ConnectVia", "Logon", "Size", "1", "Screen Wait", "10",
                "Session Connections", sessions);
        // Work reads the title, types the input's cmd into field 4 and presses enter, then reads
        // field 2 as the status.
        rt.write("3270", "Work", component(pool,
                navigator(fieldmap(1, 2, "$Output/screen/title"), fieldmap(4, 3, "$Input/cmd"), sendkey("enter")),
                navigator(fieldmap(2, 2, "$Output/screen/status"))));
        return rt;
    }

    @Test
    public void logonPoolKeepsTheSessionLoggedOnBetweenRuns() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = logonProject(tmp.getRoot(), host.getPort(), "false");
            for (String cmd : new String[] { "DIR", "LIST" }) {
                GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Work");
                assertTrue(c.executeComponent("<cmd>" + cmd + "</cmd>").contains("<title>WELCOME USER1"));
            }
            // the admin bean shows the pool's one connection free again, and its reset logs it off
            GXS3270PoolMgrBean admin = new GXS3270PoolMgrBean();
            // The free count is polled until it is 1, rather than read once right after the runs.
            TerminalTestRuntime.until(() -> ((GXSTDSPoolInfoBean) TerminalTestRuntime.poolInfo(admin.getPoolInfo(), "TNPool")).getFreeConnections() == 1);
            GXSTDSPoolInfoBean info = (GXSTDSPoolInfoBean) TerminalTestRuntime.poolInfo(admin.getPoolInfo(), "TNPool");
            assertEquals(Arrays.asList(1, 0), Arrays.asList(info.getFreeConnections(), info.getBusyConnections()));
            // resetPoolByName returns true for the known pool; the logoff it causes is the final
            // PF3 below.
            assertTrue(admin.resetPoolByName("TNPool"));
            // Five records: one logon serves both commands, and the only PF3 comes from the reset.
            assertEquals(Arrays.asList("QUERY 24x80", "ENTER USERID=USER1 PASSWORD=SECRET", "ENTER COMMAND=DIR",
                    "ENTER COMMAND=LIST", "PF3"), TerminalTestRuntime.await(host.received, 5));
        }
    }

    @Test
    public void sessionManagerHoldsAConnectionForTheSession() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = logonProject(tmp.getRoot(), host.getPort(), "true");
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Work");
            assertTrue(c.executeComponent("<cmd>DIR</cmd>").contains("<title>WELCOME USER1"));
            GNVConnectionSessionManager session = (GNVConnectionSessionManager) rt.factory.getFrameworkFactory()
                    .getSessionValue(GNVConnectionSessionManager.createSessionKey(c.getConnection3270()));
            // Waits until the session's connection is released before ending the session.
            TerminalTestRuntime.until(() -> !session.hasBusyConnection());
            // valueUnbound ends the session, which logs the held connection off; its PF3 is the
            // fourth record.
            session.valueUnbound(null);
            assertEquals(Arrays.asList("QUERY 24x80", "ENTER USERID=USER1 PASSWORD=SECRET", "ENTER COMMAND=DIR", "PF3"),
                    TerminalTestRuntime.await(host.received, 4));
        }
    }

    /** Output rows from line 5: one-line records across the screen, ending at the first blank one. */
    static String multirow(int rows) {
        return "<XACTION><XACTIONTYPE>multirowaction</XACTIONTYPE><MULTIROW><XACTIONTYPE>multirowaction</XACTIONTYPE>"
                + "<SLINE>5</SLINE><SCOL>1</SCOL><RACROSS>1</RACROSS><COLPER>80</COLPER><RDOWN>" + rows + "</RDOWN>"
                + "<LINESPER>1</LINESPER><CANITER>false</CANITER><INOROUT>1</INOROUT><INPUTINFO>Output.items.item</INPUTINFO>"
                + "<XMLALIASINFO>item</XMLALIASINFO><XPATHCONTEXT>Output</XPATHCONTEXT><FINBY>0</FINBY></MULTIROW></XACTION>";
    }

    @Test
    public void multiRowMapsTheRecordsOfAListScreen() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "Small Wait", "50/24", "V27 Compatibility", "false");
            // Logs on, types LIST into field 4 and presses enter, then captures up to five records
            // from the list screen and maps two values from ScreenDoc into Output.
            rt.write("3270", "Items", component("TN", LOGON[0], navigator(fieldmap(4, 1, "LIST"), sendkey("enter")),
                    navigator(multirow(5),
                            TerminalTestRuntime.map("ScreenDoc.XPath(\"count(/SCREEN/MULTIROW/RECORD)\")", "Output.createXPath(\"items/count\")"),
                            TerminalTestRuntime.map("ScreenDoc.XPath(\"string(/SCREEN/MULTIROW/RECORD[3]/FIELD[1])\")",
                                    "Output.createXPath(\"items/third\")"),
                            sendkey("pf3"))));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Items");
            String out = c.executeComponent("<logon><user>USER1</user></logon>");
            // Three records out of the five allowed show that the capture stopped early; the third
            // record's first field is WASHER padded with spaces.
            assertTrue(out, out.contains("<count>3</count>") && out.matches("(?s).*<third>WASHER *</third>.*"));
        }
    }

    @Test
    public void executeActionRunsAComponentOnTheSameSession() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "Small Wait", "50/24");
            // the call waits in a navigator for the welcome screen, which it hands to Menu
            rt.write("3270", "Main", component("TN", LOGON[0],
                    navigator(com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponentTest.execute("executetdsaction", "3270", "Menu"))));
            // Menu is LOGON's second navigator only: it reads the title and sends PF3 over the
            // session Main passes it.
            rt.write("3270", "Menu", component("TN", LOGON[1]));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Main");
            String out = c.executeComponent("<logon><user>USER1</user></logon>");
            assertTrue(out, out.contains("WELCOME USER1"));
            // One logon and one PF3 show that Menu ran on Main's session rather than a new one.
            assertEquals(Arrays.asList("QUERY 24x80", "ENTER USERID=USER1 PASSWORD=SECRET", "PF3"), TerminalTestRuntime.await(host.received, 3));
        }
    }

    /** The called component fails; the caller catches the error and goes on over its own session. */
    @Test
    public void executeActionHandsTheSessionBackWhenTheCalledComponentFails() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, false)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TN", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Screen Wait", "10",
                    "Small Wait", "50/24");
            String call = com.syrorio.b2b.ee.telnet.rt.GNVTelnetComponentTest.execute("executetdsaction", "3270", "Fail");
            // The catch has an empty name and an empty action list, so the error from Fail is
            // dropped and Main goes on to LOGON[1].
            rt.write("3270", "Main", component("TN", LOGON[0], navigator("<XACTION><XACTIONTYPE>tryaction</XACTIONTYPE><XTRYACTION><XTRY>"
                    + "<XACTIONLIST>" + call + "</XACTIONLIST></XTRY><XCATCH name=\"\"><XACTIONLIST/></XCATCH></XTRYACTION></XACTION>"),
                    LOGON[1]));
            // Fail throws whenever it runs, since its condition is the literal true.
            rt.write("3270", "Fail", component("TN", "<XACTION><XACTIONTYPE>throwaction</XACTIONTYPE><XTHROWEXPR>'failed'</XTHROWEXPR>"
                    + "<XTHROWCOND>true</XTHROWCOND></XACTION>"));
            GNVComponent3270 c = (GNVComponent3270) rt.factory.createXObjectByName("3270", "Main");
            String out = c.executeComponent("<logon><user>USER1</user></logon>");
            assertTrue(out, out.contains("WELCOME USER1"));
            // The same three records as a plain logon: Fail sent nothing, and the PF3 comes from
            // Main's own LOGON[1] on the session handed back.
            assertEquals(Arrays.asList("QUERY 24x80", "ENTER USERID=USER1 PASSWORD=SECRET", "PF3"), TerminalTestRuntime.await(host.received, 3));
        }
    }

    @Test
    public void stylesheetFactorySavesAndReadsTheDefaultSheets() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVStyleSheetXObjectFactory());
        // Clearing it makes the next call build the default again and write it into this project.
        GNVStyleSheet3270.setDefault3270StyleSheet(null); // the default sheet is kept for the process
        GNVStyleSheet3270.getDefaultStyleSheet(rt.factory, GNVStyleSheet3270.GREENSCREEN_FLAVOR);
        // The Green Screen sheet is saved under the stylesheet folder, with its name as the file
        // name.
        assertTrue(new java.io.File(tmp.getRoot(), "stylesheet/Green Screen.xsl").exists());
        GNVStyleSheet3270 green = (GNVStyleSheet3270) rt.factory.createXObjectByName("stylesheet", "Green Screen");
        assertEquals(13.0, green.getCellHeight(), 0);
        // Two different sets of attribute arguments choose two different named styles.
        assertEquals("Standard Label", green.findGUIStyleFor3270(1, 1, 0, 5, 5, 5).getName());
        assertEquals("Standard Field", green.findGUIStyleFor3270(0, 0, 2, -1, -1, -1).getName());
    }

    /**
     * A TN3270E session reads the functions it offers from the licensed engine configuration, so
     * without a licence key it cannot start.
     */
    @Test
    public void tn3270eNeedsTheLicensedConfiguration() throws Exception {
        try (Tn3270Host host = new Tn3270Host(0, true)) {
            TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNV3270XObjectFactory());
            rt.connection("TNE", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "" + host.getPort(), "Enable TN3270E", "true");
            rt.write("3270", "Logon", component("TNE", LOGON));
            // An ExceptionInInitializerError comes only from the first failed initialization of a
            // class in a JVM; later uses get NoClassDefFoundError, so this test expects that
            // initialization has not yet run in this JVM.
            try {
                ((GNVComponent3270) rt.factory.createXObjectByName("3270", "Logon")).executeComponent("<logon/>");
                // The AssertionError from fail is not caught by the catch below, so a run that
                // succeeds fails the test.
                fail("no licence key is installed");
            } catch (ExceptionInInitializerError e) {
                // The licence exception must be the cause of the initializer failure.
                assertTrue(e.getCause() instanceof com.syrorio.b2b.rt.GNVLicenseException);
            }
        }
    }
}
