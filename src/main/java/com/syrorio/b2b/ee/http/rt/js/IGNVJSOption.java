/*
 * Marker type for script-side option wrappers; it declares no methods.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSOption
{
}
