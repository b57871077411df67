package com.syrorio.b2b.rt.deploy;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The deploy manager holds the servlet templates of a deployment, filled in for a service, and the
 * source builder of the template type writes the servlet's source, its descriptor and the build
 * descriptor from them. The templates are a small bundle the test ships.
 */
public class GNVServletSourceBuilderTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void writesServletSourcesAndDescriptorsFromTheTemplates() throws Exception
    {
        GNVDeployTemplateFactory.setBundle("com.syrorio.b2b.rt.deploy.TestDeployTemplate");
        GNVDeployTemplate t = GNVDeployTemplateFactory.getTemplate(GNVDeployTemplateFactory.TEMPLATE_TYPE_SERVLET, "ServiceServlet");
        t.setName("Orders");
        t.setParamValue("Class name", "OrdersServlet");
        t.setParamValue("Package name", "acme.orders");
        t.setParamValue("URL Alias", "orders");
        t.setParamValue("Service name", "acme.orders.Hello");
        Hashtable templates = new Hashtable();
        templates.put(t.getName(), t);

        File dir = tmp.getRoot();
        GNVBasicDeployManager mgr = new GNVBasicDeployManager(dir.getPath());
        mgr.addTemplates("Servlet", templates);
        try { mgr.addTemplates("Servlet", templates); fail("a template type is added once"); }
        catch (GNVException e) { assertEquals("rt005704", e.getID()); }
        Element state = mgr.saveState(GNVXMLFactory.createDocument(), "Servlet");
        assertEquals(1, state.getElementsByTagName("template").getLength());

        IGNVSourceBuilder builder = GNVDeployTemplateFactory.createSourceBuilder("Servlet");
        builder.build(dir.getPath(), new File(dir, "lib/orders.jar").getPath(), mgr.getTemplates("Servlet"));

        String src = new String(Files.readAllBytes(new File(dir, "OrdersServlet.java").toPath()), "UTF-8");
        assertEquals("package acme.orders;\r\npublic class OrdersServlet extends com.syrorio.b2b.xs.service.GXSServiceRunner {\r\n"
            + "public String getServiceName() { return \"acme.orders.Hello\"; }\r\n}\r\n", src);
        String desc = new String(Files.readAllBytes(new File(dir, "OrdersServlet.xml").toPath()), "UTF-8");
        assertEquals("<servlet url=\"orders\" jar=\"orders.jar\"/>\r\n", desc);
        String build = new String(Files.readAllBytes(new File(dir, "BuildServlets.xml").toPath()), "UTF-8");
        assertEquals("<build>\r\n<class>acme/orders/OrdersServlet</class>\r\n</build>\r\n", build);
        assertEquals("rem import\r\nimport OrdersServlet\r\nrem done\r\n", builder.getBatchContents());
    }

    @Test public void unknownTemplateTypesAreRejected() throws Exception
    {
        try { GNVDeployTemplateFactory.createSourceBuilder("Variables"); fail("not a template type"); }
        catch (GNVException e) { assertEquals("rt005501", e.getID()); }
    }
}
