/*
 * Checks that a GNVFunctionPrototype built by copying another holds its own category and
 * parameters, so changing the copy leaves the original's values unchanged.
 */
package com.syrorio.b2b.rt;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class GNVFunctionPrototypeTest
{
    @Test public void setCategoryOnACopyLeavesTheOriginalsCategories()
    {
        GNVFunctionPrototype orig = new GNVFunctionPrototype(null, "f");
        assertEquals("General", orig.getFunctionCategory());
        GNVFunctionPrototype copy = new GNVFunctionPrototype(orig);
        // A prototype built from a name alone is in the General category. The copy switches to
        // Math, and the original must still report General.
        copy.setCategory("Math", 0);
        assertEquals("Math", copy.getFunctionCategory());
        assertEquals("General", orig.getFunctionCategory());
    }

    @Test public void setParametersOnACopyLeavesTheOriginalsParameters()
    {
        GNVFunctionPrototype orig = new GNVFunctionPrototype(null, "f");
        Vector params = new Vector();
        params.addElement("a");
        orig.setParameters(params);
        // The same one-entry vector is handed to the copy, and the original must still report
        // exactly one parameter afterwards.
        new GNVFunctionPrototype(orig).setParameters(params);
        assertEquals(1, orig.getParameters().size());
    }
}
