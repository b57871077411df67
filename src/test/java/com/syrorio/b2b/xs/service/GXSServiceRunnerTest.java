/*
 * Starts one Jetty instance for the whole class, after writing two services, an XSL, an XML
 * resource, the tag library descriptor and a JSP page. Writing them first puts them on the class
 * path and in the pages folder when the application starts. The override descriptor adds six
 * servlets to those of web.xml, and /service, /soap and /resource come from web.xml alone. Each
 * test sends one or more requests through sApp and checks status, content type or body. The
 * licence configuration is set before start and cleared after stop.
 */
package com.syrorio.b2b.xs.service;

import static org.junit.Assert.*;
import static com.syrorio.b2b.xs.XSWebapp.param;
import static com.syrorio.b2b.xs.XSWebapp.servlet;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;

import java.io.InputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Services over HTTP in Jetty, behind the licence check: the service servlets of web.xml and of
 * an override descriptor turn requests into XML with their input converters, run the service and
 * answer with XML, HTML made with an XSL resource, a SOAP envelope, a resource or a JSP page.
 */
public class GXSServiceRunnerTest
{
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    private static XSWebapp sApp;

    /**
     * Package prefix for the converterclassname parameters below.
     */
    private static final String CONV = "com.syrorio.b2b.xs.service.conversion.";
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    @BeforeClass public static void start() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        sApp = new XSWebapp(tmp.getRoot());
        // One input; the greeting text is "Hello " followed by the text of //name, so name=Ann
        // gives <text>Hello Ann</text>. The servlets call it demo.Hello.
        sApp.write("demo/service/Hello.xml", XSWebapp.service("Hello", new String[] {"Input"},
            "\"Hello \" + Input.XPath(\"//name\")", "Output.createXPath(\"greeting/text\")"));
        // Two inputs; the output joins //a of the first document and //b of the second with "+",
        // so 1 and 2 give <pair>1+2</pair>.
        sApp.write("demo/service/Pair.xml", XSWebapp.service("Pair", new String[] {"Input", "Second"},
            "Input.XPath(\"//a\") + \"+\" + Second.XPath(\"//b\")", "Output.createXPath(\"pair\")"));
        // Puts greeting/text into an h1; HelloPage chooses it by the name Page.
        sApp.write("demo/xsl/Page.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"html\"/><xsl:template match=\"/\"><html><body><h1><xsl:value-of select=\"greeting/text\"/></h1>"
            + "</body></html></xsl:template></xsl:stylesheet>");
        // Served under /resource/xml/ by the resource test; Other.xml is never written.
        sApp.write("demo/xml_resource/Greeting.xml", "<greeting><text>Hi there</text></greeting>");
        // The JSP's taglib URI points into WEB-INF of the pages folder, which is the second base
        // resource of the context.
        try (InputStream tld = GXSServiceRunnerTest.class.getClassLoader().getResourceAsStream("com/syrorio/b2b/xs/tl/composer-taglib.tld"))
        {
            sApp.write("pages/WEB-INF/composer-taglib.tld", new String(tld.readAllBytes(), "UTF-8"));
        }
        // With name=Ann the page gives "<p>Hello Ann</p>matches[Hello Ann]": only the first if
        // holds, and foreach brackets the one child of greeting.
        sApp.write("pages/hello.jsp", "<%@ taglib uri=\"/WEB-INF/composer-taglib.tld\" prefix=\"c\" %>"
            + "<c:execute service=\"demo.Hello\" name=\"svc\"/><p><c:value name=\"svc\" xpath=\"/greeting/text\"/></p>"
            + "<c:if name=\"svc\" xpath=\"/greeting/text = 'Hello Ann'\">matches</c:if>"
            + "<c:if name=\"svc\" xpath=\"/greeting/text = 'Hello Bob'\">wrong</c:if>"
            + "<c:foreach name=\"svc\" xpath=\"/greeting/*\">[<c:value xpath=\".\"/>]</c:foreach>");
        // HelloPage adds the XSL to HTML; PairEx hands every xmlfile value to the service;
        // HelloUpload reads a multipart file; the last three are older runner classes, given only
        // by name.
        sApp.start(
            servlet("HelloPage", GXSServiceRunner.class.getName(), "/page/Hello", param("servicename", "demo.Hello"),
                param("converterclassname", CONV + "GXSInputFromHttpParams"), param("transform_into_html", "true"),
                param("output_type", "HTML"), param("xsl_resource_name", "Page"))
            + servlet("PairEx", GXSServiceRunnerEx.class.getName(), "/ex/Pair", param("servicename", "demo.Pair"),
                param("converterclassname", CONV + "GXSInputFromHttpSpecificParam"))
            + servlet("HelloUpload", GXSServiceRunner.class.getName(), "/upload/Hello", param("servicename", "demo.Hello"),
                param("converterclassname", CONV + "GXSConvertHttpMPReqNonBuff"))
            + servlet("HelloParams", "com.syrorio.b2b.xs.servlet.weblogic.GXSWLServiceFromParams", "/variant/params",
                param("servicename", "demo.Hello"), param("rootname", "order"))
            + servlet("HelloContent", "com.syrorio.b2b.xs.servlet.weblogic.GXSWLServiceFromContent", "/variant/content",
                param("servicename", "demo.Hello"))
            + servlet("HelloPost", "com.syrorio.b2b.xs.servlet.weblogic.GXSWLServicePostContent", "/variant/post",
                param("servicename", "demo.Hello")));
    }

    @AfterClass public static void stop() throws Exception
    {
        sApp.stop();
        XSWebapp.behindLicence(null);
    }

    @Test public void runsServiceOnRequestParametersAndAnswersXml() throws Exception
    {
        String[] r = sApp.get("/service/Hello?name=Ann");
        assertEquals("200", r[0]);
        // The content type is compared only at its start, since a charset may follow.
        assertTrue(r[2], r[2].startsWith("text/xml"));
        assertTrue(r[1], r[1].contains("<text>Hello Ann</text>"));
    }

    @Test public void answersHtmlMadeWithTheServiceXslResource() throws Exception
    {
        String[] r = sApp.get("/page/Hello?name=Ann");
        assertEquals("200", r[0]);
        assertTrue(r[2], r[2].startsWith("text/html"));
        assertTrue(r[1], r[1].contains("<h1>Hello Ann</h1>"));
    }

    @Test public void runnerExHandsEveryDocumentOfTheRequestToTheService() throws Exception
    {
        // The two xmlfile values are URL-encoded <x><a>1</a></x> and <y><b>2</b></y>; the result
        // 1+2 shows the first went to Input and the second to Second.
        String[] r = sApp.post("/ex/Pair", "application/x-www-form-urlencoded",
            "xmlfile=%3Cx%3E%3Ca%3E1%3C%2Fa%3E%3C%2Fx%3E&xmlfile=%3Cy%3E%3Cb%3E2%3C%2Fb%3E%3C%2Fy%3E");
        assertTrue(r[1], r[1].contains("<pair>1+2</pair>"));
    }

    @Test public void runsServiceOnAnUploadedXmlFile() throws Exception
    {
        // A plain field comes before the file part, and the file name carries a Windows path; only
        // the xmlfile part becomes the document.
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nignored\r\n"
            + "--XyZ\r\nContent-Disposition: form-data; name=\"xmlfile\"; filename=\"C:\\in\\order.xml\"\r\n"
            + "Content-Type: text/xml\r\n\r\n<order><name>Upload</name></order>\r\n--XyZ--\r\n";
        String[] r = sApp.post("/upload/Hello", "multipart/form-data; boundary=XyZ", body);
        assertTrue(r[1], r[1].contains("<text>Hello Upload</text>"));
    }

    @Test public void olderRunnersReadParametersContentAndPostedFile() throws Exception
    {
        String[] r = sApp.get("/variant/params?name=Par");
        assertTrue(r[1], r[1].contains("<text>Hello Par</text>"));
        r = sApp.post("/variant/content", "text/xml", "<order><name>Con</name></order>");
        assertTrue(r[1], r[1].contains("<text>Hello Con</text>"));
        r = sApp.post("/variant/post", "application/x-www-form-urlencoded", "xmlfile=%3Corder%3E%3Cname%3EPost%3C%2Fname%3E%3C%2Forder%3E");
        assertTrue(r[1], r[1].contains("<text>Hello Post</text>"));
    }

    @Test public void contentRunnerKeepsTheLineBreaksOfThePostedXml() throws Exception
    {
        // The newline inside name must come back unchanged in the greeting.
        String[] r = sApp.post("/variant/content", "text/xml", "<order><name>Con\ntent</name></order>");
        assertTrue(r[1], r[1].contains("<text>Hello Con\ntent</text>"));
    }

    @Test public void servesTheConfiguredResources() throws Exception
    {
        String[] r = sApp.get("/resource/xml/Greeting.xml");
        assertEquals("200", r[0]);
        assertTrue(r[1], r[1].contains("<text>Hi there</text>"));
        // A resource that was never written gives status 500.
        assertEquals("500", sApp.get("/resource/xml/Other.xml")[0]);
    }

    @Test public void soapSkeletonAnswersAnEnvelopeOrAFault() throws Exception
    {
        String[] r = sApp.post("/soap/Hello", "text/xml", "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP + "\"><SOAP-ENV:Body>"
            + "<order><name>Soap</name></order></SOAP-ENV:Body></SOAP-ENV:Envelope>");
        assertEquals("200", r[0]);
        // Whitespace between tags is removed first, so indentation of the answer does not matter.
        assertTrue(r[1], r[1].replaceAll(">\\s+<", "><").contains("<SOAP-ENV:Body><greeting><text>Hello Soap</text></greeting></SOAP-ENV:Body>"));
        // Without an envelope the skeleton answers status 500 with a SOAP fault naming the root
        // element.
        r = sApp.post("/soap/Hello", "text/xml", "<order><name>Soap</name></order>");
        assertEquals("500", r[0]);
        assertTrue(r[1], r[1].contains("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>") && r[1].contains("root order is no Envelope"));
    }

    @Test public void jspTagsRunTheServiceAndWriteItsOutput() throws Exception
    {
        String[] r = sApp.get("/hello.jsp?name=Ann");
        assertEquals(r[1], "200", r[0]);
        assertTrue(r[1], r[1].contains("<p>Hello Ann</p>matches[Hello Ann]"));
    }
}
