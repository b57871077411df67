package com.syrorio.b2b.xs.deploy2;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.syrorio.b2b.xs.deploy2.tc41.GXSTC41DeployHandler;
import com.syrorio.b2b.xs.deploy2.tc41.GXSTC41DeployInfoBean;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploys a WAR through the Tomcat deploy handler to a stand-in of the Tomcat manager's text
 * protocol on 127.0.0.1 (list, remove, deploy), as the handler's deployment thread does
 * once the upload is staged.
 */
public class GXSTC41DeployHandlerTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    HttpServer manager;
    final List<String> requests = new ArrayList<>();
    String deployed = "";

    @Before public void startManager() throws Exception
    {
        manager = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        manager.createContext("/manager", x -> {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            String cmd = x.getRequestURI().getPath().substring("/manager".length());
            requests.add(x.getRequestMethod() + " " + cmd + " " + x.getRequestURI().getQuery());
            String body;
            if (!("Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes())).equals(auth))
                body = "FAIL - not authorized\n";
            else if (cmd.equals("/list"))
                body = "OK - Listed applications for virtual host localhost\n/:running:0:ROOT\n" + deployed;
            else
                body = "OK - " + cmd.substring(1) + " done\n";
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
        File war = tmp.newFile("orders.war");
        GXSTC41DeployHandler handler = new GXSTC41DeployHandler();
        GXSTC41DeployInfoBean info = new GXSTC41DeployInfoBean();
        info.setSystem_user(user);
        info.setSystem_pswd("secret");
        info.setServerPortNumber(manager.getAddress().getPort());
        handler.setInfoBean(info);
        handler.setArchiveFileName(war.getPath());
        StringWriter out = new StringWriter();
        handler.mOut = new PrintWriter(out, true);
        handler.deploy();
        return out.toString();
    }

    @Test public void deploysTheWarAndReplacesAnAppAtTheSamePath() throws Exception
    {
        deploy("admin");
        assertEquals(2, requests.size());
        assertEquals("GET /list null", requests.get(0));
        // the WAR is uploaded to the application's path, named after the archive
        assertEquals("PUT /deploy path=/orders", requests.get(1));

        requests.clear();
        deployed = "/orders:running:0:orders\n";
        tmp.delete();
        tmp.create();
        String log = deploy("admin");
        assertEquals(3, requests.size());
        assertTrue(requests.get(1), requests.get(1).matches("GET /(remove|undeploy) path=/orders"));
        assertEquals("PUT /deploy path=/orders", requests.get(2));
        assertTrue(log, log.contains("/orders:running:0:orders") || log.contains("xs009802"));
    }

    @Test public void refusedManagerLoginFailsTheDeployment() throws Exception
    {
        try { deploy("nobody"); fail("the manager refused the user"); }
        catch (com.syrorio.b2b.xs.GXSException e) { assertEquals("xs009601", e.getID()); }
        assertEquals(1, requests.size());
    }

    @Test public void deployControllerIsRefusedWithoutALicenceKey() throws Exception
    {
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
