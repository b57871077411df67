package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

/**
 * Answers false whenever asked whether it is visible.
 */
public class GNVRhinoBar
{
    public boolean visible()
    {
        return false;
    }
}
