package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The WSDL (SOAP) call action posts its input part to a local endpoint and maps the response or the fault. */
public class GNVWSDLActionTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String request;

    @Before public void start() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop", ex -> {
            request = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            String body = request.contains("<name>Ann</name>")
                ? "<p:price xmlns:p=\"urn:shop\"><amount>42</amount></p:price>"
                : "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>unknown customer</faultstring></soapenv:Fault>";
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(body.contains("Fault") ? 500 : 200, reply.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
        });
        server.start();
    }

    @After public void stop() { server.stop(0); }

    @Test public void callsTheOperationAndMapsTheResponse() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        String endpoint = "'http://127.0.0.1:" + server.getAddress().getPort() + "/shop'";
        p.service("Soap", "", list(action("wsdlaction", "<XWSDLACTION><XRESOURCE>Shop</XRESOURCE><XSERVICE>ShopService</XSERVICE>"
            + "<XBINDING style=\"document\" type=\"soap\">ShopBinding</XBINDING><XOPERATION>price(order)</XOPERATION>"
            + "<XENDPOINT><![CDATA[" + endpoint + "]]></XENDPOINT><XTARGETNS>urn:shop</XTARGETNS><MESSAGEPARTS>"
            + "<INPUT name=\"PriceIn\" use=\"literal\" namespace=\"urn:shop\"><PART name=\"order\" type=\"tns:order\" type-ns-uri=\"urn:shop\" value=\"Input.XPath('/order')\"/></INPUT>"
            + "<OUTPUT name=\"PriceOut\" use=\"literal\" namespace=\"urn:shop\"><PART name=\"price\" type=\"tns:price\" type-ns-uri=\"urn:shop\" value=\"Output\"/></OUTPUT>"
            + "</MESSAGEPARTS></XWSDLACTION>")));
        String out = p.run("Soap", "<order><name>Ann</name></order>");
        assertTrue(request, request.contains("Body><order><name>Ann</name></order></"));
        assertTrue(out, out.contains("<amount>42</amount>"));
        try { p.run("Soap", "<order><name>Bob</name></order>"); fail("a SOAP fault fails the call"); }
        catch (GNVException e) { assertTrue(e.toString(), e.toString().contains("soapenv:Client") && e.toString().contains("unknown customer")); }
    }
}
