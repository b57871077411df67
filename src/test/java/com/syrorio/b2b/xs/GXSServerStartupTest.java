/*
 * Starts a Jetty-hosted web application in a temporary folder and captures everything printed to
 * System.out and System.err during the start. The first test starts it unlicensed and expects the
 * refusal and a 503. It then adds two STARTUP entries naming Probe, one enabled and one not,
 * passes the configuration to behindLicence, and expects the banner, one Probe instance, drivers
 * for demo and its lib subproject, and a working Hello service. The second test starts with the
 * shipped configuration and checks the JMS start-up output and the listener list. stop clears the
 * licence override, so later tests start unlicensed.
 */
package com.syrorio.b2b.xs;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.jms.xs.GXSMsgServiceListenerList;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.servlet.GXSClearCacheServlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The web application's start in Jetty: without a licence key the start prints the refusal and
 * services are refused; behind the licence check the start-up servlet prints the banner and makes
 * each enabled XC_STARTUP_CLASS (from the shipped configuration, the JMS services of the shipped
 * system directory), and the clear-cache servlet registers the project's drivers.
 */
public class GXSServerStartupTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private XSWebapp mApp;

    /** A class the configuration names as XC_STARTUP_CLASS. */
    public static class Probe
    {
        /**
         * The count is static so it can be read from the test after the start-up code makes the
         * instance; it is reset to 0 before the measured start.
         */
        static int made;
        public Probe() { made++; }
    }

    @After public void stop() throws Exception
    {
        // mApp is null when a test fails before creating it.
        if (mApp != null)
            mApp.stop();
        // behindLicence keeps its configuration statically, so clearing it stops one test's
        // licence from reaching the next.
        XSWebapp.behindLicence(null);
    }

    private String startCapturing(String override) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldOut = System.out, oldErr = System.err;
        // Autoflush with UTF-8 puts all output in the buffer, which is later decoded with the same
        // charset.
        PrintStream both = new PrintStream(out, true, "UTF-8");
        System.setOut(both);
        System.setErr(both);
        try
        {
            mApp.start(override);
        }
        finally
        {
            // Restoring the streams in finally keeps later output visible even when start throws.
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        return out.toString("UTF-8");
    }

    @Test public void startsBannerStartupClassesAndDriversBehindTheLicence() throws Exception
    {
        mApp = new XSWebapp(tmp.getRoot());
        mApp.write("demo/service/Hello.xml", XSWebapp.service("Hello", new String[] {"Input"},
            "\"Hello \" + Input.XPath(\"//name\")", "Output.createXPath(\"greeting/text\")"));

        String printed = startCapturing(null);
        assertTrue(printed, printed.contains("License check failed"));
        assertTrue(printed, printed.contains("The server cannot start: the licence check failed"));
        // Element 0 of get's result is the HTTP status and element 1 is the body, as the last
        // assertion uses it.
        assertEquals("503", mApp.get("/service/Hello?name=Ann")[0]);
        mApp.stop();

        GNVConfig config = new GNVConfig(false);
        Document doc = config.getDocument();
        // One entry is enabled and one disabled; the expected count of 1 shows that only the
        // enabled entry's class is made.
        for (String enabled : new String[] {"true", "false"})
        {
            Element part = (Element) doc.getDocumentElement().appendChild(doc.createElement("STARTUP"));
            Element licence = (Element) part.appendChild(doc.createElement("ENABLER_LICENSE"));
            licence.setAttribute("enabled", enabled);
            part.appendChild(doc.createElement("XC_STARTUP_CLASS")).appendChild(doc.createTextNode(Probe.class.getName()));
        }
        XSWebapp.behindLicence(config);
        // SUBPROJECTS.xml lists a lib context, which is why a driver is expected for lib as well
        // as for demo.
        mApp.write("demo/SUBPROJECTS.xml", "<SUBPROJECTS><PROJECT context=\"lib\"/></SUBPROJECTS>");
        Probe.made = 0;
        // The clear-cache servlet with deploycontext demo is what registers the drivers checked
        // below.
        printed = startCapturing(XSWebapp.servlet("ClearCache", null, null, XSWebapp.param("deploycontext", "demo")));
        assertTrue(printed, printed.contains("Composer") && printed.contains("core version 5.2"));
        assertEquals(1, Probe.made);
        assertNotNull(GXSClearCacheServlet.getObjectStoreDriver("demo"));
        assertNotNull(GXSClearCacheServlet.getObjectStoreDriver("lib"));
        assertTrue(mApp.get("/service/Hello?name=Ann")[1].contains("<text>Hello Ann</text>"));
    }

    @Test public void shippedStartupStartsTheJmsServicesOfTheShippedSystemDirectory() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        mApp = new XSWebapp(tmp.getRoot());
        String printed = startCapturing(null);
        // the JMS start-up class of xconfig.xml reads lib/jmsservices.xml of XC_DIR; the process one is off
        assertTrue(printed, printed.contains("Starting the JMS services.") && printed.contains("JMS services started: Yes"));
        assertFalse(printed, printed.contains("Business process engine"));
        // The listener list text carries a JMS_SERVICES_LIST element, while the info enumeration
        // holds no entries.
        assertTrue(GXSMsgServiceListenerList.getListenerList().contains("<JMS_SERVICES_LIST"));
        assertFalse(GXSMsgServiceListenerList.getListenerListInfo().hasMoreElements());
    }
}
