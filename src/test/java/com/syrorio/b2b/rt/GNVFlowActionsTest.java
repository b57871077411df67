/*
 * Tests that build services from XML action fragments with RtProject and run them on a four-item
 * order. They check the output for decisions, switches, element and group repeats, aliases,
 * try/throw/exit, logging, component calls and document splitting. The helpers decision and onCase
 * nest action lists inside the XML of the action that holds them.
 */
package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The flow actions of a service's action list, loaded from a project and run by the engine. */
public class GNVFlowActionsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Four items with categories b, a, b, a and quantities 1 to 4. The repeat, group and split
     * cases below rely on this order and count.
     */
    static final String ORDER = "<order><name>Ann</name><item><cat>b</cat><q>1</q></item><item><cat>a</cat><q>2</q></item>"
        + "<item><cat>b</cat><q>3</q></item><item><cat>a</cat><q>4</q></item></order>";

    /**
     * Each branch is wrapped in its own action list, and an empty string gives an empty branch.
     */
    static String decision(String expr, String whenTrue, String whenFalse)
    {
        return action("decisionaction", "<XDECISION><XDECISIONEXPR><![CDATA[" + expr + "]]></XDECISIONEXPR><XTRUE>" + list(whenTrue)
            + "</XTRUE><XFALSE>" + list(whenFalse) + "</XFALSE></XDECISION>");
    }

    /**
     * The order value sets the position of the case; the value is an expression, so a string must
     * carry its own quotes.
     */
    static String onCase(int order, String value, String actions)
    {
        return "<XCASE><XORDER>" + order + "</XORDER><XCASEVALUEEXPR>" + value + "</XCASEVALUEEXPR><XCASEACTIONLIST>" + list(actions) + "</XCASEACTIONLIST></XCASE>";
    }

    @Test public void mapsDecidesSwitchesRepeatsAndAliases() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // acc and grp start as empty strings, so += appends text rather than adding numbers. The
        // switch expression is converted with String so that it can match the quoted case "Ann".
        // The group byCat is declared after the action list, at service level, over the item
        // categories.
        p.service("Flow", "", list(
            action("commentaction", "<XCOMMENT>the actions below fill Output/r</XCOMMENT>")
            + function("acc = ''; grp = ''")
            + map("'Hello ' + Input.XPath('/order/name')", "r/map")
            + decision("Input.XPath('/order/name') == 'Ann'", map("'yes'", "r/decision"), map("'no'", "r/decision"))
            + action("switchaction", "<XSWITCH><XSWITCHEXPR>String(Input.XPath('/order/name'))</XSWITCHEXPR>"
                + onCase(0, "\"Bob\"", map("'bob'", "r/switch")) + onCase(1, "\"Ann\"", map("'ann'", "r/switch"))
                + "<XDEFAULTCASE>" + list(map("'none'", "r/switch")) + "</XDEFAULTCASE></XSWITCH>")
            // q=1 continues, q=3 breaks: only q=2 is added
            + action("elementrepeataction", "<XREPEATMAP><XREPEATVIA>Input.XPath('/order/item')</XREPEATVIA><XREPEATALIAS>item</XREPEATALIAS>"
                + list(decision("item.XPath('q') == '1'", action("continueaction", ""), "")
                    + decision("item.XPath('q') == '3'", action("breakaction", ""), "")
                    + function("acc += item.XPath('q')")) + "</XREPEATMAP>")
            + map("acc", "r/repeat")
            // one pass per distinct category, in sorted order
            + action("grouprepeataction", "<XREPEATMAP><XREPEATVIA>byCat</XREPEATVIA><XREPEATDETAIL>0</XREPEATDETAIL>"
                + list(function("grp += byCat")) + "</XREPEATMAP>")
            + map("grp", "r/groups")
            + action("aliasaction", "<ALIASACTION><ALIASNAME>al</ALIASNAME><ALIASEXPR>$Output/r/alias</ALIASEXPR></ALIASACTION>")
            + mapTo("'aliased'", "al.createXPath('v')"))
            + "<XGROUP><XGROUPNAME>byCat</XGROUPNAME><XDOCNAME>Input</XDOCNAME><XGROUPELEMENT>$Input/order/item/cat</XGROUPELEMENT></XGROUP>");
        // Whitespace between tags is removed so that the contains checks do not depend on how the
        // output is indented.
        String out = p.run("Flow", ORDER).replaceAll(">\\s+<", "><");
        assertTrue(out, out.contains("<map>Hello Ann</map>"));
        assertTrue(out, out.contains("<decision>yes</decision>"));
        assertTrue(out, out.contains("<switch>ann</switch>"));
        // Tracing the repeat: q=1 continues without adding, q=2 appends 2, and q=3 breaks before
        // its add, so q=4 is never reached and acc is "2".
        assertTrue(out, out.contains("<repeat>2</repeat>"));
        // The four categories b, a, b, a give the two distinct values, one pass each in sorted
        // order, so grp is "ab".
        assertTrue(out, out.contains("<groups>ab</groups>"));
        assertTrue(out, out.contains("<alias><v>aliased</v></alias>"));
    }

    @Test public void repeatsOverEmptyPathsAndMapsAMissingPathAsEmpty() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Both repeats share this tail: each pass over an item adds a row under Output r/row and
        // copies the item's q into it.
        String rows = "<XREPEATALIAS>item</XREPEATALIAS><XMAPOUTPUT>$Output/r/row</XMAPOUTPUT><XMAPOUTPUTALIAS>row</XMAPOUTPUTALIAS>"
            + list(mapTo("item.XPath('q')", "row.createXPath('q')")) + "</XREPEATMAP>";
        // no pass over an empty input path; the passes over the items fill the output path that is still empty
        p.service("Empty", "", list(action("elementrepeataction", "<XREPEATMAP><XREPEATVIA>Input.XPath('/order/none/item')</XREPEATVIA>" + rows)
            + action("elementrepeataction", "<XREPEATMAP><XREPEATVIA>Input.XPath('/order/item')</XREPEATVIA>" + rows)
            + map("Input.XPath('/order/none/item')", "r/missing")));
        String out = p.run("Empty", ORDER).replaceAll(">\\s+<", "><");
        // The empty path adds no row, the second repeat adds four rows in input order, and the
        // missing path is mapped as an empty element.
        assertTrue(out, out.contains("<r><row><q>1</q></row><row><q>2</q></row><row><q>3</q></row><row><q>4</q></row><missing></missing></r>"));
    }

    @Test public void triesThrowsLogsExitsAndCallsComponents() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        File log = new File(tmp.getRoot(), "user.log");
        p.service("Callee", "", list(map("'called by ' + Input.XPath('/order/name')", "reply/text")));
        // The Reply document declared for the caller receives the callee's output. The throw
        // condition is true, so the map after it is skipped and the catch maps the thrown message.
        // Log type 3 writes to the named file.
        p.service("Caller", doc("XTEMP", "Reply"), list(
            action("tryaction", "<XTRYACTION><XTRY>" + list(action("throwaction",
                "<XTHROWEXPR><![CDATA['boom ' + Input.XPath('/order/name')]]></XTHROWEXPR><XTHROWCOND>true</XTHROWCOND>")
                + map("'not reached'", "r/after_throw")) + "</XTRY><XCATCH name=\"\">" + list(map("ERROR.getMsg()", "r/caught")) + "</XCATCH></XTRYACTION>")
            + action("logaction", "<XLOG><XLOGTYPE>3</XLOGTYPE><XLOGFILENAME><![CDATA['" + log.getPath() + "']]></XLOGFILENAME>"
                + "<XLOGEXPR><![CDATA['seen ' + Input.XPath('/order/name')]]></XLOGEXPR></XLOG>")
            + action("componenexecutetaction", "<XCOMPONENTACTION mode=\"predefined\"><XCOMPTYPE>service</XCOMPTYPE><XCOMPNAME>Callee</XCOMPNAME>"
                + "<XCOMPINPUTNAME>Input</XCOMPINPUTNAME><XCOMPOUTPUTNAME>Reply</XCOMPOUTPUTNAME></XCOMPONENTACTION>")
            + map("Reply.XPath('/reply/text')", "r/call")
            // an exit ends the run, past the try around it
            + action("tryaction", "<XTRYACTION><XTRY>" + list(action("exitaction", "")) + "</XTRY><XCATCH name=\"\">"
                + list(map("'caught exit'", "r/exit")) + "</XCATCH></XTRYACTION>")
            + map("'not reached'", "r/after_exit")));
        String out = p.run("Caller", ORDER);
        assertTrue(out, out.contains("<caught>boom Ann</caught>"));
        assertTrue(out, out.contains("<call>called by Ann</call>"));
        // The exit ends the run even inside a try, so neither its catch nor the map after it runs.
        assertFalse(out, out.contains("not reached") || out.contains("caught exit"));
        // Each log entry in the file is prefixed with a dashed marker.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("------ seen Ann"));
    }

    @Test public void splitsTheInputIntoChunks() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // Splitting four items into chunks of at most three runs the inner list twice. Within it,
        // Input is the current chunk, so the counts are 3, then 1.
        p.service("Split", "", list(function("chunks = ''")
            + action("splitdocaction", "<XSPLITDOC><XSPLITDOCSOURCE><XSPLITDOCCONTEXT>Input</XSPLITDOCCONTEXT><XSPLITDOCEXPR>/order/item</XSPLITDOCEXPR>"
                + "<XSPLITDOCNUMOFELEMS>3</XSPLITDOCNUMOFELEMS></XSPLITDOCSOURCE>" + list(function("chunks += '[' + Input.XPath('count(/order/item)') + ']'")) + "</XSPLITDOC>")
            + map("chunks", "r/chunks")));
        String out = p.run("Split", ORDER);
        assertTrue(out, out.contains("<chunks>[3][1]</chunks>"));
    }
}
