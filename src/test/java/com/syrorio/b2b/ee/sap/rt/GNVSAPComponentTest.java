/*
 * Runs SAP components end to end through TerminalTestRuntime against Z_ORDER, a function module
 * whose Java handler is registered with StandInSystem in start. The component tests write an SAP
 * connection and one or more components into a project under the temporary folder, execute a
 * component by name with an order document and check its output. start must run before every test,
 * since it starts the system and installs GNVSAPXObjectFactory, and stop shuts the system down.
 * The handler and the assertions share the calls list, whose entries show how often the module ran
 * and with which customer.
 */
package com.syrorio.b2b.ee.sap.rt;

import static org.junit.Assert.*;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.StandInSystem;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.rt.GNVComponent;
import com.syrorio.b2b.rt.GNVException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SAP components against the in-memory SAP system of the JCo stand-in: an RFC action sets the
 * imports and an input table of a function module from its request document, the module (a Java
 * handler) runs, and its exports and changed table come back in the response document.
 */
public class GNVSAPComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInSystem sap;
    private TerminalTestRuntime rt;
    private final List<String> calls = new ArrayList<String>();

    /** Z_ORDER: TOTAL = QTY * the sum of the item prices; adds a FREIGHT row to ITEMS; NOSTOCK for material 0. */
    @Before
    public void start() throws Exception {
        // Z_ORDER imports CUSTOMER and QTY, exports TOTAL and STATUS and has one table, ITEMS. The
        // handler checks every row before it appends, so NOSTOCK leaves the table and the exports
        // untouched, and FREIGHT is never part of the sum.
        sap = StandInSystem.start("127.0.0.1", "00", "100", "RFCUSER", "secret").function("Z_ORDER", "CUSTOMER:CHAR,QTY:INT",
                "TOTAL:INT,STATUS:CHAR", "ITEMS(MATNR:CHAR,PRICE:INT)", f -> {
                    JCO.ParameterList in = f.getImportParameterList();
                    JCO.Table items = f.getTableParameterList().getTable("ITEMS");
                    // Recorded before the rows are checked, so a call that ends in NOSTOCK still
                    // adds its customer to calls.
                    calls.add(in.getField("CUSTOMER").getString());
                    int sum = 0;
                    for (int i = 0; i < items.getNumRows(); i++) {
                        items.setRow(i);
                        if (items.getField("MATNR").getString().equals("0"))
                            throw new JCO.AbapException("NOSTOCK", "Material 0 is not in stock");
                        // The Integer cast relies on PRICE being declared INT.
                        sum += ((Integer) items.getField("PRICE").getValue()).intValue();
                    }
                    items.appendRow();
                    items.getField("MATNR").setValue("FREIGHT");
                    items.getField("PRICE").setValue("5");
                    // With one row priced 12 and QTY 3, TOTAL is 12 * 3 = 36.
                    f.getExportParameterList().getField("TOTAL").setValue(Integer.valueOf(sum * ((Integer) in.getField("QTY").getValue()).intValue()));
                    f.getExportParameterList().getField("STATUS").setValue("booked for " + in.getField("CUSTOMER").getString());
                });
        rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVSAPXObjectFactory());
    }

    @After
    public void stop() {
        sap.shutdown();
    }

    /**
     * Writes an SAP Connection whose system number, client and user match the system started in
     * start, so a different password makes the logon fail. source chooses Pooled or Non-Pooled,
     * and poolSize sets POOLINITMAXSIZE.
     */
    void connection(String name, String source, String password, String poolSize) throws Exception {
        rt.connection(name, "SAP Connection", "HOST", "127.0.0.1", "SYSTEMNUM", "00", "CLIENTNUM", "100", "LANGUAGE", "EN", "userid",
                "RFCUSER", "password", password, "CONNSOURCE", source, "SESSIONTIMEOUT", "1", "SESSIONKEEPALIVEDELAY", "1",
                "POOLINITMAXSIZE", poolSize);
    }

    /** An SAPRFCAction of Z_ORDER: maps the order of Input in and the results to Output. */
    static String rfcAction() {
        // The request holds one ITEMS row, built from the single matnr and price of the order.
        String before = TerminalTestRuntime.map("Input.XPath(\"/order/customer\")", "Req.createXPath(\"SAPREQUEST/SIMPLE_IMPORTS/CUSTOMER\")")
                + TerminalTestRuntime.map("Input.XPath(\"/order/qty\")", "Req.createXPath(\"SAPREQUEST/SIMPLE_IMPORTS/QTY\")")
                + TerminalTestRuntime.map("Input.XPath(\"/order/matnr\")", "Req.createXPath(\"SAPREQUEST/TABLES/ITEMS/item/MATNR\")")
                + TerminalTestRuntime.map("Input.XPath(\"/order/price\")", "Req.createXPath(\"SAPREQUEST/TABLES/ITEMS/item/PRICE\")");
        // item[2] is the row after the one sent, which is the FREIGHT row the handler appends;
        // XPath counts from 1.
        String after = TerminalTestRuntime.map("Resp.XPath(\"/SAPRESPONSE/SIMPLE_EXPORTS/TOTAL\")", "Output.createXPath(\"result/total\")")
                + TerminalTestRuntime.map("Resp.XPath(\"/SAPRESPONSE/SIMPLE_EXPORTS/STATUS\")", "Output.createXPath(\"result/status\")")
                + TerminalTestRuntime.map("Resp.XPath(\"/SAPRESPONSE/TABLES/ITEMS/item[2]/MATNR\")", "Output.createXPath(\"result/extra\")");
        // The MAPMODEL blocks give the shape of the Req and Resp documents, which the
        // BEFOREEXECUTE and AFTEREXECUTE mappings address by those DOCNAMEs.
        return "<XACTION><XACTIONTYPE>SAPRFCAction</XACTIONTYPE><SAPRFCAction><SAPFUNCTIONNAME>Z_ORDER</SAPFUNCTIONNAME><SAPRFCOPTIONS/>"
                + "<SAPREQUEST><USEMAPMODEL>true</USEMAPMODEL><DOCNAME>Req</DOCNAME><ATTRIBUTES>true</ATTRIBUTES><MAPMODEL>"
                + "<SIMPLE_IMPORTS><CUSTOMER/><QTY/></SIMPLE_IMPORTS><TABLES><ITEMS><item><MATNR/><PRICE/></item></ITEMS></TABLES></MAPMODEL></SAPREQUEST>"
                + "<SAPRESPONSE><USEMAPMODEL>true</USEMAPMODEL><DOCNAME>Resp</DOCNAME><ATTRIBUTES>true</ATTRIBUTES><MAPMODEL>"
                + "<SIMPLE_EXPORTS><TOTAL/><STATUS/></SIMPLE_EXPORTS><TABLES><ITEMS><item><MATNR/><PRICE/></item></ITEMS></TABLES></MAPMODEL></SAPRESPONSE>"
                + "<FUNCTIONMAP><FUNCTIONMAPACTIONS><BEFOREEXECUTE><XACTIONLIST>" + before + "</XACTIONLIST></BEFOREEXECUTE>"
                + "<AFTEREXECUTE><XACTIONLIST>" + after + "</XACTIONLIST></AFTEREXECUTE></FUNCTIONMAPACTIONS></FUNCTIONMAP></SAPRFCAction></XACTION>";
    }

    void sapComponent(String name, String connection, String... xactions) throws Exception {
        rt.write("sap", name, TerminalTestRuntime.component("<SAPCONNNAME>" + connection + "</SAPCONNNAME>", xactions));
    }

    /**
     * Creates the component by name from the runtime's factory and returns the text its
     * executeComponent returns.
     */
    String run(String name, String input) throws Exception {
        return ((GNVComponent) rt.factory.createXObjectByName("sap", name)).executeComponent(input);
    }

    static String text(String out) {
        // Strips all whitespace, so the assertions ignore layout but also lose inner spaces:
        // booked for ACME is matched as bookedforACME.
        return out.replaceAll("\\s+", "");
    }

    @Test
    public void rfcActionCallsFunctionModuleOverDirectConnection() throws Exception {
        connection("R3", "Non-Pooled", "secret", "1");
        sapComponent("Order", "R3", rfcAction());
        String out = text(run("Order", "<order><customer>ACME</customer><qty>3</qty><matnr>M-1</matnr><price>12</price></order>"));
        // One direct call, recorded with the request's customer.
        assertEquals("[ACME]", calls.toString());
        assertTrue(out, out.contains("<total>36</total>") && out.contains("<status>bookedforACME</status>") && out.contains("<extra>FREIGHT</extra>"));
    }

    /**
     * A pool of one client: the execute-SAP action runs a second SAP component on the client of
     * the first, so the pool is not exhausted.
     */
    @Test
    public void executeSapActionRunsChildOnTheParentsPooledClient() throws Exception {
        connection("R3", "Pooled", "secret", "1");
        sapComponent("Order", "R3", rfcAction());
        // Parent first runs its own RFC action, then the executesapaction runs Order with Parent's
        // Input and Output documents.
        sapComponent("Parent", "R3", rfcAction(), "<XACTION><XACTIONTYPE>executesapaction</XACTIONTYPE><XCOMPONENTACTION><XCOMPTYPE>sap</XCOMPTYPE>"
                + "<XCOMPNAME>Order</XCOMPNAME><XCOMPINPUTNAME>Input</XCOMPINPUTNAME><XCOMPOUTPUTNAME>Output</XCOMPOUTPUTNAME></XCOMPONENTACTION></XACTION>");
        String out = text(run("Parent", "<order><customer>ACME</customer><qty>2</qty><matnr>M-1</matnr><price>10</price></order>"));
        // Two entries show the module ran once for Parent and once for Order over the single
        // pooled client.
        assertEquals("[ACME, ACME]", calls.toString());
        // 2 * 10 = 20.
        assertTrue(out, out.contains("<total>20</total>"));
    }

    /** A logon the system refuses and an ABAP exception of the module both fail the component, with JCo's key kept. */
    @Test
    public void logonFailureAndAbapExceptionFailTheComponent() throws Exception {
        connection("BAD", "Non-Pooled", "wrong", "1");
        sapComponent("Refused", "BAD", rfcAction());
        assertEquals("RFC_ERROR_LOGON_FAILURE", jcoKey(() -> run("Refused", "<order><customer>A</customer><qty>1</qty><matnr>M</matnr><price>1</price></order>")));
        connection("R3", "Non-Pooled", "secret", "1");
        sapComponent("Order", "R3", rfcAction());
        // Material 0 makes the handler throw NOSTOCK, whose key is the one checked.
        assertEquals("NOSTOCK", jcoKey(() -> run("Order", "<order><customer>A</customer><qty>1</qty><matnr>0</matnr><price>1</price></order>")));
    }

    /** A namespaced SAP name such as /BIC/QTY becomes an element name that a document accepts. */
    @Test
    public void leadingSlashOfNamespacedNameIsEncoded() throws Exception {
        // The wrapper is built with null, so the name conversion needs no connection.
        String name = new GNVSAPJCoWrapper(null).SAPToXMLFieldName("/BIC/QTY");
        assertEquals("_--2fBIC-_QTY", name);
        // createElement throws a DOMException for an invalid name, so reaching the end of the test
        // proves the encoded name is accepted.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(name);
    }

    /**
     * Like Runnable, but its run may throw checked exceptions, so the lambdas above can call run.
     */
    interface Run {
        void run() throws Exception;
    }

    /**
     * Returns the key when the root of the GNVException is a JCO.Exception and rethrows any other
     * GNVException; other exceptions pass straight through. A run that throws nothing reaches
     * fail, which throws AssertionError, so the final return is never reached.
     */
    static String jcoKey(Run r) throws Exception {
        try {
            r.run();
        } catch (GNVException e) {
            if (e.getRootException() instanceof JCO.Exception)
                return ((JCO.Exception) e.getRootException()).getKey();
            throw e;
        }
        fail("the component should fail");
        return null;
    }
}
