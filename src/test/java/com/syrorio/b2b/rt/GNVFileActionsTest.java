/*
 * Tests one service that writes a file through a file: URL and then reads the same file back into
 * the output document.
 */
package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The write file and read file actions on a file: URL. */
public class GNVFileActionsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void writesAFileAndReadsItBack() throws Exception
    {
        RtProject p = new RtProject(tmp.newFolder("project"));
        File f = new File(tmp.getRoot(), "note.txt");
        // The file name is an expression, so the URL is wrapped in single quotes to make it a
        // string literal.
        String url = "'file://" + f.getAbsolutePath() + "'";
        p.service("Files", "", list(
            action("writefileaction", "<XWRITEFILE><XFILENAME><![CDATA[" + url + "]]></XFILENAME><XMAPSOURCE><XMAPTYPE>1</XMAPTYPE>"
                + "<XMAPEXPR><![CDATA['Hello ' + Input.XPath('/order/name')]]></XMAPEXPR></XMAPSOURCE></XWRITEFILE>")
            + action("readfileaction", "<XREADFILE><XFILENAME><![CDATA[" + url + "]]></XFILENAME><XMAPTARGET><XMAPTYPE>0</XMAPTYPE>"
                + "<XMAPCONTEXT>Output</XMAPCONTEXT><XMAPEXPR>r/read</XMAPEXPR></XMAPTARGET></XREADFILE>")));
        String out = p.run("Files", "<order><name>Ann</name></order>");
        // The file holds exactly the mapped text, with no line ending added.
        assertEquals("Hello Ann", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        assertTrue(out, out.contains("<read>Hello Ann</read>"));
    }
}
