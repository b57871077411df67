package com.syrorio.b2b.ee.process.rt.impl;

import static com.syrorio.b2b.ee.process.rt.impl.GNVProcessEngineTest.process;
import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessXObjectFactory;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVDBInit;
import com.syrorio.b2b.ee.process.xs.GXSProcessStartup;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.RtProject;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.XSWebapp;
import com.syrorio.b2b.xs.servlet.GXSClearCacheServlet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The persistent (runtime) engine on an H2 process database, started by GXSProcessStartup as the
 * server starts it. The engine takes its threads and object factories from the server framework
 * (GXSBaseFactory), whose configuration is read behind the licence check: the test puts a
 * configuration where GXSBaseFactory keeps the accepted one, and registers the project's object
 * store where the deployed web application registers it.
 */
public class GNVPersistentEngineTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database while no connection is open; its name
     * differs from GNVProcessEngineTest's, so the two classes keep separate tables in one JVM.
     */
    static final String H2 = "jdbc:h2:mem:xcpersist;DB_CLOSE_DELAY=-1";
    static Path configFile;
    static byte[] config;
    static TerminalTestRuntime rt;
    static GNVPersistentEngine engine;

    @BeforeClass
    public static void startEngine() throws Exception {
        configFile = Paths.get(GNVProcessConfig.class.getClassLoader().getResource("xc_process_config.xml").toURI());
        // saveDBConfig rewrites this shared configuration file; the bytes are kept so restore()
        // can put the original back.
        config = Files.readAllBytes(configFile);
        GNVDBInit.saveDBConfig("H2", "org.h2.Driver", H2, "", "sa", "", "engine1");
        GNVDBInit.initDB(false);

        // must come before the runtime and GXSProcessStartup, which read the configuration behind
        // the licence check.
        XSWebapp.behindLicence(new GNVConfig(false));
        rt = new TerminalTestRuntime(tmp.newFolder("project")).install(new GNVProcessXObjectFactory());
        IGNVXObjectStoreDriver driver = rt.factory.getXObjectStoreDriver();
        // registered under its initial context, as the deployed web application registers it.
        GXSClearCacheServlet.sContextToObjectStoreDriver = new Hashtable();
        GXSClearCacheServlet.sContextToObjectStoreDriver.put(driver.getInitialContext(), driver);

        // cleared so the wait below can only end on the engine this startup creates.
        GNVEngineFactory.sEngine = null;
        new GXSProcessStartup();
        // waits at most 100 x 50 ms = 5 s for the engine to reach state 1; past that, engine may
        // be null or not started, and the tests fail when they use it.
        for (int i = 0; i < 100 && (GNVEngineFactory.sEngine == null || ((GNVBaseEngine) GNVEngineFactory.sEngine).getState() != 1); i++)
            Thread.sleep(50);
        engine = (GNVPersistentEngine) GNVEngineFactory.sEngine;
    }

    @AfterClass
    public static void restore() throws Exception {
        // undoes the static settings so later test classes start without this engine, store map or
        // configuration.
        GNVEngineFactory.sEngine = null;
        GXSClearCacheServlet.sContextToObjectStoreDriver = null;
        XSWebapp.behindLicence(null);
        // config is null when startEngine failed before reading the file, and then there is
        // nothing to write back.
        if (config != null)
            Files.write(configFile, config);
    }

    static void write(String path, String xml) throws Exception {
        new RtProject(rt.dir).write(path, xml);
    }

    /** One activity between the process input and output; extra goes into the activity element. */
    static String single(String name, String implement, String extra) {
        // the data links "in" and "out" wire ProcessInput to the activity and the activity to
        // ProcessOutput; mapPolicy order="in" takes the activity input from the first.
        return "<activity name=\"" + name + "\"><input name=\"" + name + "Input\" message=\"\"/><output name=\"" + name + "Output\" message=\"\"/>"
            + "<materialize><mapPolicy order=\"in\"/></materialize>" + implement + extra + "</activity>"
            + GNVProcessEngineTest.dataLink("in", "ProcessInput", name) + GNVProcessEngineTest.dataLink("out", name, "ProcessOutput");
    }

    static String service(String name) {
        return "<implement composer:type=\"Composer Component\"><internal><componenttype name=\"service\"/><componentname name=\"" + name
            + "\"/></internal></implement>";
    }

    /**
     * input document 0 carries the process input; call(id) runs the created process.
     */
    static long create(String process, String input) throws Exception {
        GNVProcessComponent c = (GNVProcessComponent) rt.factory.createXObjectByName("process", process);
        c.setInputDoc(0, GNVProcessEngineTest.parse(input).getOwnerDocument());
        return engine.createProcess(c);
    }

    /** The log entries whose message starts with the text. */
    static int count(Document log, String text) {
        int n = 0;
        NodeList l = log.getElementsByTagName("Message");
        // entries without message text are skipped rather than read as null.
        for (int i = 0; i < l.getLength(); i++)
            if (l.item(i).getFirstChild() != null && l.item(i).getFirstChild().getNodeValue().startsWith(text))
                n++;
        return n;
    }

    /** The process's entries in the engine log of the process database. */
    static Document log(long pid) throws Exception {
        GNVFilterCriteria filter = new GNVFilterCriteria();
        filter.setId(pid);
        return engine.getEngineLogDoc(1, -1, filter);
    }

    static String status(long pid) throws Exception {
        GNVFilterCriteria filter = new GNVFilterCriteria();
        filter.setId(pid);
        return GNVProcessEngineTest.text(engine.getProcessDetailDoc(filter), "ResultStatus", 0);
    }

    @Test
    public void failedActivityIsRetriedByTimerAndSlowOneTimesOut() throws Exception {
        write("service/Fail.xml", GNVProcessEngineTest.service("Fail", "Packages.java.lang.Integer.parseInt(\"x\")"));
        write("service/Sleep.xml", GNVProcessEngineTest.service("Sleep", "Packages.java.lang.Thread.sleep(5000)"));
        // parseInt("x") throws on every run, so the retries are used up and the call ends in a
        // fault.
        write("process/Flaky.xml", process("Flaky", single("Try", service("Fail"), "<wsel:retry maxNumber=\"2\" delayInterval=\"'100ms'\"/>")));
        // the service sleeps 5000 ms against a 300 ms limit; the call returning within 4000 ms
        // shows that the timeout ended it, not the sleep.
        write("process/Slow.xml", process("Slow", single("Wait", service("Sleep"), "<wsel:timeout limit=\"'300ms'\"/>")));

        long flaky = create("Flaky", "<order/>");
        assertTrue(engine.call(flaky).toXML().contains("rtPROCESS016000"));
        assertEquals(3, count(log(flaky), "The activity has started"));       // two retries after the first run
        // each failed run is stored at the error level and read back by it
        Document errors = engine.getEngineLogDoc(1, -1, new GNVFilterCriteria(GNVProcessEngineTest.parse(
            "<Filter><ProcessID>" + flaky + "</ProcessID><LogLevel>4</LogLevel></Filter>")));
        assertEquals(3, count(errors, "Error during activity execution"));
        assertEquals("2", status(flaky));

        long slow = create("Slow", "<order/>");
        long t = System.currentTimeMillis();
        String fault = engine.call(slow).toXML();
        assertTrue(System.currentTimeMillis() - t < 4000);
        assertTrue(fault, fault.contains("<Message>Unhandled Fault: _TimeoutFault</Message>"));
        // 300 is the '300ms' limit of the Wait activity.
        assertTrue(fault.contains("<TimeoutPeriodInMillis>300</TimeoutPeriodInMillis>"));
        assertEquals("2", status(slow));
    }

    @Test
    public void subprocessIsCalledThroughThePendingQueue() throws Exception {
        write("service/Hello.xml", GNVProcessEngineTest.service("Hello", "\"Hello \" + Input.XPath(\"/order/name\")"));
        write("service/Shout.xml", GNVProcessEngineTest.service("Shout", "Input.XPath(\"/greeting/text\") + \"!\""));
        write("process/Greet.xml", GNVProcessEngineTest.PROCESS);
        // the subprocess activity calls Greet, whose two services turn "Ann" into "Hello Ann!".
        write("process/Parent.xml", process("Parent", single("Sub", subprocess("Greet", ""), "")));

        long parent = create("Parent", "<order><name>Ann</name></order>");
        assertTrue(engine.call(parent).toXML().contains("<text>Hello Ann!</text>"));
        assertEquals("1", status(parent));
        assertEquals(1, count(log(parent), "Queued activity waiting for subprocess completion"));
        // once the subprocess has returned, the queued calling activity is gone from the $System
        // queue.
        assertEquals(0, engine.getPendingActivitiesForAddressee("$System").size());
    }

    static String subprocess(String name, String attrs) {
        return "<implement composer:type=\"Subprocess\"" + attrs + "><internal><componenttype name=\"process\"/><componentname name=\"" + name
            + "\"/><operation name=\"Call\"/></internal></implement>";
    }

    static String expr(String tag, String expr) {
        return "<" + tag + ">" + expr + "</" + tag + "><" + tag + "_TYPE>1</" + tag + "_TYPE><" + tag + "_CONTEXT/>";
    }

    static String xaction(String type, String body) {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE>" + body + "</XACTION>";
    }

    @Test
    public void queueActionsWorkOnAWaitingActivity() throws Exception {
        // the Spawn action writes the new process's info to Started; its ProcessID selects the
        // queued activity in each later action.
        String pid = "Started.XPath(\"/ProcessInfo/ProcessID\")";
        write("service/Hello.xml", GNVProcessEngineTest.service("Hello", "\"Hello \" + Input.XPath(\"/order/name\")"));
        // the subprocess's only activity is never available, so the calling activity stays queued
        write("process/Hold.xml", process("Hold", single("Later", service("Hello"),
            "<wsel:availability available=\"expression\" checkAvailable=\"'false'\" durationBetweenChecks=\"'1h'\"/>")));
        // the synchronous call waits for Hold, which never finishes by itself, so Sub stays queued
        // until Desk answers it.
        write("process/Ask.xml", process("Ask", single("Sub", subprocess("Hold", " composer:synchronous=\"true\""), "<wsel:timeout limit=\"'1h'\"/>")));
        String temp = "<XTEMP IDENTIFIER=\"%s\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XTEMP>";
        // the browse comes after the lock and the reassignment, so its Output shows addressee desk
        // and lock holder ann; the return comes after the map that fills Answer.
        write("service/Desk.xml", "<XOBJECT><TYPE>service</TYPE><NAME>Desk</NAME>" + TerminalTestRuntime.io().replace("</XMLFILEINFO>",
            String.format(temp, "Started") + String.format(temp, "Info") + String.format(temp, "Asked") + String.format(temp, "Answer") + "</XMLFILEINFO>")
            + TerminalTestRuntime.actions(
                xaction("processExecuteAction", "<XCOMPONENTACTION mode=\"predefined\"><XCOMPTYPE>process</XCOMPTYPE><XCOMPNAME>Ask</XCOMPNAME>"
                    + "<XCOMPINPUTNAME>Input</XCOMPINPUTNAME><XCOMPOUTPUTNAME>Started</XCOMPOUTPUTNAME></XCOMPONENTACTION>"
                    + "<PROCESS_EXECUTE><EXECUTE_METHOD>Spawn</EXECUTE_METHOD></PROCESS_EXECUTE>"),
                xaction("processActivityLookupAction", "<PROCESS_ACTIVITY_LOOKUP><REQUEST_TYPE>1</REQUEST_TYPE><MAP_TYPE>1</MAP_TYPE>"
                    + expr("PROCESS_ID", pid) + expr("ACTIVITY_NAME", "\"Sub\"") + "<INPUTMESSAGE_ID>Asked</INPUTMESSAGE_ID>"
                    + "<ACTIVITYINFO_ID>Info</ACTIVITYINFO_ID></PROCESS_ACTIVITY_LOOKUP>"),
                xaction("LockUnlockActivityAction", "<LOCK_UNLOCK_ACTIVITY_ACTION><LOCK_ACTIVITY>true</LOCK_ACTIVITY>" + expr("LOCK_FOR", "\"ann\"")
                    + expr("LOCK_DURATION", "\"1h\"") + expr("PROCESSID", pid) + expr("ACTIVITY_NAME", "\"Sub\"") + "</LOCK_UNLOCK_ACTIVITY_ACTION>"),
                xaction("reassignAddresseeAction", "<REASSIGN_ADDRESSEE_ACTION><ACTIVITY_SELECTION>1</ACTIVITY_SELECTION>"
                    + expr("ORIGNINAL_ADDRESSEE", "\"$System\"") + expr("NEW_ADDRESSEE", "\"desk\"") + expr("PROCESSID", pid)
                    + expr("ACTIVITY_NAME", "\"Sub\"") + "</REASSIGN_ADDRESSEE_ACTION>"),
                xaction("browseActivityQueueAction", "<BROWSE_ACTIVITY_QUEUE><BROWSE_ADDRESSEE>\"desk\"</BROWSE_ADDRESSEE><BROWSE_ADDRESSEE_TYPE>1</BROWSE_ADDRESSEE_TYPE>"
                    + "<BROWSE_TARGET>Output.createXPath(\"queue\")</BROWSE_TARGET><BROWSE_TARGET_TYPE>1</BROWSE_TARGET_TYPE></BROWSE_ACTIVITY_QUEUE>"),
                TerminalTestRuntime.map("\"Approved \" + Asked.XPath(\"//name\")", "Answer.createXPath(\"greeting/text\")"),
                xaction("processActivityReturnAction", "<PROCESS_ACTIVITY_RETURN><MAP_TYPE>1</MAP_TYPE><OUPUTMESSAGE_ID>Answer</OUPUTMESSAGE_ID>"
                    + "<ACTIVITYINFO_ID>Info</ACTIVITYINFO_ID></PROCESS_ACTIVITY_RETURN>")) + "</XOBJECT>");

        Document out = GNVProcessEngineTest.parse(((GNVComponent) rt.factory.createXObjectByName("service", "Desk"))
            .executeComponent("<order><name>Ann</name></order>")).getOwnerDocument();
        assertEquals("desk", GNVProcessEngineTest.text(out, "Addressee", 0));
        assertEquals("ann", GNVProcessEngineTest.text(out, "LockedBy", 0));
        // the activity's timeout becomes the record's time to live
        assertEquals(3600, (GNVStringUtil.getDate(GNVProcessEngineTest.text(out, "TimeToLive", 0)).getTime()
            - GNVStringUtil.getDate(GNVProcessEngineTest.text(out, "QueueDate", 0)).getTime()) / 1000, 1);
        long ask = Long.parseLong(GNVProcessEngineTest.text(out, "ProcessID", 0));
        String cid = GNVProcessEngineTest.text(out, "CorrelationID", 0);

        // the answer returned for the queued activity ends the calling process, which ends the
        // subprocess still waiting for its availability check
        assertEquals(3, engine.getState(ask));
        assertTrue(engine.getMessage(ask, "ProcessOutput").toXML().contains("<text>Approved Ann</text>"));
        assertEquals(0, engine.getPendingActivitiesForAddressee("desk").size());
        // the subprocess id follows the first ':' of the correlation ID; for example "...:42"
        // gives 42.
        long hold = Long.parseLong(cid.substring(cid.indexOf(':') + 1));
        assertEquals(1, count(log(hold), "Activity is currently not available, will be re-checked in 1 hours"));
        assertEquals(3, engine.getState(hold));
        // no timed event is left for Hold, so the hourly availability re-check was removed when it
        // ended.
        assertEquals(0, engine.mProcessStorage.getTimedEvents(hold).size());
    }

    @Test
    public void calledProcessResultReachesAnOutputOfAnotherName() throws Exception {
        write("service/Hello.xml", GNVProcessEngineTest.service("Hello", "\"Hello \" + Input.XPath(\"/order/name\")"));
        write("service/Shout.xml", GNVProcessEngineTest.service("Shout", "Input.XPath(\"/greeting/text\") + \"!\""));
        write("process/Greet.xml", GNVProcessEngineTest.PROCESS);
        // the called process's output is named Result, not Output, and the map reads it from
        // there.
        write("service/Caller.xml", "<XOBJECT><TYPE>service</TYPE><NAME>Caller</NAME>" + TerminalTestRuntime.io().replace("</XMLFILEINFO>",
            "<XTEMP IDENTIFIER=\"Result\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XTEMP></XMLFILEINFO>")
            + TerminalTestRuntime.actions(
                xaction("processExecuteAction", "<XCOMPONENTACTION mode=\"predefined\"><XCOMPTYPE>process</XCOMPTYPE><XCOMPNAME>Greet</XCOMPNAME>"
                    + "<XCOMPINPUTNAME>Input</XCOMPINPUTNAME><XCOMPOUTPUTNAME>Result</XCOMPOUTPUTNAME></XCOMPONENTACTION>"
                    + "<PROCESS_EXECUTE><EXECUTE_METHOD>Call</EXECUTE_METHOD></PROCESS_EXECUTE>"),
                TerminalTestRuntime.map("Result.XPath(\"/greeting/text\")", "Output.createXPath(\"answer\")")) + "</XOBJECT>");

        String out = ((GNVComponent) rt.factory.createXObjectByName("service", "Caller")).executeComponent("<order><name>Ann</name></order>");
        assertTrue(out, out.contains("<answer>Hello Ann!</answer>"));
    }

    @Test
    public void faultTextWithAnAmpersandIsReturned() throws Exception {
        // the XML parser turns &amp; into &, so the script fails on "a&b"; the fault text must
        // come back escaped as a&amp;b.
        write("service/Amp.xml", GNVProcessEngineTest.service("Amp", "Packages.java.lang.Integer.parseInt(\"a&amp;b\")"));
        write("process/AmpFlow.xml", process("AmpFlow", single("Try", service("Amp"), "")));

        long pid = create("AmpFlow", "<order/>");
        String fault = engine.call(pid).toXML();
        assertTrue(fault, fault.contains("a&amp;b"));
        assertEquals("2", status(pid));
    }

    /**
     * bounded, so a blocking cluster query fails the test instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void clusterInfoListsTheRunningEngine() throws Exception {
        Document info = GNVXMLFactory.createDocument();
        info.appendChild(info.createElement("EngineInfo"));
        engine.mProcessStorage.appendClusterInfo(info.getDocumentElement());
        // engine1 is the engine name that startEngine gives to saveDBConfig.
        assertEquals("engine1", GNVProcessEngineTest.text(info, "Name", 0));
        assertEquals(1, info.getElementsByTagName("ActiveProcessCount").getLength());
    }
}
