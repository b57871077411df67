/*
 * Runs a baan adapter component whose connection resolves through JNDI to TestEIS, an in-memory
 * CCI adapter, and checks both the component output and what TestEIS recorded. The test wires a
 * ConnectorServer into the factory and defines the connection. It then points
 * java.naming.factory.initial at TestEIS.Naming and binds TestEIS under the factory name derived
 * from the connection; only after that is the component executed. clear undoes the property and
 * the bindings after each test.
 */
package com.syrorio.b2b.ee.jca.rt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.baan.rt.GNVBaanXObjectFactory;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.xs.GXSNonJ2EEFrameworkFactory;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JCA actions of an adapter component in a server with connectors: the adapter's connection
 * factory is looked up by JNDI and is the tests' own CCI adapter (TestEIS); interactions send
 * their request document through it, and local transactions commit or roll back its work.
 */
public class GNVAdapterComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The framework factory of a server that has connectors, found by JNDI under eis/. */
    static class ConnectorServer extends GXSNonJ2EEFrameworkFactory {
        public boolean isConnectorSupported() {
            return true;
        }

        /**
         * Prefix under which connector factories are named in JNDI.
         */
        public String getConnectorJNDIPrefix() {
            return "eis/";
        }
    }

    @After
    public void clear() {
        // The JNDI factory property and the static bindings are process-wide, so both are cleared
        // after each test.
        System.clearProperty("java.naming.factory.initial");
        TestEIS.Naming.BINDINGS.clear();
    }

    /** An interaction action putting key=value[expr], its count mapped to Output/counts/key. */
    static String put(String key, String valueExpr) {
        // The request document carries the key as a literal and the value from valueExpr; e.g.
        // put("b", "\"2\"") sends put/key=b and put/value=2. After execution the response's count
        // is mapped to Output/counts/key.
        return "<XACTION><XACTIONTYPE>interactionaction</XACTIONTYPE><interactionaction><ADAPTERTYPE>baan</ADAPTERTYPE>"
                + "<INTERACTIONTYPE>IWAFInteractionSpec</INTERACTIONTYPE><INTERACTIONINFO><COMPNAME>Values</COMPNAME><COMPLOCATION/></INTERACTIONINFO>"
                + "<INTERACTIONOPTIONS/><INTERACTIONMAP>"
                + "<REQUEST><DOCNAME>Req" + key + "</DOCNAME><USESCHEMA>true</USESCHEMA><SCHEMAROOT>put</SCHEMAROOT><MAPMODEL><put><key/><value/></put></MAPMODEL><USEFILTER>false</USEFILTER></REQUEST>"
                + "<RESPONSE><DOCNAME>Resp" + key + "</DOCNAME><USESCHEMA>true</USESCHEMA><SCHEMAROOT>result</SCHEMAROOT><MAPMODEL><result><count/></result></MAPMODEL><USEFILTER>false</USEFILTER></RESPONSE>"
                + "<INTERACTIONMAPACTIONS><BEFOREEXECUTEACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map("\"" + key + "\"", "Req" + key + ".createXPath(\"put/key\")")
                + TerminalTestRuntime.map(valueExpr, "Req" + key + ".createXPath(\"put/value\")")
                + "</XACTIONLIST></BEFOREEXECUTEACTIONS><AFTEREXECUTEACTIONS><XACTIONLIST>"
                + TerminalTestRuntime.map("Resp" + key + ".XPath(\"/result/count\")", "Output.createXPath(\"counts/" + key + "\")")
                + "</XACTIONLIST></AFTEREXECUTEACTIONS></INTERACTIONMAPACTIONS></INTERACTIONMAP></interactionaction></XACTION>";
    }

    static String tx(String what) {
        return "<XACTION><XACTIONTYPE>localtransaction</XACTIONTYPE><LOCALTRANSACTION>" + what + "</LOCALTRANSACTION></XACTION>";
    }

    @Test
    public void interactionsAndLocalTransactionsGoThroughTheJndiConnectionFactory() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVBaanXObjectFactory());
        ConnectorServer server = new ConnectorServer();
        // The framework factory and the object factory reference each other; both links are set
        // before any component is created.
        server.setGNVXObjectFactory(rt.factory);
        rt.factory.setFrameworkFactory(server);
        rt.connection("EIS", "Baan Connection", "iwaf_adapter_type", "Baan", "iwaf_option", "Basic", "cfg_type", "service_", "cfg_xml", "",
                "DataBaseDriver", "org.example.Driver", "DataBaseURL", "baan://127.0.0.1/db", "user", "baan", "password", "secret",
                "jca_initialPoolSize", "1", "jca_maxPoolSize", "2");
        TestEIS eis = new TestEIS();
        // Makes TestEIS.Naming the initial context factory, so JNDI lookups read its static
        // BINDINGS map.
        System.setProperty("java.naming.factory.initial", TestEIS.Naming.class.getName());
        GNVConnectionComponent conn = (GNVConnectionComponent) rt.factory.createXObjectByName("connection", "EIS");
        // The connection component must exist first, because the bound name is derived from it;
        // binding under that name gives the adapter eis.
        TestEIS.Naming.BINDINGS.put(GNVIWAFBaseAdapterInterface.getConnFactoryName(conn), eis);
        rt.write("baan", "Values", TerminalTestRuntime.component("<INFOADAPTER><ADAPTERCONNNAME>EIS</ADAPTERCONNNAME></INFOADAPTER>",
                put("a", "Input.XPath(\"/in/a\")"), tx("begin"), put("b", "\"2\""), tx("rollback"), tx("begin"), put("c", "\"3\""), tx("commit")));

        String out = ((GNVComponent) rt.factory.createXObjectByName("baan", "Values")).executeComponent("<in><a>1</a></in>")
                .replaceAll("\\s+", "");

        // Each count is the number of stored values after that put: a makes 1, b makes 2, and once
        // the rollback drops b, c makes 2 again.
        assertTrue(out, out.contains("<counts><a>1</a><b>2</b><c>2</c></counts>"));
        // Only a and c remain; the TreeMap orders the keys so the string is stable.
        assertEquals("{a=1, c=3}", new java.util.TreeMap<String, String>(eis.values).toString());
        // One connect and one close surround all the work, with the transaction calls in the
        // script's order.
        assertEquals(Arrays.asList("connect", "put a", "begin", "put b", "rollback", "begin", "put c", "commit", "close"), eis.journal);
    }

    @Test
    public void timedAcquireOfTheSemaphoreFailsWhenNothingIsReleased() throws Exception {
        GNVSemaphore sem = new GNVSemaphore();
        try {
            // Nothing has released the semaphore, so the timed acquire must fail with a
            // GNVAdapterException instead of waiting on.
            sem.acquire(10);
            fail("acquired a semaphore that was never released");
        } catch (GNVAdapterException e) {
            assertTrue(e.getAllMessages(), e.getAllMessages().contains("not released within the timeout"));
        }
        // After one release, the same timed acquire succeeds.
        sem.release();
        sem.acquire(10);
    }
}
