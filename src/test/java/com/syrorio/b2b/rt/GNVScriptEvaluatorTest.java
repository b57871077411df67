package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A service calls a public function of a project script, evaluated by Rhino (the default) and by
 * FESI when xconfig selects it (ECMA_EVALUATOR fesi). The evaluator is chosen once per class
 * loader, so the FESI run loads the engine again with its own xconfig ahead of the shipped one.
 */
public class GNVScriptEvaluatorTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the project to dir, runs its service and returns the evaluator used and the output. */
    public static String run(File dir) throws Exception
    {
        RtProject p = new RtProject(dir);
        p.write("script/Util.xml", "<XOBJECT><TYPE>script</TYPE><NAME>Util</NAME><XRESOURCE><RESOURCE_PATH>script/Util.xml</RESOURCE_PATH>"
            + "<INFOSCRIPT><FUNCTION><FUNCTIONNAME>greet</FUNCTIONNAME><LINENUM>1</LINENUM><PARAM>who</PARAM><RETURNTYPE>1</RETURNTYPE>"
            + "<SCRIPT>Util</SCRIPT><ISPUBLIC>1</ISPUBLIC></FUNCTION><BUFFER><![CDATA[function greet(who) {\n var n = 0;\n"
            + " for (var i = 1; i <= 4; i++) n += i;\n return 'Hi ' + who + ' ' + n;\n}\n]]></BUFFER></INFOSCRIPT></XRESOURCE></XOBJECT>");
        p.write("functions/greet.xml", "<FUNCTION><FUNCTIONNAME>greet</FUNCTIONNAME><LINENUM>1</LINENUM><PARAM>who</PARAM><RETURNTYPE>1</RETURNTYPE>"
            + "<SCRIPT>Util</SCRIPT><ISPUBLIC>1</ISPUBLIC></FUNCTION>");
        // The second map checks that the script class File is visible to the evaluator in use.
        p.service("Greet", "", list(map("greet(Input.XPath('/order/name'))", "r/greeting") + map("new File('" + dir.getPath() + "').exists()", "r/file")));
        // The prefix records which evaluator ran, so the caller can check it across class loaders.
        return (GNVXObject.evaluateViaRhino() ? "rhino" : "fesi") + p.run("Greet", "<order><name>Ann</name></order>");
    }

    @Test public void callsAProjectScriptThroughRhino() throws Exception
    {
        String out = run(tmp.getRoot());
        assertTrue(out, out.startsWith("rhino") && out.contains("<greeting>Hi Ann 10</greeting>"));
    }

    @Test public void callsAProjectScriptThroughFesiWhenXConfigSelectsIt() throws Exception
    {
        File conf = tmp.newFolder("conf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("xconfig.xml"))
        {
            // Without this check, a changed shipped xconfig would leave the test silently running
            // Rhino.
            String xconfig = new String(in.readAllBytes(), "UTF-8").replace("<ECMA_EVALUATOR>rhino<", "<ECMA_EVALUATOR>fesi<");
            assertTrue(xconfig.contains("<ECMA_EVALUATOR>fesi<"));
            new RtProject(conf).write("xconfig.xml", xconfig);
        }
        List<URL> path = new ArrayList<>();
        path.add(conf.toURI().toURL());
        // Every classpath entry is loaded again behind conf, so the engine classes and their
        // one-time evaluator choice are fresh.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            path.add(new File(entry).toURI().toURL());
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // The platform parent keeps the engine classes from being delegated to the test's own
        // loader, which has already chosen Rhino.
        try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
        {
            // Lookups through the context class loader then also see conf first. The finally block
            // restores the previous loader.
            Thread.currentThread().setContextClassLoader(loader);
            Object out = loader.loadClass(getClass().getName()).getMethod("run", File.class).invoke(null, tmp.newFolder("project"));
            assertTrue(String.valueOf(out), String.valueOf(out).startsWith("fesi") && String.valueOf(out).contains("<greeting>Hi Ann 10</greeting>"));
            // the script class File of the Rhino evaluator is there under FESI too
            assertTrue(String.valueOf(out), String.valueOf(out).contains("<file>true</file>"));
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(context);
        }
    }
}
