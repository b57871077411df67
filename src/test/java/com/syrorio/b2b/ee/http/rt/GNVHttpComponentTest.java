/*
 * Runs html components, built as XML action lists through TerminalTestRuntime, against an
 * in-process HttpServer on 127.0.0.1. Its handler serves fixed pages by path and logs every
 * request into requests. startServer runs before each test so that base holds the chosen port. The
 * helpers httpAction and map build action XML that embeds base, and browse runs the fuller shop
 * script and tags its output with the script engine in use. Tests check both the component output
 * and the server's request log, whose order and count are part of the expected behaviour.
 */
package com.syrorio.b2b.ee.http.rt;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The html component against a web server on 127.0.0.1. Its HTTP action follows a redirect that
 * sets a cookie, loads the frame of the page and runs the page scripts (with Rhino, and with FESI
 * when xconfig selects it); the object function and set-frame actions work on the page, and HTTP
 * actions send parameters by GET and POST.
 */
public class GNVHttpComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer server;
    String base;
    /**
     * A synchronized list, because the handler adds entries on the server's thread while the test
     * thread reads them. Each entry is method, path with raw query, decoded body and Cookie
     * header, e.g. "GET /find?q=a+b%26c&q=d&lang=en  cookie=null", where the empty body leaves two
     * spaces.
     */
    final List<String> requests = new Vector<String>();

    static void send(HttpExchange x, int status, String html) throws java.io.IOException {
        // The length passed to sendResponseHeaders must equal the bytes written, so it is taken
        // from the encoded array, not from the string.
        byte[] b = html.getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        x.sendResponseHeaders(status, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is read back from the bound address so the
        // URLs in pages and actions match it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            String query = x.getRequestURI().getRawQuery();
            // A form POST body such as item=ink&size=L is logged and echoed decoded, while the
            // query stays raw, so a GET shows its encoding (+ and %26) and a POST does not.
            String body = URLDecoder.decode(new String(x.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
            requests.add(x.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body
                    + " cookie=" + x.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/start")) {
                // The redirect sets the cookie that later requests must carry; a client that drops
                // it shows cookie=null in the log.
                x.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
                x.getResponseHeaders().add("Location", base + "/page");
                // Length -1 means no response body, so the exchange is closed right after the
                // headers.
                x.sendResponseHeaders(302, -1);
                x.close();
            } else if (path.equals("/page")) {
                // Its script changes the text input from pen to ink and selects the L option, so
                // output with ink and large 1 shows the script ran; the iframe makes the client
                // fetch /side.
                send(x, 200, "<html><head><title>Main</title></head><body>"
                        + "<form name=\"order\" action=\"/submit\" method=\"post\"><input type=\"text\" name=\"item\" value=\"pen\">"
                        + "<select name=\"size\"><option value=\"S\" selected>Small</option><option value=\"L\">Large</option></select>"
                        + "</form><iframe src=\"/side\" name=\"side\"></iframe><script language=\"JavaScript\">"
                        + "document.forms[0].item.value = 'ink'; document.order.size.selectedIndex = 1;</script></body></html>");
            } else if (path.equals("/links")) {
                // The link href is relative, so the text the script writes shows whether it was
                // resolved against the page's own URL.
                send(x, 200, "<html><body><a href=\"next?x=1\">Next</a><script>document.write('<p id=\"href\">'"
                        + " + document.links[0].href + '</p>'); document.close();</script></body></html>");
            } else if (path.equals("/noscript")) {
                send(x, 200, "<html><body><p id=\"shown\">text</p><noscript>no script</body></html>");
            } else if (path.equals("/side")) {
                // Writes the cookie the frame's document sees: sid=42 from the redirect, or
                // undefined where the engine's document has no cookie property.
                send(x, 200, "<html><body><script>document.write('<p id=\"note\">cookie ' + document.cookie + '</p>');"
                        + " document.close();</script></body></html>");
            } else {
                // Any other path echoes its query, or the body when there is no query, inside p
                // id=got for the tests to read back.
                send(x, 200, "<html><body><p id=\"got\">" + (query != null ? query : body) + "</p></body></html>");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** An HTTP action; params are name and value expression pairs. */
    static String httpAction(String url, String method, boolean follow, String... params) {
        StringBuilder p = new StringBuilder();
        // Parameters come in threes: name, value expression and default expression; a null default
        // leaves out the HTTPPARAMDEFAULT element.
        for (int i = 0; i < params.length; i += 3)
            p.append("<HTTPPARAMETER><HTTPPARAMNAME>").append(params[i]).append("</HTTPPARAMNAME><HTTPPARAMTYPE>text</HTTPPARAMTYPE>")
                    .append("<HTTPPARAMVALUE><![CDATA[").append(params[i + 1]).append("]]></HTTPPARAMVALUE>")
                    .append(params[i + 2] == null ? "" : "<HTTPPARAMDEFAULT><![CDATA[" + params[i + 2] + "]]></HTTPPARAMDEFAULT>")
                    .append("</HTTPPARAMETER>");
        // The URL goes into HTTPURL wrapped in double quotes, as a string literal.
        return "<XACTION><XACTIONTYPE>httpaction</XACTIONTYPE><HTTPACTION><HTTPURL><![CDATA[\"" + url + "\"]]></HTTPURL>"
                + "<HTTPMETHOD>" + method + "</HTTPMETHOD><HTTPFOLLOWREDIRECT>" + follow + "</HTTPFOLLOWREDIRECT>"
                + "<HTTPENABLEJAVASCRIPT>true</HTTPENABLEJAVASCRIPT><HTTPPARAMSRC>1</HTTPPARAMSRC>" + p
                + "<HTTPTARGET>_top</HTTPTARGET></HTTPACTION></XACTION>";
    }

    static String map(String expr, String path) {
        // Maps the value of expr to an element under r in the output; e.g. map("HTMLStatusCode",
        // "status") yields the <status>200</status> that assertBrowsed looks for.
        return TerminalTestRuntime.map("<![CDATA[" + expr + "]]>", "Output.createXPath(\"r/" + path + "\")");
    }

    /** Runs the Shop component of a project in dir against the server at base; returns the engine and the output. */
    public static String browse(File dir, String base) throws Exception {
        // browse is public and static so runsPageScriptsThroughFesi can call it by reflection on
        // the copy of this class in another class loader.
        TerminalTestRuntime rt = new TerminalTestRuntime(dir).install(new GNVHttpXObjectFactory());
        rt.write("html", "Shop", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/start", "GET", true),
                map("HTMLURL", "url"),
                map("HTMLStatusCode", "status"),
                map("HTMLScreenDoc.XPath(\"//input[@name='item']/@value\")", "item"),
                map("HTMLScreenDoc.XPath(\"count(//option[@value='L'][@selected])\")", "large"),
                // Rhino only: the action runs the function on the form element object
                !GNVXObject.evaluateViaRhino() ? "" : "<XACTION><XACTIONTYPE>objectfunctionaction</XACTIONTYPE>"
                        + "<XFUNCTION><![CDATA[setValue('pencil')]]></XFUNCTION><XFORMNUM>1</XFORMNUM><XCONTROLNUM>1</XCONTROLNUM></XACTION>"
                        + map("HTMLScreenDoc.XPath(\"//input[@name='item']/@value\")", "item2"),
                "<XACTION><XACTIONTYPE>setframeaction</XACTIONTYPE><SETFRAMEACTION><FRAMEURL></FRAMEURL>"
                        + "<FRAMENAME>\"_frame_0\"</FRAMENAME><FRAMEDISPNAME>side</FRAMEDISPNAME></SETFRAMEACTION></XACTION>",
                map("HTMLScreenDoc.XPath(\"//p[@id='note']\")", "note"),
                httpAction(base + "/submit", "POST", true, "item", "'ink'", null, "size", "'L'", null),
                map("HTMLScreenDoc.XPath(\"//p[@id='got']\")", "posted")));
        GNVHttpComponent c = (GNVHttpComponent) rt.factory.createXObjectByName("html", "Shop");
        return (GNVXObject.evaluateViaRhino() ? "rhino" : "fesi") + c.executeComponent("<in/>");
    }

    void assertBrowsed(String out, String engine) {
        // Whitespace is stripped so the checks do not depend on how the output is indented.
        out = out.replaceAll("\\s+", "");
        assertTrue(out, out.startsWith(engine));
        assertTrue(out, out.contains("<url>" + base + "/page</url><status>200</status><item>ink</item><large>1</large>"));
        assertTrue(out, out.contains("<posted>item=ink&amp;size=L</posted>"));
        // Exactly four requests: /start, /page after the redirect, the /side frame and the /submit
        // POST; a second page load or a missing frame changes the count.
        assertEquals(requests.toString(), 4, requests.size());
        // Index 1 is the page reached by the redirect, which must already carry the cookie set at
        // /start; index 3 is the submit POST, which must carry it too.
        assertTrue(requests.toString(), requests.get(1).startsWith("GET /page") && requests.get(1).endsWith("cookie=sid=42"));
        assertTrue(requests.toString(), requests.get(2).startsWith("GET /side") && requests.get(3).endsWith("cookie=sid=42"));
    }

    @Test
    public void browsesPageWithFrameScriptsCookieAndRedirect() throws Exception {
        String out = browse(tmp.getRoot(), base);
        assertBrowsed(out, "rhino");
        // Only under Rhino is the object function action added, which sets item to pencil, and
        // only there does the frame script see the cookie.
        assertTrue(out, out.contains("<item2>pencil</item2>") && out.contains("<note>cookie sid=42"));
    }

    @Test
    public void runsPageScriptsThroughFesi() throws Exception {
        File conf = tmp.newFolder("conf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("xconfig.xml");
             OutputStream out = new FileOutputStream(new File(conf, "xconfig.xml"))) {
            // Copies xconfig.xml from the class path into conf with the evaluator switched from
            // rhino to fesi.
            out.write(new String(in.readAllBytes(), "UTF-8").replace("<ECMA_EVALUATOR>rhino<", "<ECMA_EVALUATOR>fesi<").getBytes("UTF-8"));
        }
        List<URL> path = new ArrayList<URL>();
        // conf comes first on the path, so its xconfig.xml is found before the one on the normal
        // class path.
        path.add(conf.toURI().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            path.add(new File(entry).toURI().toURL());
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // The parent is the platform loader, so this test and the product classes are defined
        // again in the new loader instead of being delegated to the test's own loader.
        try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // The context loader points at the new loader only while browse runs, and the finally
            // block restores it for later tests.
            Thread.currentThread().setContextClassLoader(loader);
            // browse is invoked by reflection because the class in the new loader is a different
            // Class from this one.
            Object out = loader.loadClass(getClass().getName()).getMethod("browse", File.class, String.class)
                    .invoke(null, tmp.newFolder("project"), base);
            assertBrowsed(String.valueOf(out), "fesi");
            // the FESI document has no cookie property
            assertTrue(String.valueOf(out), String.valueOf(out).contains("<note>cookie undefined</note>"));
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    @Test
    public void updateSelectedAttrSelectsTheOptionWhoseTextMatches() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHttpXObjectFactory());
        // The page script has already selected L. Calling updateSelectedAttr with ' Small ' must
        // leave one selected option, S, so the padded text still matches the option text Small.
        rt.write("html", "Pick", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/page", "GET", true),
                map("updateSelectedAttr(HTMLScreenDoc.XPath(\"//option\"), ' Small ')", "done"),
                map("HTMLScreenDoc.XPath(\"concat(count(//option[@selected]), //option[@selected]/@value)\")", "selected")));
        GNVHttpComponent c = (GNVHttpComponent) rt.factory.createXObjectByName("html", "Pick");
        String out = c.executeComponent("<in/>");
        assertTrue(out, out.contains("<selected>1S</selected>"));
    }

    @Test
    public void httpActionSendsParametersAndStopsAtRedirectItDoesNotFollow() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHttpXObjectFactory());
        rt.write("html", "Find", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/find", "GET", true, "q", "Input.XPath(\"/in/q\")", null,
                        "lang", "Input.XPath(\"/in/lang\")", "'en'", "none", " ", "'x'"),
                map("HTMLScreenDoc.XPath(\"//p[@id='got']\")", "got"),
                httpAction(base + "/start", "GET", false)));
        GNVHttpComponent c = (GNVHttpComponent) rt.factory.createXObjectByName("html", "Find");
        try {
            c.executeComponent("<in><q>a b&amp;c</q><q>d</q></in>");
            fail("the second action ends at a redirect");
        } catch (GNVException e) {
            String root = e.getRootException().getMessage();
            assertTrue(root, root.contains(base + "/start redirects"));
        }
        // The space and ampersand of "a b&c" arrive form-encoded as + and %26. Only two requests
        // are logged, because the unfollowed redirect never leads to /page.
        assertEquals("GET /find?q=a+b%26c&q=d&lang=en  cookie=null", requests.get(0));
        assertEquals(2, requests.size());
    }

    @Test
    public void linkOfPageScriptHasItsRelativeHrefResolvedAgainstThePage() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHttpXObjectFactory());
        rt.write("html", "Links", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/links", "GET", true), map("HTMLScreenDoc.XPath(\"//p[@id='href']\")", "href")));
        String out = ((GNVHttpComponent) rt.factory.createXObjectByName("html", "Links")).executeComponent("<in/>");
        // next?x=1 on the /links page resolves to base/next?x=1.
        assertTrue(out, out.contains("<href>" + base + "/next?x=1</href>"));
    }

    @Test
    public void pageNavigationThatCannotLoadFailsTheScript() throws Exception {
        int closed;
        // Binds a free port and releases it at once, so the URL built from it points where a
        // connection is expected to be refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHttpXObjectFactory());
        rt.write("html", "Go", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/noscript", "GET", true),
                "<XACTION><XACTIONTYPE>objectfunctionaction</XACTIONTYPE><XFUNCTION><![CDATA[window.location.replace('http://127.0.0.1:"
                        + closed + "/gone')]]></XFUNCTION><XFORMNUM>0</XFORMNUM><XCONTROLNUM>0</XCONTROLNUM></XACTION>"));
        try {
            ((GNVHttpComponent) rt.factory.createXObjectByName("html", "Go")).executeComponent("<in/>");
            fail("the page that could not be loaded was taken as loaded");
        } catch (GNVException e) {
            assertTrue(e.getAllMessages(), e.getAllMessages().contains("The HTTP action failed"));
        }
    }

    /**
     * The timeout turns a load that never ends on the unclosed noscript into a failure instead of
     * a hung run.
     */
    @Test(timeout = 60000)
    public void loadsPageWithUnclosedNoscript() throws Exception {
        TerminalTestRuntime rt = new TerminalTestRuntime(tmp.getRoot()).install(new GNVHttpXObjectFactory());
        rt.write("html", "Plain", TerminalTestRuntime.io() + TerminalTestRuntime.actions(
                httpAction(base + "/noscript", "GET", true), map("HTMLScreenDoc.XPath(\"//p[@id='shown']\")", "shown")));
        String out = ((GNVHttpComponent) rt.factory.createXObjectByName("html", "Plain")).executeComponent("<in/>");
        // The paragraph before the unclosed noscript must still reach the screen document.
        assertTrue(out, out.contains("<shown>text</shown>"));
    }
}
