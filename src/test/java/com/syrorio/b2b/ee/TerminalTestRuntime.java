package com.syrorio.b2b.ee;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.xs.GXSNonJ2EEFrameworkFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Map;

/**
 * A runtime over a project folder for the terminal connector tests. A connector factory's
 * licence check refuses without a key, so the tests start behind it: install() puts the factory
 * where the engine puts a factory whose licence it accepted (the type and connection-type
 * registries and the action factory), after the factory's own init.
 */
public class TerminalTestRuntime {

    public final File dir;
    public final GNVXObjectFactory factory;

    public TerminalTestRuntime(File dir) throws Exception {
        this.dir = dir;
        // Runtime mode is switched on before the factory is created.
        GNVXObjectFactory.setRuntime(true);
        factory = new GNVXObjectFactory(GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME,
                dir.getPath()), new GNVConfig(false), new GXSNonJ2EEFrameworkFactory());
    }

    public TerminalTestRuntime install(IGNVInstallableXObjectFactory f) throws Exception {
        // The factory's own init runs before it is registered, the same order the engine follows.
        f.init(factory);
        // The registries are static fields of GNVXObjectFactory. An install therefore holds for
        // the whole process, beyond this runtime.
        registry("mComponentFactories").put(f.getXObjectTypeName(), f);
        // A null enumeration means the factory has no connection types.
        for (Enumeration e = f.getConnectionTypes(); e != null && e.hasMoreElements();) {
            Object type = e.nextElement();
            // Each connection type maps to the factory and is also appended to the list of
            // connection types.
            registry("mComponentFactoryByConnection").put(type, f);
            ((java.util.List) field("mConnTypeList")).add(type);
        }
        // Actions are loaded only when the factory declares any.
        if (f.getXObjectActions() != null)
            factory.getGNVActionFactory().loadXObjectActions(f.getXObjectActions(), f.getXObjectTypeName());
        return this;
    }

    private static Map registry(String name) throws Exception {
        return (Map) field(name);
    }

    /**
     * Reads a static field by reflection. get(null) works only on static fields.
     */
    private static Object field(String name) throws Exception {
        Field f = GNVXObjectFactory.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Writes an object of the project into its type's folder. */
    public void write(String type, String name, String xml) throws Exception {
        // The file goes in the type's folder in the file store, as "<name>.xml".
        File f = new File(dir, factory.getXObjectFactoryByType(type).getXObjectPath(factory.getXObjectStoreDriver()) + "/"
                + name + ".xml");
        // The type folder may not exist yet in a fresh project.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Wraps the content in an XOBJECT of version 2.1 with its type and name.
            out.write(("<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>" + type + "</TYPE><NAME>" + name
                    + "</NAME>" + xml + "</XOBJECT>").getBytes("UTF-8"));
        }
    }

    /** A connection object: its type and name/value pairs. */
    public void connection(String name, String type, String... vars) throws Exception {
        // The resource path is "connection/<name>.xml".
        StringBuilder sb = new StringBuilder("<XRESOURCE><RESOURCE_PATH>connection/" + name
                + ".xml</RESOURCE_PATH><INFOCONN><INFOCONNTYPE>" + type + "</INFOCONNTYPE><INFOCONNVARLIST>");
        // vars alternate name and value. An odd count fails on the last name, and values go in
        // unescaped, so they must already be XML text.
        for (int i = 0; i < vars.length; i += 2)
            sb.append("<INFOCONNVAR VARNAME=\"").append(vars[i]).append("\">").append(vars[i + 1]).append("</INFOCONNVAR>");
        write("connection", name, sb.append("</INFOCONNVARLIST></INFOCONN></XRESOURCE>").toString());
    }

    /** An action list (INFOXMAP) of XACTION elements. */
    public static String actions(String... xactions) {
        // The actions are joined with no separator, in the order given.
        return "<INFOXMAP><XACTIONLIST>" + String.join("", xactions) + "</XACTIONLIST></INFOXMAP>";
    }

    /** The component's input and output documents. */
    public static String io() {
        // Input and Output both accept any document of the {System} category.
        return "<XMLFILEINFO><XINPUT IDENTIFIER=\"Input\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XINPUT>"
                + "<XOUTPUT IDENTIFIER=\"Output\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></XOUTPUT></XMLFILEINFO>";
    }

    /**
     * A component's documents and its action list, with the component's connection settings,
     * which it reads from inside the action list (INFOXMAP).
     */
    public static String component(String connection, String... xactions) {
        // The connection settings become the first child of INFOXMAP. For example,
        // component("<C/>") gives "<INFOXMAP><C/><XACTIONLIST>...".
        return io() + actions(xactions).replace("<INFOXMAP>", "<INFOXMAP>" + connection);
    }

    /**
     * A logon component's logon, logoff or keep-alive action (tag XLOGON, XLOGOFF or XKEEPALIVE)
     * holding its actions.
     */
    public static String logAction(String type, String tag, String... xactions) {
        // The tag is repeated in its inner element. For example, XLOGON gives
        // <XLOGON><XLOGONACTIONS><XACTIONLIST>.
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE><" + tag + "><" + tag + "ACTIONS><XACTIONLIST>"
                + String.join("", xactions) + "</XACTIONLIST></" + tag + "ACTIONS></" + tag + "></XACTION>";
    }

    /** A map action writing an expression into an output document path. */
    public static String map(String expr, String target) {
        return "<XACTION><XACTIONTYPE>mapaction</XACTIONTYPE><XMAP><XMAPINPUT>" + expr + "</XMAPINPUT><XMAPOUTPUT>" + target
                + "</XMAPOUTPUT></XMAP></XACTION>";
    }

    /** The list once it holds n entries (what a host logs after the client has gone on), or after 5 s. */
    public static java.util.List await(java.util.List list, int n) throws InterruptedException {
        // 100 checks at 50 ms apart is 5 s. The list is returned even if it is still short, so the
        // caller's assertion reports what arrived.
        for (int i = 0; i < 100 && list.size() < n; i++)
            Thread.sleep(50);
        return list;
    }

    /** Waits up to 5 s for a condition that another thread makes true (a pool taking a connection back). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Returns after 5 s without a signal even if the condition is still false, so the caller
        // must check it again.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
    }

    /** The pool info bean (of an admin bean's getPoolInfo) of the pool named name. */
    public static Object poolInfo(Enumeration infos, String name) {
        // Returns null when no pool has the name. Reflection failures come out unchecked.
        try {
            while (infos.hasMoreElements()) {
                Object info = infos.nextElement();
                // Comparing from name means a null getName result does not throw, but name itself
                // must not be null.
                if (name.equals(info.getClass().getMethod("getName").invoke(info)))
                    return info;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
