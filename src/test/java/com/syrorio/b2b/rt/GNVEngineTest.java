package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads a project from the object stores (file system, class loader, chained) and executes its
 * services, behind the licence check that refuses a configuration without a key.
 */
public class GNVEngineTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass public static void runtime()
    {
        // Set once for the class, before any factory is built.
        GNVXObjectFactory.setRuntime(true);
    }

    static String run(GNVXObjectFactory f, String name) throws Exception
    {
        GNVComponent c = (GNVComponent) f.createXObjectByName("service", name);
        return c.executeComponent("<order><name>Ann</name></order>");
    }

    @Test public void licenceToolListsTheInstalledProducts() throws Exception
    {
        // UpdateLicense -L: each enabler of xconfig.xml holds an (empty) ENABLER_LICENSE
        String list = UpdateLicense.getDisplayList();
        // startsWith fixes the order of the first three products.
        assertTrue(list, list.startsWith("[ core | edi | process |") && list.contains("| jdbc |") && list.contains("| jms |") && list.contains("| sap |"));
        // a product's parts are updated with it, not listed apart
        assertFalse(list, list.contains("jmsservice") || list.contains("logon"));
    }

    @Test public void loadsProjectsFromStoresAndExecutesServices() throws Exception
    {
        // The no-argument constructor must refuse to build without a licence key. The boolean
        // constructor gives the configuration the rest of the test uses.
        try { new GNVConfig(); fail("no licence key is installed"); } catch (GNVLicenseException e) { }
        GNVConfig cfg = new GNVConfig(false);
        assertEquals("rhino", cfg.getEcmaScriptEvaluator());

        File dirA = tmp.newFolder("a");
        new RtProject(dirA).service("Hello", "", list(map("\"Hello \" + Input.XPath(\"/order/name\")", "greeting/text")));
        IGNVXObjectStoreDriver fs = GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dirA.getPath());
        GNVXObjectFactory fa = new GNVXObjectFactory(fs, cfg, null);
        assertTrue(fa.isCoreLoaded());
        assertTrue(run(fa, "Hello").contains("<text>Hello Ann</text>"));

        // a released component is served again from the cache; the pruner keeps unexpired entries
        GNVComponent c = (GNVComponent) fa.createXObjectByName("service", "Hello");
        GNVXObjectFactory.addToComponentCache((GNVActionComponent) c);
        GNVXObjectFactory.pruneCache();
        // The pruner must keep the unexpired entry, so the factory hands back the very same
        // instance.
        assertSame(c, fa.createXObjectByName("service", "Hello"));

        File root = tmp.newFolder("cp");
        new RtProject(new File(root, "b")).service("Bye", "", list(map("\"Bye \" + Input.XPath(\"/order/name\")", "greeting/text")));
        // A null parent means the loader sees only the temporary root, and the project is found
        // under its folder "b".
        ClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL() }, null);
        IGNVXObjectStoreDriver cl = GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.CLASS_LOADER_1_2PLUS_NAME, "b");
        ((GNVXObjectStoreClassLoaderDriver) cl).setClassLoader(loader);
        assertTrue(run(new GNVXObjectFactory(cl, cfg, null), "Bye").contains("<text>Bye Ann</text>"));

        // the chain serves the primary project and, under its project name, the library
        IGNVXObjectStoreDriver lib = GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.CLASS_LOADER_1_2PLUS_NAME, "b", "lib");
        ((GNVXObjectStoreClassLoaderDriver) lib).setClassLoader(loader);
        Vector drivers = new Vector();
        drivers.add(GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dirA.getPath()));
        drivers.add(lib);
        GNVXObjectFactory chained = new GNVXObjectFactory(GNVXObjectStoreFactory.createChainedDriver(drivers), cfg, null);
        assertTrue(run(chained, "Hello").contains("Hello Ann"));
        assertTrue(run(chained, "lib" + GNVXObjectFactory.GL_PROJECT_NAME_DELIMITER + "Bye").contains("Bye Ann"));
        // An unknown service yields null rather than an exception.
        assertNull(chained.createXObjectByName("service", "Missing"));
    }
}
