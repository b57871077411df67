package com.syrorio.b2b.xs.service.conversion;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.XSWebapp;
import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of the input converters (request parameters, one parameter, SOAP content, uploaded
 * file) and of the multipart/form-data reader under them.
 */
public class GXSInputConversionTest
{
    /** A request with the parameters, or with the body and content type. */
    static HttpServletRequest request(Map<String, String[]> params, String contentType, byte[] body)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(body == null ? new byte[0] : body);
        ServletInputStream sin = new ServletInputStream()
        {
            public int read() { return in.read(); }
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener l) { }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName())
                {
                    case "getParameterNames": return Collections.enumeration(params.keySet());
                    case "getParameterValues": return params.get(a[0]);
                    case "getContentType": return contentType;
                    case "getContentLength": return body == null ? -1 : body.length;
                    case "getInputStream": return sin;
                    default: return null;
                }
            });
    }

    static IGXSServiceRunner runner(String... props)
    {
        return new IGXSServiceRunner()
        {
            public String getServiceProperty(String name)
            {
                for (int i = 0; i < props.length; i += 2)
                    if (props[i].equals(name))
                        return props[i + 1];
                return null;
            }
            public ClassLoader getClassLoader() { return getClass().getClassLoader(); }
        };
    }

    static byte[] multipart(String boundary, String... parts) throws Exception
    {
        StringBuilder sb = new StringBuilder("preamble\r\n");
        for (int i = 0; i < parts.length; i += 2)
            sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; ").append(parts[i]).append("\r\n\r\n")
              .append(parts[i + 1]).append("\r\n");
        return sb.append("--").append(boundary).append("--\r\n").toString().getBytes("ISO-8859-1");
    }

    @Test public void parametersBecomeElementsOfTheNamedRoot() throws Exception
    {
        Map<String, String[]> params = new LinkedHashMap<>();
        params.put("item", new String[] {"a", "b\0c"});
        params.put("na\0me", new String[] {"Ann"});
        String xml = new GXSInputFromHttpParams(runner("rootname", "urn:shop:order")).processRequest(request(params, null, null));
        String flat = xml.replaceAll(">\\s+<", "><");
        assertTrue(xml, flat.contains("<order xmlns=\"urn:shop\"><item>a</item><item>bc</item><name>Ann</name></order>"));
        assertTrue(new GXSInputFromHttpParams(runner()).processRequest(request(params, null, null)).contains("<ROOT>"));
    }

    @Test public void specificParameterGivesOneDocumentPerValue() throws Exception
    {
        Map<String, String[]> params = new LinkedHashMap<>();
        params.put("doc", new String[] {"<a/>", "<b>\0</b>"});
        String[] docs = new GXSInputFromHttpSpecificParam(runner("xcs_paramname", "doc")).processMultipleRequests(request(params, null, null));
        assertEquals(Arrays.asList("<a/>", "<b></b>"), Arrays.asList(docs));
        assertNull(new GXSInputFromHttpSpecificParam(runner()).processMultipleRequests(request(params, null, null)));
    }

    @After public void noLicence() throws Exception
    {
        XSWebapp.behindLicence(null);
    }

    @Test public void soapContentGivesTheBodyDocumentsOfAnEnvelope() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        String env = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Header/><e:Body>%s</e:Body></e:Envelope>";
        try
        {
            new GXSInputFromSoapContent(runner()).processMultipleRequests(request(null, "text/xml", String.format(env, "<a>1</a><b>2</b>").getBytes("UTF-8")));
            fail("the header comes first, and it is not the body");
        }
        catch (GXSConversionException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("e:Header is no Body"));
        }
        String[] docs = new GXSInputFromSoapContent(runner()).processMultipleRequests(request(null, "text/xml",
            String.format(env, "<a>1</a><b>2</b>").replace("<e:Header/>", "").getBytes("UTF-8")));
        assertEquals(2, docs.length);
        assertTrue(docs[0], docs[0].contains("<a>1</a>") && docs[1].contains("<b>2</b>"));
        try
        {
            new GXSInputFromSoapContent(runner()).processMultipleRequests(request(null, "text/xml", "<a>1</a>".getBytes("UTF-8")));
            fail("no envelope");
        }
        catch (GXSConversionException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("root a is no Envelope"));
        }
    }

    @Test public void rpcHrefsSharingOneMultiRefBothGetItsContent() throws Exception
    {
        XSWebapp.behindLicence(new GNVConfig(false));
        String env = "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
            + "<op><from href=\"#id0\"/><to href=\"#id0\"/></op><multiRef id=\"id0\">Oslo</multiRef></e:Body></e:Envelope>";
        String[] docs = new GXSInputFromSoapContent(runner("soap_bind_type", "rpc")).processMultipleRequests(request(null, "text/xml", env.getBytes("UTF-8")));
        assertTrue(docs[0], docs[0].contains("<from>Oslo</from>") && docs[0].contains("<to>Oslo</to>"));
    }

    @Test public void uploadedFileIsTheDocumentAndAMissingOneIsRefused() throws Exception
    {
        byte[] body = multipart("b", "name=\"xmlfile\"; filename=\"order.xml\"\r\nContent-Type: text/xml",
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><order>caf\u00e9</order>");
        String xml = new GXSInputFromHttpMultiPartRequest(runner()).processRequest(request(null, "multipart/form-data; boundary=b", body));
        assertTrue(xml, xml.endsWith("<order>caf\u00e9</order>"));
        try
        {
            new GXSConvertHttpMPReqNonBuff(runner("xcs_paramname", "other")).processRequest(request(null, "multipart/form-data; boundary=b", body));
            fail("no file named other");
        }
        catch (GXSConversionException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("other"));
        }
    }

    @Test public void multipartReaderSplitsFieldsAndFiles() throws Exception
    {
        String content = "line1\r\n--notTheBoundary\r\n\u00ff\u0000end";
        byte[] body = multipart("Ab-12",
            "name=\"tag\"", "one",
            "name=\"tag\"", "two",
            "name=\"up\"; filename=\"C:\\dir\\sub/data;1.bin\"", content,
            "name=\"empty\"; filename=\"\"", "");
        for (boolean toDisk : new boolean[] {true, false})
        {
            MultipartRequest r = new MultipartRequest(request(null, "multipart/form-data; boundary=\"Ab-12\"", body), toDisk);
            assertEquals("two", r.getParameter("tag"));
            assertEquals(Arrays.asList("one", "two"), Arrays.asList(r.getParameterValues("tag")));
            assertEquals("data;1.bin", r.getFilesystemName("up"));
            assertEquals("application/octet-stream", r.getContentType("up"));
            assertArrayEquals(content.getBytes("ISO-8859-1"), r.getFileContent("up"));
            assertNull(r.getFilesystemName("empty"));
        }
        try
        {
            new MultipartRequest(request(null, "text/xml", body));
            fail("not multipart");
        }
        catch (IOException e)
        {
        }
    }

    @Test public void fileBufferedOnDiskLeavesNoTemporaryFile() throws Exception
    {
        String content = "upload " + System.nanoTime();
        MultipartRequest r = new MultipartRequest(request(null, "multipart/form-data; boundary=b",
            multipart("b", "name=\"up\"; filename=\"a.bin\"", content)), true);
        assertArrayEquals(content.getBytes("ISO-8859-1"), r.getFileContent("up"));
        for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles())
            if (f.getName().startsWith("part") && f.length() == content.length())
                assertNotEquals(f.getName(), content, new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
    }
}
