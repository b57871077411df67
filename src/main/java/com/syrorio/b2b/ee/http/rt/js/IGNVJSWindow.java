/*
 * Script-side window that links to a parent window and exposes its location object.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSWindow
{
    IGNVJSWindow getParent();
    void setParent(IGNVJSWindow oParent);
    IGNVJSLocation getLocation();
}
