/*
 * Starts a service group for a file service written into a project folder. It checks that the
 * group consumes every event the registered handler hands out and sends replies only for matched
 * cases. The handler answers EVENT calls with the next queued event, or an empty string once the
 * queue is empty, and collects the request of each REPLY call. The connection and component XML
 * are written under demo, and the group finds them through a URLClassLoader over the temporary
 * folder, set as the context class loader. After three requests have been handled, the group is
 * stopped and the collected replies and counters are checked.
 */
package com.syrorio.b2b.ee.jca.xs;

import static org.junit.Assert.*;

import com.ibi.afjca.novell.StandInAdapters;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFStorageFactory;
import com.syrorio.b2b.ee.lwsn.rt.GNVLwsnFileServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.RtProject;
import com.syrorio.b2b.xs.XSWebapp;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An inbound adapter service (the Lawson file service) started by its service group behind the
 * licence check: the listener takes the events of the iWay adapter, the service's switch runs the
 * case whose expression takes the event, and the case's response goes back to the adapter.
 */
public class GXSAdapterServiceGroupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clear() throws Exception {
        // Undoes the three global settings the test makes (the property, the handler and the
        // licence config), so none leaks into other tests even after a failure.
        System.clearProperty("iwaf.storage.factory");
        StandInAdapters.remove("Lawson");
        XSWebapp.behindLicence(null);
    }

    /** A case of the switch: its expression, and a map of the event to the reply's status. */
    static String serviceCase(String expr, String statusExpr) {
        // Unlike the other file's helper, the case has no name and statusExpr is a whole
        // expression, so a reply can use fields of the event itself.
        return "<CASE><ADAPTER_SERVICE_CASE><ADAPTERTYPE>lwsnfileservice</ADAPTERTYPE><INTERACTIONTYPE/><INTERACTIONINFO><EXPRESSION>" + expr
                + "</EXPRESSION></INTERACTIONINFO><INTERACTIONOPTIONS/><INTERACTIONMAP><REQUEST><DOCNAME/></REQUEST>"
                + "<RESPONSE><DOCNAME/><USESCHEMA>true</USESCHEMA><SCHEMAROOT>reply</SCHEMAROOT><MAPMODEL><reply><status/></reply></MAPMODEL>"
                + "<USEFILTER>false</USEFILTER></RESPONSE><INTERACTIONMAPACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map(statusExpr, "ServiceResponse.createXPath(\"reply/status\")")
                + "</XACTIONLIST></INTERACTIONMAPACTIONS></INTERACTIONMAP></ADAPTER_SERVICE_CASE></CASE>";
    }

    @Test
    public void groupListensToTheAdapterAndAnswersEachEventByItsCase() throws Exception {
        // The handler guards the queue with synchronized, and replies is a synchronized list, so
        // both can be used from threads other than the test's.
        LinkedList<String> events = new LinkedList<String>();
        List<String> replies = Collections.synchronizedList(new ArrayList<String>());
        events.add("<file><kind>invoice</kind><name>in-1.txt</name></file>");
        events.add("<file><kind>order</kind><name>in-2.txt</name></file>");
        events.add("<file><kind>note</kind><name>in-3.txt</name></file>");
        StandInAdapters.install("Lawson", (function, config, request) -> {
            // Only REPLY calls are recorded, stripped of whitespace and <?...?> declarations to
            // match the compact expected string.
            if (function.equals("REPLY"))
                replies.add(request.replaceAll("\\s|<\\?[^>]*>", ""));
            synchronized (events) {
                // Only EVENT calls consume the queue, and an empty string means no event is
                // waiting.
                return function.equals("EVENT") && !events.isEmpty() ? events.removeFirst() : "";
            }
        });
        System.setProperty("iwaf.storage.factory", GNVIWAFStorageFactory.class.getName());
        // The runtime gets its own rt folder, apart from the project files written under the
        // temporary root.
        new TerminalTestRuntime(tmp.newFolder("rt")).install(new GNVLwsnFileServiceXObjectFactory());
        // A config is set here and reset to null in clear.
        XSWebapp.behindLicence(new GNVConfig(false));

        String cfg = "&lt;![CDATA[&lt;target&gt;&lt;connection&gt;&lt;param name=\"indir\" value=\"/in\"/&gt;&lt;/connection&gt;&lt;/target&gt;]]&gt;";
        RtProject files = new RtProject(tmp.getRoot());
        // A full XOBJECT file for connection LF, the name the component refers to.
        files.write("demo/connection/LF.xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>connection</TYPE><NAME>LF</NAME>"
                + "<XRESOURCE><RESOURCE_PATH>connection/LF.xml</RESOURCE_PATH><INFOCONN><INFOCONNTYPE>Lawson File Service Connection</INFOCONNTYPE>"
                + "<INFOCONNVARLIST><INFOCONNVAR VARNAME=\"iwaf_adapter_type\">Lawson</INFOCONNVAR><INFOCONNVAR VARNAME=\"iwaf_option\">File Listener</INFOCONNVAR>"
                + "<INFOCONNVAR VARNAME=\"cfg_type\">channel_</INFOCONNVAR><INFOCONNVAR VARNAME=\"cfg_xml\">" + cfg + "</INFOCONNVAR>"
                + "<INFOCONNVAR VARNAME=\"indir\">/in</INFOCONNVAR></INFOCONNVARLIST></INFOCONN></XRESOURCE></XOBJECT>");
        // Two cases, one for invoice and one for order, each mapping a literal plus the file name.
        // The note event matches neither and falls to the empty default case, so it gets no REPLY.
        String switchAction = "<XACTION><XACTIONTYPE>adapterserviceswitchaction</XACTIONTYPE><ADAPTER_SWITCH>"
                + serviceCase("ServiceRequest.XPath('/file/kind') == 'invoice'", "'booked ' + ServiceRequest.XPath('/file/name')")
                + serviceCase("ServiceRequest.XPath('/file/kind') == 'order'", "'ordered ' + ServiceRequest.XPath('/file/name')")
                + "<ADAPTER_DEFAULT_CASE><XACTIONLIST/></ADAPTER_DEFAULT_CASE></ADAPTER_SWITCH></XACTION>";
        files.write("demo/lwsnfileservice/Files.xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>lwsnfileservice</TYPE><NAME>Files</NAME>"
                + TerminalTestRuntime.component("<INFOADAPTER><ADAPTERCONNNAME>LF</ADAPTERCONNNAME></INFOADAPTER>", switchAction) + "</XOBJECT>");

        ClassLoader before = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader project = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()}, getClass().getClassLoader())) {
            // the deployed project is found through the context class loader, as in the server
            Thread.currentThread().setContextClassLoader(project);
            // The service is named demo.Files, matching the folder and name written above, and the
            // group is given the project loader.
            GXSAdapterServiceGroup group = new GXSAdapterServiceGroup("lwsnfileservice", "demo.Files", "Lawson files", null, project, 1);
            group.start();
            assertTrue(group.getServiceInfo(), group.isActive() && group.isReady());
            // All three events count as requests, including the unmatched note; waiting for in-use
            // to reach zero ensures the last one is done.
            TerminalTestRuntime.until(() -> group.getRequestCount() == 3 && group.getInUseCount() == 0);
            group.stop();
            assertFalse(group.isActive());
            // The spaces after booked and ordered are gone because the handler strips all
            // whitespace: booked in-1.txt becomes bookedin-1.txt.
            assertEquals("[<reply><status>bookedin-1.txt</status></reply>, <reply><status>orderedin-2.txt</status></reply>]", replies.toString());
            assertEquals(3, group.getRequestCount());
            // The unmatched note event does not count as a bad request.
            assertEquals(0, group.getBadRequestCount());
        } finally {
            // Restores the previous loader even when an assertion fails, while try-with-resources
            // closes the project loader.
            Thread.currentThread().setContextClassLoader(before);
        }
    }
}
