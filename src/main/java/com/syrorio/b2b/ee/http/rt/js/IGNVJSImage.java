/*
 * Marker type for script-side image wrappers; it declares no methods.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSImage
{
}
