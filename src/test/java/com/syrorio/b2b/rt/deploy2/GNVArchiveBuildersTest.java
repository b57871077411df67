/*
 * Once per class, sets the runtime flag, derives XT_COMMON_LOC from the DTD catalog on the class
 * path, and defines three server profiles, tc, ws and bad, both in a file named by ide.profiles
 * and in the profile manager. Each test makes a GNVDeployProfile over a one-service project, Hello
 * with an empty action list. It adds deployables made from that service, builds a WAR, JAR or EAR
 * with the matching builder, and reads entries back out of the archive. Further tests cover an
 * unknown server type, two servlets on one URL pattern, and the file name derived from a
 * wide-character base URL.
 */
package com.syrorio.b2b.rt.deploy2;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVAntArchiveBuilder;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVComposerEarBuilder;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVComposerJarBuilder;
import com.syrorio.b2b.rt.deploy2.j2ee.builder.GNVComposerWarBuilder;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVEjbDeployable;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVServletDeployable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds JAR, WAR and EAR archives of a project through the deploy2 builders (an Ant build of the
 * build.xml template whose deployables task runs the handler group of the server profile's type)
 * and reads the descriptors back out of them. Behind the licence gate: the project is loaded with
 * new GNVConfig(false), as the deploy beans do.
 */
public class GNVArchiveBuildersTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass public static void profiles() throws Exception
    {
        // The flag is set before profile() creates any object factory, so every factory made later
        // runs in runtime mode.
        GNVXObjectFactory.setRuntime(true);
        // the DTD catalog of the installation: Resources/DTDCatalog under XT_COMMON_LOC
        File dtd = new File(GNVArchiveBuildersTest.class.getResource("/Resources/DTDCatalog/web-app_2_3.dtd").toURI());
        // The resource sits at .../Resources/DTDCatalog/web-app_2_3.dtd, so the three parent steps
        // reach the folder that holds Resources.
        System.setProperty("XT_COMMON_LOC", dtd.getParentFile().getParentFile().getParent());
        File profiles = File.createTempFile("profiles", ".properties");
        profiles.deleteOnExit();
        // Each key has the form <profile>.type; bad maps to a type that has no handler group, so
        // builds that use it fail.
        String text = "tc.type=tomcat41\ntc.data.server=127.0.0.1\nws.type=websphere50\nbad.type=nosuchserver\n";
        java.nio.file.Files.write(profiles.toPath(), text.getBytes("UTF-8"));
        System.setProperty("ide.profiles", profiles.getPath());
        // the profile manager reads its file once a process: hand it these profiles too
        Properties all = new Properties();
        all.load(new java.io.StringReader(text));
        // Setting the profiles directly also covers a manager that already loaded its file earlier
        // in this JVM.
        com.syrorio.ide.framework.AgoProfileManager.getInstance().setServerProfiles(all);
    }

    static Properties server(String name)
    {
        // The builders receive only the profile name, which must match one of the tc, ws or bad
        // keys written above.
        Properties p = new Properties();
        p.setProperty("name", name);
        return p;
    }

    static String entry(File archive, String name) throws Exception
    {
        // A missing entry fails the test with both entry and archive names; the stream and the zip
        // are closed before the text is returned.
        try (ZipFile zip = new ZipFile(archive))
        {
            ZipEntry e = zip.getEntry(name);
            assertNotNull(name + " in " + archive.getName(), e);
            try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), "UTF-8"); }
        }
    }

    File project;
    GNVXObjectFactory factory;

    GNVDeployProfile profile(String name) throws Exception
    {
        // The project folder and its Hello service are written once per test instance and reused
        // by later profile() calls, such as the second profile in the WAR test.
        if (project == null)
        {
            project = tmp.newFolder("project");
            new com.syrorio.b2b.rt.RtProject(project).service("Hello", "", "<XACTIONLIST/>");
        }
        // A new factory is made on each call and the field keeps the latest one, so servlet() and
        // the EJB deployable read Hello through the most recent profile's factory.
        factory = new GNVXObjectFactory(GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, project.getPath()), new GNVConfig(false), null);
        GNVDeployProfile p = new GNVDeployProfile(factory, "deployment");
        p.setName(name);
        p.setObjectName(name);
        p.setBaseURL("orders");
        p.setContext("acme.orders");
        // Every profile stages into the same stage folder under the temporary root.
        p.setStagingDir(new File(tmp.getRoot(), "stage").getPath());
        return p;
    }

    /** A deployable made from the service as the designer makes it, in the profile's context. */
    IGNVDeployable servlet(GNVDeployProfile p) throws Exception
    {
        // The context copied from the profile, acme.orders, is what web.xml shows as
        // deploycontext, and it prefixes the service name to give acme.orders.Hello.
        GNVServletDeployable d = new GNVServletDeployable(factory.createXObjectByName("service", "Hello"));
        d.setContext(p.getContext());
        return d;
    }

    @Test public void warBuilderWritesWebXmlAndProjectJar() throws Exception
    {
        GNVDeployProfile p = profile("OrdersWar");
        // Profile tc has type tomcat41, which chooses the handler group that the Ant build runs.
        GNVAntArchiveBuilder war = new GNVComposerWarBuilder(p, project, server("tc"));
        war.addDeployable(servlet(p));
        war.buildArchive();

        // The WAR is named after the base URL orders, not after the profile name OrdersWar.
        assertEquals("orders.war", war.getArchiveFile().getName());
        String web = entry(war.getArchiveFile(), "WEB-INF/web.xml");
        assertTrue(web, web.contains("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN"));
        // The servlet name combines the service name with a fixed marker, and the servlet class is
        // the generic service runner rather than generated code.
        assertTrue(web, web.matches("(?s).*<servlet-name>Hello_servletWithServiceUsingParam_Hello</servlet-name>\\s*<display-name/>\\s*"
            + "<description>[^<]*</description>\\s*<servlet-class>com.syrorio.b2b.xs.service.GXSServiceRunnerEx</servlet-class>.*"));
        assertTrue(web, web.matches("(?s).*<param-name>servicename</param-name>\\s*<param-value>acme.orders.Hello</param-value>.*"));
        assertTrue(web, web.matches("(?s).*<param-name>deploycontext</param-name>\\s*<param-value>acme.orders</param-value>.*"));
        // servlets come before their mappings, as the DTD orders them
        assertTrue(web, web.lastIndexOf("<servlet>") < web.indexOf("<servlet-mapping>"));
        assertTrue(web, web.contains("<url-pattern>/Hello</url-pattern>"));

        // The nested project jar is copied out to a file because ZipFile reads only files; entry()
        // then reads inside it.
        File lib = tmp.newFile("lib.jar");
        try (ZipFile zip = new ZipFile(war.getArchiveFile()); InputStream in = zip.getInputStream(zip.getEntry("WEB-INF/lib/orders.jar"));
             FileOutputStream out = new FileOutputStream(lib)) { in.transferTo(out); }
        // Service objects sit in the jar under the context path, so acme.orders gives
        // acme/orders/service/Hello.xml.
        assertTrue(entry(lib, "acme/orders/service/Hello.xml").contains("<NAME>Hello</NAME>"));

        // without a server profile the project jar alone is built
        GNVAntArchiveBuilder jar = new GNVComposerJarBuilder(profile("OrdersJar2"), project);
        jar.buildArchive();
        assertEquals("orders.jar", jar.getArchiveFile().getName());
        assertNotNull(new ZipFile(jar.getArchiveFile()).getEntry("acme/orders/service/Hello.xml"));
    }

    @Test public void earBuilderWritesApplicationEjbJarAndWar() throws Exception
    {
        GNVDeployProfile p = profile("OrdersApp");
        // Profile ws has type websphere50, and with it the EJB jar also carries the binding .xmi
        // file checked below.
        GNVAntArchiveBuilder ear = new GNVComposerEarBuilder(p, project, server("ws"));
        ear.addDeployable(servlet(p));
        GNVEjbDeployable ejb = new GNVEjbDeployable(factory.createXObjectByName("service", "Hello"));
        ejb.setContext(p.getContext());
        ear.addDeployable(ejb);
        ear.buildArchive();

        // Unlike the WAR and the JAR, the EAR is named after the profile, OrdersApp, while the
        // base URL orders becomes the web module's context root /orders.
        assertEquals("OrdersApp.ear", ear.getArchiveFile().getName());
        String app = entry(ear.getArchiveFile(), "META-INF/application.xml");
        assertTrue(app, app.contains("J2EE Application 1.3"));
        assertTrue(app, app.matches("(?s).*<web>\\s*<web-uri>OrdersApp.war</web-uri>\\s*<context-root>/orders</context-root>.*"));
        // The EJB module is named EJB- plus the profile name, and the same name is used below to
        // extract it.
        assertTrue(app, app.contains("<ejb>EJB-OrdersApp.jar</ejb>"));
        entry(ear.getArchiveFile(), "OrdersApp.war");

        File ejbJar = tmp.newFile("ejb.jar");
        try (ZipFile zip = new ZipFile(ear.getArchiveFile()); InputStream in = zip.getInputStream(zip.getEntry("EJB-OrdersApp.jar"));
             FileOutputStream out = new FileOutputStream(ejbJar)) { in.transferTo(out); }
        String dd = entry(ejbJar, "META-INF/ejb-jar.xml");
        // The session id and the ejb-name both join the service name with itself, giving
        // Hello.Hello.
        assertTrue(dd, dd.matches("(?s).*<session id=\"Hello.Hello\">\\s*<description>[^<]*</description>\\s*<display-name>Hello</display-name>\\s*"
            + "<ejb-name>Hello.Hello</ejb-name>\\s*<home>com.syrorio.b2b.xs.ejb.IGXSEJBServiceHome</home>.*"));
        assertTrue(dd, dd.matches("(?s).*<env-entry-name>servicename</env-entry-name>.*<env-entry-value>acme.orders.Hello</env-entry-value>.*"));
        // The wildcard method entry gives every method of the bean the NotSupported transaction
        // attribute.
        assertTrue(dd, dd.matches("(?s).*<container-transaction>\\s*<method>\\s*<ejb-name>Hello.Hello</ejb-name>\\s*<method-name>\\*</method-name>\\s*</method>\\s*"
            + "<trans-attribute>NotSupported</trans-attribute>.*"));
        assertTrue(entry(ejbJar, "META-INF/ibm-ejb-jar-bnd.xmi").contains("Hello"));
        // The session bean class is packed into the EJB jar beside the project's service object.
        entry(ejbJar, "com/syrorio/b2b/xs/ejb/GXSEJBServiceComponent.class");
        entry(ejbJar, "acme/orders/service/Hello.xml");
    }

    @Test public void unknownServerTypeStopsTheBuild() throws Exception
    {
        // Profile bad names type nosuchserver, which has no handler group, so buildArchive fails
        // with rt010303.
        GNVAntArchiveBuilder war = new GNVComposerWarBuilder(profile("Bad"), project, server("bad"));
        try { war.buildArchive(); fail("no handler group for the server type"); }
        catch (GNVException e) { assertEquals("rt010303", e.getID()); }
    }

    @Test public void profileRejectsServletsSharingAUrlPattern() throws Exception
    {
        GNVDeployProfile p = profile("Twice");
        // Both deployables come from the same Hello service and so map to /Hello; the clash is
        // reported as rt010900 by validate, not when the deployables are added.
        p.addDeployable(servlet(p));
        p.addDeployable(servlet(p));
        try { p.validate(); fail("two servlets on /Hello"); }
        catch (GNVException e) { assertEquals("rt010900", e.getID()); }
    }

    @Test public void wideCharacterArchiveNamesAreEncodedForFileNames() throws Exception
    {
        GNVDeployProfile p = profile("plan");
        // The base URL is two wide characters followed by s.
        p.setBaseURL("\u8ba2\u5355s");
        GNVAntArchiveBuilder jar = new GNVComposerJarBuilder(p, project);
        String name = jar.getArchiveName();
        // isDBCSStr marks the base URL as wide, so getArchiveName encodes it instead of using it
        // as is.
        assertTrue(GNVAntArchiveBuilder.isDBCSStr(p.getBaseURL()));
        assertFalse(name, name.matches(".*[=/+].*"));
        // The encoded name must hold none of =, / or +, characters that are awkward in file names,
        // and its exact value is pinned.
        assertEquals("6K6i5Y2VcwEqualEqual", name);
    }
}
