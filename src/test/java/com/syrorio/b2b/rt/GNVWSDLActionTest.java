/*
 * Runs a JDK HttpServer on a system-chosen local port; its /shop handler records each request body
 * and Content-Type and answers with a SOAP envelope, either a price of 42 or a Client fault with
 * status 500. soap() writes a service with one wsdlaction that calls price(order) at that port
 * with the given input parts, and part() builds one PART element for it. Each test runs the
 * service and then checks both the recorded request and the mapped output. request and contentType
 * therefore hold meaningful values only after a run.
 */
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

import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.sun.net.httpserver.HttpServer;

/** The WSDL (SOAP) call action posts its input part to a local endpoint and maps the response or the fault. */
public class GNVWSDLActionTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String request, contentType;

    @Before public void start() throws Exception
    {
        // Port 0 lets the system pick a free port; soap() reads the real one from
        // server.getAddress(), so tests never depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop", ex -> {
            // Each exchange overwrites request and contentType, so after a run they hold what the
            // last call sent.
            request = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            // Choosing by the name text lets one endpoint serve both cases: Ann gets the price,
            // and any other name, Bob in the test, gets the fault.
            String body = request.contains("<name>Ann</name>")
                ? "<p:price xmlns:p=\"urn:shop\"><amount>42</amount></p:price>"
                : "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>unknown customer</faultstring></soapenv:Fault>";
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // A fault is sent with status 500, as the SOAP 1.1 HTTP binding reports faults. The
            // declared length must equal reply.length because the body is written in one piece.
            ex.sendResponseHeaders(body.contains("Fault") ? 500 : 200, reply.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
        });
        server.start();
    }

    @After public void stop() { server.stop(0); }

    /** A project whose service Soap calls price with the input parts given. */
    RtProject soap(String inputParts) throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        String endpoint = "'http://127.0.0.1:" + server.getAddress().getPort() + "/shop'";
        // The OUTPUT part maps the response's price element into Output, which run returns. The
        // INPUT element takes the caller's PART elements unchanged.
        return p.service("Soap", "", list(action("wsdlaction", "<XWSDLACTION><XRESOURCE>Shop</XRESOURCE><XSERVICE>ShopService</XSERVICE>"
            + "<XBINDING style=\"document\" type=\"soap\">ShopBinding</XBINDING><XOPERATION>price(order)</XOPERATION>"
            + "<XENDPOINT><![CDATA[" + endpoint + "]]></XENDPOINT><XTARGETNS>urn:shop</XTARGETNS><MESSAGEPARTS>"
            + "<INPUT name=\"PriceIn\" use=\"literal\" namespace=\"urn:shop\">" + inputParts + "</INPUT>"
            + "<OUTPUT name=\"PriceOut\" use=\"literal\" namespace=\"urn:shop\"><PART name=\"price\" type=\"tns:price\" type-ns-uri=\"urn:shop\" value=\"Output\"/></OUTPUT>"
            + "</MESSAGEPARTS></XWSDLACTION>")));
    }

    static String part(String name, String value, String extra)
    {
        // Each part gets type tns:<name> in namespace urn:shop, and extra is inserted inside the
        // element, with "" adding nothing; for example part("order", "Input.XPath('/order')", "")
        // gives <PART name="order" type="tns:order" type-ns-uri="urn:shop"
        // value="Input.XPath('/order')"/>.
        return "<PART name=\"" + name + "\" type=\"tns:" + name + "\" type-ns-uri=\"urn:shop\" value=\"" + value + "\"" + extra + "/>";
    }

    @Test public void callsTheOperationAndMapsTheResponse() throws Exception
    {
        RtProject p = soap(part("order", "Input.XPath('/order')", ""));
        String out = p.run("Soap", "<order><name>Ann</name></order>");
        // The recorded request is the assertion message, so a failure prints what was sent. The
        // order element must sit directly inside the Body.
        assertTrue(request, request.contains("Body><order><name>Ann</name></order></"));
        assertTrue(out, out.contains("<amount>42</amount>"));
        // The Bob input draws the fault, and the GNVException text must carry both the faultcode
        // and the faultstring.
        try { p.run("Soap", "<order><name>Bob</name></order>"); fail("a SOAP fault fails the call"); }
        catch (GNVException e) { assertTrue(e.toString(), e.toString().contains("soapenv:Client") && e.toString().contains("unknown customer")); }
    }

    @Test public void aPartWithNoTypeNamespaceIsLookedUpInTheWsdl() throws Exception
    {
        // This part has no type-ns-uri, so the test writes wsdl/Shop.wsdl, whose PriceIn message
        // declares the order part, and the call must still return the price.
        RtProject p = soap("<PART name=\"order\" type=\"tns:order\" value=\"Input.XPath('/order')\"/>");
        p.write("wsdl/Shop.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:tns=\"urn:shop\" targetNamespace=\"urn:shop\">"
            + "<message name=\"PriceIn\"><part name=\"order\" type=\"tns:order\"/></message></definitions>");
        assertTrue(p.run("Soap", "<order><name>Ann</name></order>").contains("<amount>42</amount>"));
    }

    @Test public void sendsAnElementPartWhole() throws Exception
    {
        // .item(0) passes the element node itself, and the whole element with both children must
        // appear inside the Body.
        soap(part("order", "Input.XPath('/order').item(0)", "")).run("Soap", "<order><name>Ann</name><q>2</q></order>");
        assertTrue(request, request.contains("Body><order><name>Ann</name><q>2</q></order></"));
    }

    @Test public void sendsAnAttachmentAsAMimePart() throws Exception
    {
        // The note part has soap-location attachment and mime-type text/plain, so its value 'for
        // Ann' travels as a second MIME part instead of inside the Body.
        RtProject p = soap(part("order", "Input.XPath('/order')", "") + part("note", "'for ' + Input.XPath('/order/name')", " soap-location=\"attachment\" mime-type=\"text/plain\""));
        assertTrue(p.run("Soap", "<order><name>Ann</name></order>").contains("<amount>42</amount>"));
        // The recorded body is parsed again with the recorded Content-Type, which carries the
        // multipart boundary needed to split it.
        MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(request.getBytes("UTF-8"), contentType));
        assertTrue(contentType, contentType.startsWith("multipart/related") && parts.getCount() == 2);
        // The envelope refers to the attachment as cid:note, which matches the Content-ID <note>
        // of the second part checked next.
        assertTrue(request, String.valueOf(parts.getBodyPart(0).getContent()).contains("<note href=\"cid:note\"/>"));
        assertEquals("<note>", parts.getBodyPart(1).getHeader("Content-ID")[0]);
        assertEquals("for Ann", parts.getBodyPart(1).getContent());
    }
}
