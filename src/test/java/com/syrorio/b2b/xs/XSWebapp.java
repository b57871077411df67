package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp (its web.xml, plus an override descriptor with the
 * test's init parameters) in Jetty on 127.0.0.1, with a project of services on its class path
 * and JSP pages from a second folder.
 */
public class XSWebapp
{
    public final File project;
    public final File pages;
    private Server mServer;
    private int miPort;

    public XSWebapp(File dir)
    {
        // Both folders are made up front; the override descriptor is written under pages/WEB-INF.
        project = new File(dir, "classes");
        pages = new File(dir, "pages");
        project.mkdirs();
        new File(pages, "WEB-INF").mkdirs();
    }

    /**
     * Puts a configuration where GXSBaseFactory keeps the one whose licence it accepted: the
     * tests start behind the licence check, which refuses every service without a key. Null
     * takes it away again.
     */
    public static void behindLicence(GNVConfig config) throws Exception
    {
        // sConfig takes config; sFrameworkFactoryClass is always cleared, whatever config is. Both
        // are private statics, hence setAccessible and a null target.
        for (String name : new String[] {"sConfig", "sFrameworkFactoryClass"})
        {
            Field f = GXSBaseFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("sConfig") ? config : null);
        }
    }

    /** Writes a file of the project (class path) or, for "pages/...", of the pages folder. */
    public File write(String path, String text) throws Exception
    {
        // Only the prefix "pages/" (6 characters) selects the pages folder: "pages/hello.jsp"
        // becomes hello.jsp in it. An existing file is overwritten.
        File f = path.startsWith("pages/") ? new File(pages, path.substring(6)) : new File(project, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes("UTF-8")); }
        return f;
    }

    /** A service of one map action per expression/target pair, with the named inputs. */
    public static String service(String name, String[] inputs, String... mapPairs)
    {
        // All values go in as given, so they must already be valid XML text.
        StringBuilder sb = new StringBuilder("<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>service</TYPE><NAME>")
            .append(name).append("</NAME><XMLFILEINFO>");
        for (String in : inputs)
            sb.append("<XINPUT IDENTIFIER=\"").append(in).append("\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XINPUT>");
        sb.append("<XOUTPUT IDENTIFIER=\"Output\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XOUTPUT>")
            .append("</XMLFILEINFO><INFOXMAP><XACTIONLIST>");
        // Pairs are read two at a time, in order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last one.
        for (int i = 0; i < mapPairs.length; i += 2)
            sb.append("<XACTION><XACTIONTYPE>mapaction</XACTIONTYPE><XMAP><XMAPINPUT>").append(mapPairs[i])
              .append("</XMAPINPUT><XMAPOUTPUT>").append(mapPairs[i + 1]).append("</XMAPOUTPUT></XMAP></XACTION>");
        return sb.append("</XACTIONLIST></INFOXMAP></XOBJECT>").toString();
    }

    /** Starts the application; override is the body of an override web.xml, or null. */
    public void start(String override) throws Exception
    {
        mServer = new Server();
        ServerConnector connector = new ServerConnector(mServer);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        mServer.addConnector(connector);
        // Annotation scanning finds servlet container initializers such as the JSP engine's; the
        // list is set for the whole server.
        Configuration.ClassList.setServerDefault(mServer).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/");
        // A path found in both folders is taken from src/main/webapp, which is relative to the
        // working directory.
        ctx.setBaseResource(new ResourceCollection(Resource.newResource(new File("src/main/webapp")), Resource.newResource(pages)));
        if (override != null)
        {
            File f = write("pages/WEB-INF/override-web.xml", "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
                + override + "</web-app>");
            ctx.addOverrideDescriptor(f.getPath());
        }
        ctx.setExtraClasspath(project.getPath());
        // The test class path wins, so the application sees the GXSBaseFactory whose statics
        // behindLicence sets.
        ctx.setParentLoaderPriority(true);
        mServer.setHandler(ctx);
        mServer.start();
        // Port 0 above let the system pick a port; the real one is known only after start.
        miPort = connector.getLocalPort();
    }

    public void stop() throws Exception
    {
        if (mServer != null)
            mServer.stop();
        mServer = null;
    }

    /** Status code, body, content type and session cookie of a request; body null for GET. */
    public String[] call(String method, String path, String contentType, byte[] body, String cookie) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + miPort + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (body != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) { out.write(body); }
        }
        int code = c.getResponseCode();
        // getInputStream throws for 4xx and 5xx, so those bodies come from the error stream, which
        // may be null.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null)
            try (InputStream i = in) { i.transferTo(buf); }
        String session = c.getHeaderField("Set-Cookie");
        // Slot 3 is the name=value part of the last Set-Cookie, e.g. "JSESSIONID=abc; Path=/"
        // gives "JSESSIONID=abc", or the cookie sent if there is none.
        return new String[] { String.valueOf(code), buf.toString("UTF-8"), c.getContentType(),
            session == null ? cookie : session.split(";")[0] };
    }

    public String[] get(String path) throws Exception
    {
        return call("GET", path, null, null, null);
    }

    public String[] post(String path, String contentType, String body) throws Exception
    {
        return call("POST", path, contentType, body.getBytes("UTF-8"), null);
    }

    /** An init parameter for an override descriptor. */
    public static String param(String name, String value)
    {
        return "<init-param><param-name>" + name + "</param-name><param-value>" + value + "</param-value></init-param>";
    }

    /** A servlet (and its mapping, if any) for an override descriptor. */
    public static String servlet(String name, String cls, String mapping, String... params)
    {
        StringBuilder sb = new StringBuilder("<servlet><servlet-name>").append(name).append("</servlet-name>");
        // Without a class the element can add parameters to a servlet that web.xml already
        // declares under that name.
        if (cls != null)
            sb.append("<servlet-class>").append(cls).append("</servlet-class>");
        for (String p : params)
            sb.append(p);
        sb.append("</servlet>");
        if (mapping != null)
            sb.append("<servlet-mapping><servlet-name>").append(name).append("</servlet-name><url-pattern>")
              .append(mapping).append("</url-pattern></servlet-mapping>");
        return sb.toString();
    }
}
