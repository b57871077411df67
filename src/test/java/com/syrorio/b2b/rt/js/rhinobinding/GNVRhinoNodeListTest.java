/*
 * Checks that a Rhino node list's where filter, given an XPath condition as script text, keeps
 * every item for which the condition holds.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrorio.b2b.rt.RtProject;

public class GNVRhinoNodeListTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void whereKeepsEveryMatchingItem() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // The condition ok = "y" is evaluated against each item. The Java escapes leave the inner
        // quotes escaped inside the script's double-quoted string.
        p.service("Pick", "", list(map("Input.XPath('/order/item').where(\"XPath('ok = \\\"y\\\"')\").getLength()", "r/n")));
        // Items one and three have ok set to y, so the filtered list must have length 2.
        String out = p.run("Pick", "<order><item><ok>y</ok></item><item><ok>n</ok></item><item><ok>y</ok></item></order>");
        assertTrue(out, out.contains("<n>2</n>"));
    }
}
