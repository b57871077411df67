/*
 * Runs a Rhino script that replaces an element's content and then writes a child found by name. It
 * checks that the write reaches the element's content as read through getElementsByTagName.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrorio.b2b.rt.RtProject;

public class GNVRhinoElementTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String replace) throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // The name child of the to element is looked up once before the replacement and again
        // after it. The Bob set through the second lookup must be what the first name element
        // found by tag name holds.
        p.service("Fill", "", list(function("var e = Input.XPath('/order/to').item(0); e.element('name'); " + replace
            + "; e.element('name').setValue('Bob'); Output.createXPath('r/who').setValue(e.getElementsByTagName('name').item(0))")));
        return p.run("Fill", "<order><to><name>Ann</name></to><from><name>Cy</name></from></order>");
    }

    @Test public void setValueAdvancedThenAChildWrittenByNameReachesTheDocument() throws Exception
    {
        // Replaces the to element's content from the from element. The trailing arguments are
        // passed exactly as the script gives them.
        String out = run("e.setValueAdvanced(Input.XPath('/order/from').item(0), null, true, 2, 0)");
        assertTrue(out, out.contains("<who>Bob</who>"));
    }
}
