/*
 * Runs an in-process HTTP server on a free loopback port that answers the manager's text commands
 * and logs each request, then checks which commands the deploy handler sends to it. The
 * @Before/@After pair gives every test its own server. The request log and the extra listing lines
 * are instance fields that the server's handler reads and writes, and JUnit builds a new instance
 * for each test. One test goes through the web application, with the licence configuration set
 * before start and cleared in finally; one calls the handler directly; one checks the controller's
 * init without a configuration.
 */
package com.syrorio.b2b.xs.deploy2;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;
import com.syrorio.b2b.xs.deploy2.tc41.GXSTC41DeployHandler;
import com.syrorio.b2b.xs.deploy2.tc41.GXSTC41DeployInfoBean;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploys a WAR through the Tomcat deploy handler to a stand-in of the Tomcat manager's text
 * protocol on 127.0.0.1 (list, remove, deploy): posted to the deploy controller of the shipped
 * web application and configuration, and from the handler's deployment thread directly.
 */
public class GXSTC41DeployHandlerTest
{
    /**
     * newFile throws if the name already exists, so deploy can run only once per test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer manager;
    /**
     * Each entry is method, path after /manager and raw query, for example "PUT /deploy
     * path=/orders"; a request without a query logs "null" because string concatenation of a null
     * gives that text.
     */
    final List<String> requests = new ArrayList<>();
    /**
     * Lines appended to the /list answer after the ROOT line; empty means only ROOT runs, and the
     * redeploy round sets an /orders line here.
     */
    String deployed = "";

    @Before public void startManager() throws Exception
    {
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort().
        manager = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        manager.createContext("/manager", x -> {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            String cmd = x.getRequestURI().getPath().substring("/manager".length());
            requests.add(x.getRequestMethod() + " " + cmd + " " + x.getRequestURI().getQuery());
            String body;
            // Basic authorization with the Base64 of user and password; any other user gets a FAIL
            // line, still with status 200, so only the body tells the handler it was refused.
            if (!("Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes())).equals(auth))
                body = "FAIL - not authorized\n";
            else if (cmd.equals("/list"))
                body = "OK - Listed applications for virtual host localhost\n/:running:0:ROOT\n" + deployed;
            else
                body = "OK - " + cmd.substring(1) + " done\n";
            // The length sent is the UTF-8 byte count, not the character count, so it matches what
            // is written.
            byte[] b = body.getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            try (OutputStream out = x.getResponseBody()) { out.write(b); }
        });
        manager.start();
    }

    @After public void stopManager()
    {
        manager.stop(0);
    }

    String deploy(String user) throws Exception
    {
        // An empty file; its name gives the context path /orders that the manager requests carry.
        File war = tmp.newFile("orders.war");
        GXSTC41DeployHandler handler = new GXSTC41DeployHandler();
        GXSTC41DeployInfoBean info = new GXSTC41DeployInfoBean();
        info.setSystem_user(user);
        info.setSystem_pswd("secret");
        info.setServerPortNumber(manager.getAddress().getPort());
        handler.setInfoBean(info);
        handler.setArchiveFileName(war.getPath());
        StringWriter out = new StringWriter();
        // Autoflush, so everything the handler prints is in the StringWriter when deploy returns.
        handler.mOut = new PrintWriter(out, true);
        handler.deploy();
        return out.toString();
    }

    /** Sets the manager on the input page the controller forwards to, then posts the war to the handler. */
    String[] deployThroughTheController(XSWebapp app) throws Exception
    {
        // The manager's user, password and port go in as query parameters; page[3] is the session
        // cookie, and it is sent again with the upload so the handler works in the same session.
        String[] page = app.get("/DeployController?system_user=admin&system_pswd=secret&serverPortNumber=" + manager.getAddress().getPort());
        assertEquals(page[1], "200", page[0]);
        assertTrue(page[1], page[1].contains("action=\"DeployHandler\" enctype=\"multipart/form-data\""));
        // One file part named archive with a two-byte body; the boundary XyZ must match the one in
        // the content type below.
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"archive\"; filename=\"orders.war\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\nPK\r\n--XyZ--\r\n";
        return app.call("POST", "/DeployHandler", "multipart/form-data; boundary=XyZ", body.getBytes("UTF-8"), page[3]);
    }

    @Test public void shippedApplicationDeploysAndRedeploysAWarThroughTheController() throws Exception
    {
        // Must come before start so the application's factory finds a configuration; the finally
        // block clears it for the other tests.
        XSWebapp.behindLicence(new GNVConfig(false));
        XSWebapp app = new XSWebapp(tmp.newFolder("app"));
        app.start(null);
        try
        {
            String[] r = deployThroughTheController(app);
            assertEquals(r[1], "200", r[0]);
            // the WAR is uploaded to the application's path, named after the archive
            assertEquals(Arrays.asList("GET /list null", "PUT /deploy path=/orders"), requests);

            requests.clear();
            // Second round: the listing now shows /orders running, so the handler removes it
            // first, giving three requests: list, remove or undeploy, deploy.
            deployed = "/orders:running:0:orders\n";
            r = deployThroughTheController(app);
            assertEquals(3, requests.size());
            assertTrue(requests.get(1), requests.get(1).matches("GET /(remove|undeploy) path=/orders"));
            assertEquals("PUT /deploy path=/orders", requests.get(2));
            assertTrue(r[1], r[1].contains("/orders:running:0:orders") || r[1].contains("xs009802"));
        }
        finally
        {
            app.stop();
            XSWebapp.behindLicence(null);
        }
    }

    @Test public void refusedManagerLoginFailsTheDeployment() throws Exception
    {
        // The manager refuses "nobody" on the first command, and the handler fails with id
        // xs009601 without sending anything more, so one request is logged.
        try { deploy("nobody"); fail("the manager refused the user"); }
        catch (com.syrorio.b2b.xs.GXSException e) { assertEquals("xs009601", e.getID()); }
        assertEquals(1, requests.size());
    }

    @Test public void deployControllerIsRefusedWithoutALicenceKey() throws Exception
    {
        // Only the servlet name is answered; there are no init parameters and no context.
        javax.servlet.ServletConfig config = new javax.servlet.ServletConfig() {
            public String getServletName() { return "Composer.DeployController"; }
            public javax.servlet.ServletContext getServletContext() { return null; }
            public String getInitParameter(String name) { return null; }
            public java.util.Enumeration<String> getInitParameterNames() { return java.util.Collections.emptyEnumeration(); }
        };
        // the controller reads DEPLOY_INPUT and DEPLOY_HANDLER from the licensed configuration
        try { new GXSDeployController().init(config); fail("no licence key is installed"); }
        catch (com.syrorio.b2b.rt.GNVLicenseException e) { }
    }
}
