package com.syrorio.b2b.rt;

import java.io.File;
import java.io.FileOutputStream;

import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;

/** Writes a project's objects to a folder and runs its services (behind the licence: GNVConfig(false)). */
public class RtProject
{
    public final File dir;
    private GNVXObjectFactory factory;

    public RtProject(File dir) { this.dir = dir; }

    /** An input or output document of any content. */
    public static String doc(String kind, String id)
    {
        return "<" + kind + " IDENTIFIER=\"" + id + "\"><XMLCATEGORY>{System}</XMLCATEGORY><XMLDOCNAME>{ANY}</XMLDOCNAME><DEFAULT_SAMPLE/></" + kind + ">";
    }

    /** A service with the documents Input and Output (and the extra ones given) and the action model (INFOXMAP content). */
    public RtProject service(String name, String extraDocs, String infoxmap) throws Exception
    {
        // Both the file path and NAME use name, and run() later passes that same name to
        // createXObjectByName.
        return write("service/" + name + ".xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>service</TYPE><NAME>" + name
            + "</NAME><XMLFILEINFO>" + doc("XINPUT", "Input") + doc("XOUTPUT", "Output") + extraDocs + "</XMLFILEINFO><INFOXMAP>"
            + infoxmap + "</INFOXMAP></XOBJECT>");
    }

    /**
     * The helpers concatenate without escaping, so every argument must already be a well-formed
     * XML fragment.
     */
    public static String list(String actions) { return "<XACTIONLIST>" + actions + "</XACTIONLIST>"; }

    public static String action(String type, String body)
    {
        return "<XACTION><XACTIONTYPE>" + type + "</XACTIONTYPE>" + body + "</XACTION>";
    }

    /** A map action of the script expression src into the element path of Output. */
    public static String map(String src, String outPath)
    {
        return mapTo(src, "Output.createXPath(\"" + outPath + "\")");
    }

    public static String mapTo(String src, String target)
    {
        // CDATA lets scripts hold quotes and < unescaped; a "]]>" in either argument would end the
        // section early.
        return action("mapaction", "<XMAP><XMAPINPUT><![CDATA[" + src + "]]></XMAPINPUT><XMAPOUTPUT><![CDATA[" + target + "]]></XMAPOUTPUT></XMAP>");
    }

    public static String function(String expr)
    {
        return action("functionaction", "<XFUNCTION><![CDATA[" + expr + "]]></XFUNCTION>");
    }

    public RtProject write(String path, String text) throws Exception
    {
        File f = new File(dir, path);
        // Creates folders such as service/ or wsdl/ on the first write into them.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes("UTF-8")); }
        // Returns this so calls can be chained after service().
        return this;
    }

    public GNVXObjectFactory factory() throws Exception
    {
        // Built on the first run() and reused by every later call on this project.
        if (factory == null)
        {
            // The runtime flag is set through a static call before the factory is constructed.
            GNVXObjectFactory.setRuntime(true);
            GNVConfig cfg = new GNVConfig(false);
            // the framework factory that xconfig names, as the server joins them
            IGNVFrameworkFactory ff = (IGNVFrameworkFactory) Class.forName(cfg.getFrameworkFactory()).getDeclaredConstructor().newInstance();
            // Objects are read from dir through the file-system store driver.
            factory = new GNVXObjectFactory(GNVXObjectStoreFactory.createDriver(GNVXObjectStoreFactory.FILE_SYSTEM_NAME, dir.getPath()), cfg, ff);
        }
        return factory;
    }

    /** Executes the service on the input and returns its first output. */
    public String run(String service, String input) throws Exception
    {
        GNVComponent c = (GNVComponent) factory().createXObjectByName("service", service);
        return c.executeComponent(input);
    }
}
