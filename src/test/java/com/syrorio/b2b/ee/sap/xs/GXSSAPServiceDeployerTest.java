/*
 * Checks that an SAP service deployed through the deployer servlet answers RFC calls from an
 * in-memory SAP system. The test writes a connection and a service definition into a temporary
 * webapp, starts the servlet, and calls the program ID until the server has registered at the
 * gateway. A function with a switch case gets its mapped price, and one without a case gets empty
 * exports. The licence setting and the in-memory system are reset in the finally block. After
 * that, the test checks that stopping the webapp removed the registration.
 */
package com.syrorio.b2b.ee.sap.xs;

import static org.junit.Assert.*;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.StandInSystem;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;

import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An SAP service deployed by the deployer servlet in Jetty, behind the licence check: its RFC
 * server registers at the gateway of the in-memory SAP system, and a call the system makes to the
 * program ID runs the case of the service switch that matches the called function.
 */
public class GXSSAPServiceDeployerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String connection(String name, String... vars) {
        StringBuilder sb = new StringBuilder("<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>connection</TYPE><NAME>")
                .append(name).append("</NAME><XRESOURCE><RESOURCE_PATH>connection/").append(name)
                .append(".xml</RESOURCE_PATH><INFOCONN><INFOCONNTYPE>SAP Service Connection</INFOCONNTYPE><INFOCONNVARLIST>");
        for (int i = 0; i < vars.length; i += 2)
            sb.append("<INFOCONNVAR VARNAME=\"").append(vars[i]).append("\">").append(vars[i + 1]).append("</INFOCONNVAR>");
        return sb.append("</INFOCONNVARLIST></INFOCONN></XRESOURCE></XOBJECT>").toString();
    }

    /** The service: Z_GET_PRICE answers with a price text made from the material number; other functions have no case. */
    static String service() {
        // The map action reads MATNR from the request's simple imports and writes the price text
        // to the PRICE export, so MATNR "M-1" yields "12.50 EUR for M-1".
        String map = TerminalTestRuntime.map("\"12.50 EUR for \" + SAPServiceRequest.XPath(\"/SAPSERVICEREQUEST/SIMPLE_IMPORTS/MATNR\")",
                "SAPServiceResponse.createXPath(\"SAPSERVICERESONSE/SIMPLE_EXPORTS/PRICE\")");
        // The switch compares the called function name with the literal Z_GET_PRICE, since the
        // expression flag is false. The request and response map models name the MATNR and PRICE
        // fields the map action uses, and the default case has an empty action list.
        String switchAction = "<XACTION><XACTIONTYPE>sapserviceswitchaction</XACTIONTYPE><FUNC_SWITCH><FUNC_EXPR>SAP_FUNCTION_NAME</FUNC_EXPR>"
                + "<FUNC_CASE><FUNCCASE_ORDER>0</FUNCCASE_ORDER><FUNCCASE_EXPR_FLAG>false</FUNCCASE_EXPR_FLAG>"
                + "<FUNCCASE_EXPR_VALUE>Z_GET_PRICE</FUNCCASE_EXPR_VALUE><FUNCCASE_OPTIONS/>"
                + "<SAPREQUEST><USEMAPMODEL>true</USEMAPMODEL><ATTRIBUTES>true</ATTRIBUTES><MAPMODEL><SIMPLE_IMPORTS><MATNR/></SIMPLE_IMPORTS></MAPMODEL></SAPREQUEST>"
                + "<SAPRESPONSE><USEMAPMODEL>true</USEMAPMODEL><ATTRIBUTES>true</ATTRIBUTES><MAPMODEL><SIMPLE_EXPORTS><PRICE/></SIMPLE_EXPORTS></MAPMODEL></SAPRESPONSE>"
                + "<FUNCCASE_ACTIONLIST><XACTIONLIST>" + map + "</XACTIONLIST></FUNCCASE_ACTIONLIST></FUNC_CASE>"
                + "<FUNC_DEFAULT_CASE><XACTIONLIST/></FUNC_DEFAULT_CASE></FUNC_SWITCH></XACTION>";
        return "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>sapservice</TYPE><NAME>Inbound</NAME>"
                + TerminalTestRuntime.component("<SAPCONNNAME>GW</SAPCONNNAME>", switchAction) + "</XOBJECT>";
    }

    /** The group starter registers the server on its own thread: the first call waits for it. */
    static JCO.Function firstCall(StandInSystem sap, String progId, String function, StandInSystem.Handler caller) throws Exception {
        // Retries only while the gateway reports PROGRAM_NOT_REGISTERED. Attempts 0 to 100 have 50
        // ms sleeps between them, so about five seconds pass before the last error is rethrown;
        // any other error key is rethrown at once.
        for (int i = 0;; i++) {
            try {
                return sap.call(progId, function, caller);
            } catch (JCO.Exception e) {
                if (i == 100 || !"PROGRAM_NOT_REGISTERED".equals(e.getKey()))
                    throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void deployedServiceAnswersRfcCallsOfTheSapSystem() throws Exception {
        // Both functions share the MATNR import and the PRICE export, so the call to Z_OTHER
        // differs from Z_GET_PRICE only in which switch case it reaches.
        StandInSystem sap = StandInSystem.start("127.0.0.1", "00", "100", "RFCUSER", "secret")
                .function("Z_GET_PRICE", "MATNR:CHAR", "PRICE:CHAR", "", f -> {})
                .function("Z_OTHER", "MATNR:CHAR", "PRICE:CHAR", "", f -> {});
        new TerminalTestRuntime(tmp.newFolder("rt")).install(new GNVSAPServiceXObjectFactory());
        // The licence setting is static, so the finally block sets it back to null for later
        // tests.
        XSWebapp.behindLicence(new GNVConfig(false));
        XSWebapp app = new XSWebapp(tmp.getRoot());
        // Host, system number, client, user and password match the values the in-memory system was
        // started with, and PROGRAMID GNV_PRICES is the program ID the calls below target.
        app.write("demo/connection/GW.xml", connection("GW", "GATEWAYHOST", "127.0.0.1", "GATEWAYSRV", "sapgw00", "PROGRAMID", "GNV_PRICES",
                "HOST", "127.0.0.1", "SYSTEMNUM", "00", "CLIENTNUM", "100", "LANGUAGE", "EN", "userid", "RFCUSER", "password", "secret",
                "UNICODE", "false", "CONNSOURCE", "Non-Pooled"));
        app.write("demo/sapservice/Inbound.xml", service());
        try {
            // servicename demo.Inbound names the service written to demo/sapservice/Inbound.xml.
            // The servlet loads on startup, but its server registers on another thread, hence
            // firstCall.
            app.start(XSWebapp.servlet("Prices", GXSSAPServiceDeployer.class.getName(), null, XSWebapp.param("servicename", "demo.Inbound"),
                    XSWebapp.param("servicedescription", "Prices"), XSWebapp.param("servicegroupcount", "1"), "<load-on-startup>1</load-on-startup>"));

            JCO.Function f = firstCall(sap, "GNV_PRICES", "Z_GET_PRICE", fn -> fn.getImportParameterList().getField("MATNR").setValue("M-1"));
            assertEquals("12.50 EUR for M-1", f.getExportParameterList().getField("PRICE").getString());
            // The server is registered by now, so a plain call is enough. Z_OTHER reaches the
            // empty default case, and PRICE keeps its empty value.
            f = sap.call("GNV_PRICES", "Z_OTHER", fn -> fn.getImportParameterList().getField("MATNR").setValue("M-2"));
            assertEquals("", f.getExportParameterList().getField("PRICE").getString());

            // Both calls count as good, including the one handled by the default case, so the
            // count is 2 and the bad count 0.
            Enumeration infos = new GXSSAPServiceMgrBean().getServerInfo();
            GXSSAPServiceInfo info = (GXSSAPServiceInfo) infos.nextElement();
            assertEquals("demo.Inbound", info.getName());
            assertEquals(2, info.getCount());
            assertEquals(0, info.getBadCount());
        } finally {
            app.stop();
            sap.shutdown();
            XSWebapp.behindLicence(null);
        }
        // With the webapp stopped, its RFC server no longer holds the program ID, so the call
        // fails with PROGRAM_NOT_REGISTERED instead of reaching a handler.
        try {
            sap.call("GNV_PRICES", "Z_GET_PRICE", fn -> {});
            fail("the undeployed service's server is gone from the gateway");
        } catch (JCO.Exception e) {
            assertEquals("PROGRAM_NOT_REGISTERED", e.getKey());
        }
    }
}
