package com.syrorio.b2b.ee.process.rt.impl;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.db.IGNVProcessStorage;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVDBInit;
import com.syrorio.b2b.ee.process.rt.impl.db.GNVProcessStorageFactory;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.RtProject;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A process of two activities, each running a service, run by the engine of the designer (the
 * runtime engine takes its threads from the server's framework factory, behind the licence
 * check), and stored in an H2 process database made by GNVDBInit.
 */
public class GNVProcessEngineTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static Path configFile;
    static byte[] config;
    static IGNVProcessStorage storage;
    static GNVBaseEngine engine;

    /**
     * the map writes the expression's value to greeting/text of Output, the path Shout reads from
     * Hello's output.
     */
    static String service(String name, String expr) {
        return "<XOBJECT><TYPE>service</TYPE><NAME>" + name + "</NAME><XMLFILEINFO>" + docs() + "</XMLFILEINFO>"
            + "<INFOXMAP><XACTIONLIST><XACTION><XACTIONTYPE>mapaction</XACTIONTYPE><XMAP><XMAPINPUT>" + expr
            + "</XMAPINPUT><XMAPOUTPUT>Output.createXPath(\"greeting/text\")</XMAPOUTPUT></XMAP></XACTION></XACTIONLIST></INFOXMAP></XOBJECT>";
    }

    static String docs() {
        return "<XINPUT IDENTIFIER=\"Input\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE>in.xml</DEFAULT_SAMPLE></XINPUT>"
            + "<XOUTPUT IDENTIFIER=\"Output\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE>out.xml</DEFAULT_SAMPLE></XOUTPUT>";
    }

    /** An activity running a service; its data link (mapPolicy) brings in its input message. */
    static String activity(String name, String dataLink) {
        return "<activity name=\"" + name + "\"><input name=\"" + name + "Input\" message=\"\"/><output name=\"" + name + "Output\" message=\"\"/>"
            + "<materialize><mapPolicy order=\"" + dataLink + "\"/></materialize>"
            + "<implement composer:type=\"Composer Component\"><internal><componenttype name=\"service\"/>"
            + "<componentname name=\"" + name + "\"/></internal></implement></activity>";
    }

    static String dataLink(String name, String source, String target) {
        return "<dataLink name=\"" + name + "\" source=\"" + source + "\" target=\"" + target + "\"/>";
    }

    /**
     * the activities and links are appended in the given order between the ProcessInput source and
     * the ProcessOutput sink.
     */
    static String process(String name, String... activities) {
        StringBuilder sb = new StringBuilder("<XOBJECT><TYPE>process</TYPE><NAME>" + name + "</NAME><XMLFILEINFO>" + docs()
            + "</XMLFILEINFO><INFOXMAP><XACTIONLIST/></INFOXMAP><Version>1.0</Version><flowModel name=\"" + name + "\">"
            + "<flowSource name=\"ProcessInput\"><output name=\"ProcessInput\" message=\"\"/></flowSource>"
            + "<flowSink name=\"ProcessOutput\"><input name=\"ProcessOutput\" message=\"\"/></flowSink>");
        for (String a : activities)
            sb.append(a);
        return sb.append("</flowModel></XOBJECT>").toString();
    }

    /**
     * the control link runs Hello before Shout, and the data links chain the input through both,
     * so for name Ann the output text is "Hello Ann!".
     */
    static final String PROCESS = process("Greet", activity("Hello", "in"), activity("Shout", "mid"),
        "<controlLink name=\"next\" source=\"Hello\" target=\"Shout\"/>",
        dataLink("in", "ProcessInput", "Hello"), dataLink("mid", "Hello", "Shout"), dataLink("out", "Shout", "ProcessOutput"));

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables made
     * by initDB stay for all tests.
     */
    static final String H2 = "jdbc:h2:mem:xcprocess;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void database() throws Exception {
        // GNVDBInit reads the database from the process configuration, which save() writes back
        configFile = Paths.get(GNVProcessConfig.class.getClassLoader().getResource("xc_process_config.xml").toURI());
        config = Files.readAllBytes(configFile);
        GNVDBInit.saveDBConfig("H2", "org.h2.Driver", H2, "", "sa", "", "engine1");
        GNVDBInit.initDB(false);
        // the designer's mode: processes run on the non-persistent engine
        GNVXObjectFactory.setRuntime(false);
        System.setProperty("novell.root", tmp.getRoot().getPath());
        engine = (GNVBaseEngine) GNVEngineFactory.getEngine();
        // a storage of its own on the same database; the test writes the process into it below.
        storage = GNVProcessStorageFactory.getProcessStorage(engine, "H2", "", "org.h2.Driver", H2, "sa", "");
    }

    @AfterClass
    public static void restore() throws Exception {
        Files.write(configFile, config);
        // leaves the factory in runtime mode for the classes that run after.
        GNVXObjectFactory.setRuntime(true);
    }

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    static String text(Document doc, String tag, int i) {
        // throws NullPointerException when the tag is missing, when fewer than i+1 elements have
        // it, or when the element is empty.
        return doc.getElementsByTagName(tag).item(i).getFirstChild().getNodeValue();
    }

    @Test
    public void twoActivityProcessRunsAndIsStored() throws Exception {
        File project = tmp.newFolder("project");
        new RtProject(project).write("service/Hello.xml", service("Hello", "\"Hello \" + Input.XPath(\"/order/name\")"))
            .write("service/Shout.xml", service("Shout", "Input.XPath(\"/greeting/text\") + \"!\""));
        GNVXObjectFactory factory = new GNVXObjectFactory(
            GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, project.getPath()), new GNVConfig(false), null);
        GNVProcessComponent component = new GNVProcessComponent(factory, "process");
        component.readFromDOM(parse(PROCESS));
        component.setInputDoc(0, parse("<order><name>Ann</name></order>").getOwnerDocument());

        long pid = engine.createProcess(component);
        IGNVProcess process = engine.getProcess(pid);
        IGNVMessage result = engine.call(pid);
        assertEquals("Hello Ann!", result.getPart("Output").getElementsByTagName("text").item(0).getFirstChild().getNodeValue());
        assertEquals(3, process.getState());

        // stored as the runtime engine stores it: the process row, its state and its messages
        Document state = GNVXMLFactory.createDocument();
        state.appendChild(state.createElement("process"));
        process.writeState(state.getDocumentElement());
        storage.addProcess(process);
        storage.addMessage(new GNVMessage(pid, "$ProcessState", -1, state));
        storage.addMessage(result);
        assertTrue(new String(storage.getMessage(pid, "ProcessOutput")).contains("Hello Ann!"));

        GNVFilterCriteria filter = new GNVFilterCriteria();
        filter.setId(pid);
        Document detail = storage.getProcessDetailDoc(filter);
        assertEquals("Greet", text(detail, "Name", 0));
        assertEquals("3", text(detail, "Status", 0));
        assertEquals("1", text(detail, "ResultStatus", 0));
        // one Activity entry each for Hello and Shout.
        assertEquals(2, detail.getElementsByTagName("Activity").getLength());
        // the one process stored here; the queue test adds no process.
        assertEquals("1", text(storage.getProcessListDoc(-1, -1, null, "ProcessID"), "TotalRows", 0));
    }

    @Test
    public void queuedActivitiesAreFoundLockedAndReassigned() throws Exception {
        Date now = new Date();
        storage.addQueuedActivity("c1", new GNVPendingActivityRecord(7, "Order", "Approve", "c1", "ann", "high", now, null, null, null,
            new GNVMessage(7, "ApproveInput", -1, (Document) null)));
        GNVPendingActivityRecord rec = (GNVPendingActivityRecord) storage.getQueuedActivity("c1", "");
        assertEquals("5", rec.getPriority());           // a priority that is no number is stored as 5
        assertNull(rec.getExpireDate());
        assertNotNull(storage.getQueuedActivity("c1", "Order"));
        // an empty process name matches any record; a given name must equal the record's
        // ("Order").
        assertNull(storage.getQueuedActivity("c1", "Invoice"));

        // locked until one minute from now.
        storage.lockQueuedActivity("ann", now.getTime() + 60000, 7, "Approve");
        storage.lockQueuedActivity("ann", now.getTime() + 90000, 7, "Approve");   // the holder may lock again
        try {
            storage.lockQueuedActivity("bob", now.getTime() + 60000, 7, "Approve");
            fail("locked by ann");
        } catch (GNVProcessException e) {
            // a lock by another user while ann holds the lock fails with this ID.
            assertEquals("rtPROCESS026002", e.getID());
        }
        storage.unlockQueuedActivity(7, "Approve");
        // after the unlock, another user can take the lock.
        storage.lockQueuedActivity("bob", now.getTime() + 60000, 7, "Approve");

        storage.reassignQueuedActivities("ann", "carl");
        // reassignment goes by the addressee, ann, not by who holds the lock, bob.
        assertEquals(1, storage.getQueuedActivitiesForAddressee("carl").size());
        storage.removeQueuedActivity("c1", "");
        // removed by correlation ID, so the lookup by process 7 and activity name finds nothing.
        assertNull(storage.getQueuedActivity(7, "Approve"));
    }
}
