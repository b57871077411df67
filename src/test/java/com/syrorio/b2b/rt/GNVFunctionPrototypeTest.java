package com.syrorio.b2b.rt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GNVFunctionPrototypeTest
{
    @Test public void setCategoryOnACopyLeavesTheOriginalsCategories()
    {
        GNVFunctionPrototype orig = new GNVFunctionPrototype(null, "f");
        assertEquals("General", orig.getFunctionCategory());
        GNVFunctionPrototype copy = new GNVFunctionPrototype(orig);
        copy.setCategory("Math", 0);
        assertEquals("Math", copy.getFunctionCategory());
        assertEquals("General", orig.getFunctionCategory());
    }
}
