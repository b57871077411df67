/*
 * Runs one interaction component per ERP adapter type and checks that each request reaches the
 * handler registered under that adapter's name, together with the target configuration of its
 * connection. For each of the five rows of adapters, the test installs the XObject factory and
 * registers with StandInAdapters a handler that echoes the adapter name, the function, the user
 * and host params and the request text. It then writes a connection and a Lookup component for
 * that row. Only after all five are set up are the components run. The finally block removes every
 * handler even when an assertion fails.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import static org.junit.Assert.*;

import com.ibi.afjca.novell.StandInAdapters;
import com.ibi.common.INode;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.baan.rt.GNVBaanXObjectFactory;
import com.syrorio.b2b.ee.lwsn.rt.GNVLwsnXObjectFactory;
import com.syrorio.b2b.ee.orac.rt.GNVOracXObjectFactory;
import com.syrorio.b2b.ee.psft.rt.GNVPsftXObjectFactory;
import com.syrorio.b2b.ee.sbl.rt.GNVSblXObjectFactory;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The iWay ERP adapters outside a J2EE server: each adapter's managed connection factory makes
 * the connection factory of the iWay container (stand-in), whose storage is the project's pass-in
 * storage reading the target configuration the connection carries; the adapter (a stand-in of the
 * ERP's iWay adapter) runs the request of an interaction action with that configuration.
 */
public class GNVIWAFAdaptersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clear() {
        // Clears the storage factory property the test sets, so it does not reach other tests in
        // the JVM.
        System.clearProperty("iwaf.storage.factory");
    }

    /**
     * Builds an interaction action of the given type. Before execution, Input's /in/item is mapped
     * into Req's request/item; after it, Resp's /response/answer goes to Output's out/answer. So
     * for <in><item>42</item></in>, the adapter's answer text ends up in the component output.
     */
    static String interaction(String type) {
        return "<XACTION><XACTIONTYPE>interactionaction</XACTIONTYPE><interactionaction><ADAPTERTYPE>" + type + "</ADAPTERTYPE>"
                + "<INTERACTIONTYPE>IWAFInteractionSpec</INTERACTIONTYPE><INTERACTIONINFO><COMPNAME>Lookup</COMPNAME><COMPLOCATION/></INTERACTIONINFO>"
                + "<INTERACTIONOPTIONS/><INTERACTIONMAP>"
                + "<REQUEST><DOCNAME>Req</DOCNAME><USESCHEMA>true</USESCHEMA><SCHEMAROOT>request</SCHEMAROOT><MAPMODEL><request><item/></request></MAPMODEL><USEFILTER>false</USEFILTER></REQUEST>"
                + "<RESPONSE><DOCNAME>Resp</DOCNAME><USESCHEMA>true</USESCHEMA><SCHEMAROOT>response</SCHEMAROOT><MAPMODEL><response><answer/></response></MAPMODEL><USEFILTER>false</USEFILTER></RESPONSE>"
                + "<INTERACTIONMAPACTIONS><BEFOREEXECUTEACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map("Input.XPath(\"/in/item\")", "Req.createXPath(\"request/item\")")
                + "</XACTIONLIST></BEFOREEXECUTEACTIONS><AFTEREXECUTEACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map("Resp.XPath(\"/response/answer\")", "Output.createXPath(\"out/answer\")")
                + "</XACTIONLIST></AFTEREXECUTEACTIONS></INTERACTIONMAPACTIONS></INTERACTIONMAP></interactionaction></XACTION>";
    }

    /** The value of the connection parameter of the target configuration. */
    static String param(com.ibi.common.IDocument config, String name) {
        // Walks the param children of the connection element and returns the value attribute of
        // the first whose name attribute matches; with no match it returns null, which the handler
        // would echo as the text null.
        for (Object p : config.getRootTree().findChildByName("connection").getAllChildren("param"))
            if (name.equals(((INode) p).getAttribute("name")))
                return ((INode) p).getAttribute("value");
        return null;
    }

    @Test
    public void eachAdapterRunsItsRequestWithTheConnectionsTargetConfiguration() throws Exception {
        // Each row holds the factory, the adapter type, the adapter name and the connection type.
        // The type names the component folder and connection, and the name keys the handler.
        Object[][] adapters = { { new GNVBaanXObjectFactory(), "baan", "Baan", "Baan Connection" },
                { new GNVLwsnXObjectFactory(), "lwsn", "Lawson", "Lawson Connection" },
                { new GNVOracXObjectFactory(), "orac", "Oracle Applications", "Oracle Applications Connection" },
                { new GNVPsftXObjectFactory(), "psft", "PeopleSoft", "PeopleSoft Connection" },
                { new GNVSblXObjectFactory(), "sbl", "Siebel", "Siebel Connection" } };
        System.setProperty("iwaf.storage.factory", GNVIWAFStorageFactory.class.getName());
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot());
        for (Object[] a : adapters) {
            String type = (String) a[1], name = (String) a[2];
            rt.install((IGNVInstallableXObjectFactory) a[0]);
            // The handler removes whitespace and every tag from the request, so
            // <request><item>42</item></request> reduces to 42 in the answer.
            StandInAdapters.install(name, (function, config, request) -> "<response><answer>" + name + " " + function + " as "
                    + param(config, "user") + " on " + param(config, "host") + ": " + request.replaceAll("\\s|<[^>]*>", "") + "</answer></response>");
            // Entity-escaped XML in a CDATA block whose connection holds a host param and a user
            // param u-<type>. param reads both back from the configuration the handler receives.
            String cfg = "&lt;![CDATA[&lt;target&gt;&lt;connection&gt;&lt;param name=\"host\" value=\"127.0.0.1\"/&gt;&lt;param name=\"user\" value=\"u-"
                    + type + "\"/&gt;&lt;/connection&gt;&lt;/target&gt;]]&gt;";
            // Each connection is named C plus the type, the name the component gives in
            // ADAPTERCONNNAME.
            rt.connection("C" + type, (String) a[3], "iwaf_adapter_type", name, "iwaf_option", "Basic", "cfg_type", "service_", "cfg_xml", cfg,
                    "user", "u-" + type, "password", "secret", "jca_initialPoolSize", "1", "jca_maxPoolSize", "2");
            rt.write(type, "Lookup", TerminalTestRuntime.component("<INFOADAPTER><ADAPTERCONNNAME>C" + type + "</ADAPTERCONNNAME></INFOADAPTER>",
                    interaction(type)));
        }
        try {
            for (Object[] a : adapters) {
                String out = ((GNVComponent) rt.factory.createXObjectByName((String) a[1], "Lookup")).executeComponent("<in><item>42</item></in>");
                // The expected text proves the function passed was PROCESS and that the user came
                // from this row's own configuration; out is the assertion message, so a mismatch
                // shows the whole output.
                assertTrue(out, out.contains("<answer>" + a[2] + " PROCESS as u-" + a[1] + " on 127.0.0.1: 42</answer>"));
            }
        } finally {
            for (Object[] a : adapters)
                StandInAdapters.remove((String) a[2]);
        }
    }
}
