/*
 * Deploys one scripted service through two SOAP servlets in Jetty. One servlet's WSDL binds the
 * output as a literal body; the other's binds it as a MIME multipart. Neither WSDL written here
 * has a service element, so the tests check that the servlet adds one pointing at the address it
 * was called on. Requests go through call, which wraps the body in a SOAP envelope and flattens
 * the answer for string checks.
 */
package com.syrorio.b2b.xs.soap;

import static org.junit.Assert.*;
import static com.syrorio.b2b.xs.XSWebapp.param;
import static com.syrorio.b2b.xs.XSWebapp.servlet;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A service as a web service in Jetty, behind the licence check: the servlet entry the SOAP
 * deployable writes (WSDL resource, port type, operation, binding style) answers its WSDL with
 * the caller's address, runs the service on the SOAP body and puts parts the MIME binding names
 * into attachments.
 */
public class GXSJWebSoapServerTest
{
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    private static XSWebapp sApp;
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private static String wsdl(String binding)
    {
        // The binding argument fills the output of the sayHello operation, so the two WSDLs differ
        // only there. The part named greeting is the one the MIME binding turns into an
        // attachment.
        return "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
            + " xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\" xmlns:tns=\"urn:hello\" targetNamespace=\"urn:hello\">"
            + "<message name=\"HelloIn\"><part name=\"order\" element=\"tns:order\"/></message>"
            + "<message name=\"HelloOut\"><part name=\"greeting\" element=\"tns:greeting\"/></message>"
            + "<portType name=\"HelloPort\"><operation name=\"sayHello\"><input message=\"tns:HelloIn\"/><output message=\"tns:HelloOut\"/></operation></portType>"
            + "<binding name=\"HelloBinding\" type=\"tns:HelloPort\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + "<operation name=\"sayHello\"><input><soap:body use=\"literal\"/></input><output>" + binding + "</output></operation></binding>"
            + "</definitions>";
    }

    @BeforeClass public static void start() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        sApp = new XSWebapp(tmp.getRoot());
        sApp.write("demo/service/Hello.xml", XSWebapp.service("Hello", new String[] {"Input"},
            "\"Hello \" + Input.XPath(\"//name\")", "Output.createXPath(\"greeting/text\")"));
        sApp.write("demo/wsdl/Hello.wsdl", wsdl("<soap:body use=\"literal\"/>"));
        sApp.write("demo/wsdl/HelloMime.wsdl", wsdl("<mime:multipartRelated><mime:part><mime:content part=\"greeting\" type=\"text/xml\"/>"
            + "</mime:part></mime:multipartRelated>"));
        // Both servlets share these parameters and differ only in the WSDL. wsdl_file names a
        // resource by project and name, so demo/Hello refers to the file written at
        // demo/wsdl/Hello.wsdl.
        String[] common = { param("servicename", "demo.Hello"), param("portTypeQName", "urn:hello:HelloPort"),
            param("operation", "sayHello"), param("isDocument", "true") };
        sApp.start(servlet("HelloWS", GXSJWebSoapServer.class.getName(), "/ws/Hello", concat(common, param("wsdl_file", "demo/Hello")))
            + servlet("HelloMime", GXSJWebSoapServer.class.getName(), "/ws/HelloMime", concat(common, param("wsdl_file", "demo/HelloMime"))));
    }

    private static String[] concat(String[] a, String b)
    {
        // Returns a new array one element longer with b last. It leaves a unchanged, so common can
        // be reused for the second servlet.
        String[] r = java.util.Arrays.copyOf(a, a.length + 1);
        r[a.length] = b;
        return r;
    }

    @AfterClass public static void stop() throws Exception
    {
        sApp.stop();
        XSWebapp.behindLicence(null);
    }

    private static String call(String path, String body) throws Exception
    {
        String[] r = sApp.post(path, "text/xml", "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP + "\"><SOAP-ENV:Body>" + body
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
        // The result reads status, then content type, then body, for example "200 text/xml
        // <SOAP-ENV:Envelope...". Whitespace between tags is removed so the contains checks do not
        // depend on pretty-printing.
        return r[0] + " " + r[2] + " " + r[1].replaceAll(">\\s+<", "><");
    }

    @Test public void answersTheWsdlWithTheCallersAddress() throws Exception
    {
        String[] r = sApp.get("/ws/Hello");
        assertEquals("200", r[0]);
        // The port changes on every run, hence \d+. The service name HelloService and port
        // HelloPort must come from the servlet, because the WSDL file has no service element.
        assertTrue(r[1], r[1].replaceAll(">\\s+<", "><").matches("(?s).*<service name=\"HelloService\"><port binding=\"tns:HelloBinding\" name=\"HelloPort\">"
            + "<soap:address location=\"http://127.0.0.1:\\d+/ws/Hello\"/></port></service>.*"));
    }

    @Test public void runsTheServiceOnTheBody() throws Exception
    {
        String r = call("/ws/Hello", "<order><name>Ann</name></order>");
        assertTrue(r, r.startsWith("200 text/xml") && r.contains("<SOAP-ENV:Body><greeting><text>Hello Ann</text></greeting></SOAP-ENV:Body>"));
    }

    @Test public void sendsAPartTheMimeBindingNamesAsAnAttachment() throws Exception
    {
        String r = call("/ws/HelloMime", "<order><name>Bob</name></order>");
        // Under the MIME binding, the greeting element in the body becomes an href to
        // cid:attachment_0. Its content travels in a separate text/xml part carrying that
        // Content-ID.
        assertTrue(r, r.startsWith("200 multipart/related") && r.contains("<greeting href=\"cid:attachment_0\"/>")
            && r.contains("Content-Type: text/xml") && r.contains("Content-ID: <attachment_0>"));
    }
}
