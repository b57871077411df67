/*
 * Marker type for a script-side screen object; it declares no methods.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSScreen
{
}
