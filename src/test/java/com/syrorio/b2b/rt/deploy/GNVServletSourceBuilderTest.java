/*
 * Fills a ServiceServlet deploy template with a class, package, URL alias and service name, then
 * registers it with a GNVBasicDeployManager under the type Servlet. The Servlet source builder
 * takes the manager's templates and writes the .java source, a per-servlet XML descriptor and
 * BuildServlets.xml into the target folder. The first test pins the exact output for the bundle
 * chosen through the static setBundle call, CRLF line ends included. The second sets a different
 * server type for each folder and compiles all five sources together. The third checks the error
 * ID returned for a type that has no builder.
 */
package com.syrorio.b2b.rt.deploy;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The deploy manager holds the servlet templates of a deployment, filled in for a service, and the
 * source builder of the template type writes the servlet's source, its descriptor and the build
 * descriptor from them. The templates are the shipped bundles: the default one and each server type's.
 */
public class GNVServletSourceBuilderTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A service servlet template of the bundle in use, filled in for a service. */
    static Hashtable servlet(String cls) throws Exception
    {
        // The tests expect Class name to become the file and class name, Package name the package
        // and folder path, URL Alias the url attribute, and Service name the string that
        // getServiceName returns.
        GNVDeployTemplate t = GNVDeployTemplateFactory.getTemplate(GNVDeployTemplateFactory.TEMPLATE_TYPE_SERVLET, "ServiceServlet");
        t.setName("Orders");
        t.setParamValue("Class name", cls);
        t.setParamValue("Package name", "acme.orders");
        t.setParamValue("URL Alias", "orders");
        t.setParamValue("Service name", "acme.orders.Hello");
        // The set is keyed by the template's name, Orders, and this table is the form that
        // addTemplates takes.
        Hashtable templates = new Hashtable();
        templates.put(t.getName(), t);
        return templates;
    }

    @Test public void writesServletSourcesAndDescriptorsFromTheShippedDefaultTemplates() throws Exception
    {
        GNVDeployTemplateFactory.setBundle("com.syrorio.b2b.rt.deploy.GNVS3DeployTemplate");
        File dir = tmp.getRoot();
        GNVBasicDeployManager mgr = new GNVBasicDeployManager(dir.getPath());
        mgr.addTemplates("Servlet", servlet("OrdersServlet"));
        // A second set under the same type is refused with rt005704, so a manager holds one
        // template set per type.
        try { mgr.addTemplates("Servlet", servlet("OrdersServlet")); fail("a template type is added once"); }
        catch (GNVException e) { assertEquals("rt005704", e.getID()); }
        // saveState writes the manager's templates of that type; finding one template element
        // shows the refused duplicate left nothing behind.
        Element state = mgr.saveState(GNVXMLFactory.createDocument(), "Servlet");
        assertEquals(1, state.getElementsByTagName("template").getLength());

        IGNVSourceBuilder builder = GNVDeployTemplateFactory.createSourceBuilder("Servlet");
        // The jar path reaches the descriptor only as a file name: lib/orders.jar becomes
        // jar="orders.jar".
        builder.build(dir.getPath(), new File(dir, "lib/orders.jar").getPath(), mgr.getTemplates("Servlet"));

        String src = new String(Files.readAllBytes(new File(dir, "OrdersServlet.java").toPath()), "UTF-8");
        // The expected text uses \r\n throughout, so the builder's output is compared with CRLF
        // line ends.
        assertEquals("package acme.orders;\r\n\r\npublic class OrdersServlet extends com.syrorio.b2b.xs.servlet.sssw.GXSS3ServiceSentFile\r\n{\r\n"
            + "    public String getServiceName() { return \"acme.orders.Hello\"; }\r\n}\r\n", src);
        String desc = new String(Files.readAllBytes(new File(dir, "OrdersServlet.xml").toPath()), "UTF-8");
        assertEquals("<servlet url=\"orders\" jar=\"orders.jar\"/>\r\n", desc);
        String build = new String(Files.readAllBytes(new File(dir, "BuildServlets.xml").toPath()), "UTF-8");
        // The build descriptor names the class by its slash path: package acme.orders and class
        // OrdersServlet give acme/orders/OrdersServlet.
        assertEquals("<build>\r\n  <class>acme/orders/OrdersServlet</class>\r\n</build>\r\n", build);
        // With the single template, the batch contents are that one class name followed by CRLF.
        assertEquals("OrdersServlet\r\n", builder.getBatchContents());
    }

    @Test public void eachServerTypesBundleBuildsAServletThatCompilesAgainstItsRunner() throws Exception
    {
        // Each row pairs a server type with the runner class, relative to
        // com.syrorio.b2b.xs.servlet, that its bundle's servlet must extend. Two of the types
        // share GXSServiceFromContent.
        String[][] types = { {"exteNd Classic", "sssw.GXSS3ServiceSentFile"}, {"exteNd J2EE 1.2", "GXSServiceFromContent"},
            {"WebSphere", "websphere.GXSWSServiceFromContent"}, {"WebLogic", "weblogic.GXSWLServiceFromContent"}, {"ePortal", "GXSServiceFromContent"} };
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < types.length; i++)
        {
            // A separate folder for each type keeps the BuildServlets.xml files apart, while the
            // class names Servlet0 to Servlet4 stay distinct, so all the sources can compile in
            // one run.
            File dir = tmp.newFolder("type" + i);
            GNVBasicDeployManager mgr = new GNVBasicDeployManager(dir.getPath());
            mgr.setServerType(types[i][0]);
            mgr.addTemplates("Servlet", servlet("Servlet" + i));
            GNVDeployTemplateFactory.createSourceBuilder("Servlet").build(dir.getPath(), "orders.jar", mgr.getTemplates("Servlet"));
            File src = new File(dir, "Servlet" + i + ".java");
            assertTrue(types[i][0], new String(Files.readAllBytes(src.toPath()), "UTF-8").contains("extends com.syrorio.b2b.xs.servlet." + types[i][1] + "\r\n"));
            assertTrue(new File(dir, "Servlet" + i + ".xml").isFile() && new File(dir, "BuildServlets.xml").isFile());
            sources.add(src.getPath());
        }
        // The classes go into their own folder and compile against the test run's class path,
        // which must therefore hold every runner class named above.
        sources.addAll(Arrays.asList("-d", tmp.newFolder("classes").getPath(), "-cp", System.getProperty("java.class.path")));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // run returns 0 on success; compiler messages go to err, which becomes the failure
        // message.
        assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, null, err, sources.toArray(new String[0])));
    }

    @Test public void unknownTemplateTypesAreRejected() throws Exception
    {
        // Variables is not a template type, so createSourceBuilder throws rt005501 instead of
        // returning a builder.
        try { GNVDeployTemplateFactory.createSourceBuilder("Variables"); fail("not a template type"); }
        catch (GNVException e) { assertEquals("rt005501", e.getID()); }
    }
}
