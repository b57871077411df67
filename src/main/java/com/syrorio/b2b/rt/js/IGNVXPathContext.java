/*
 * Empty interface with no methods, used only as a type.
 */
package com.syrorio.b2b.rt.js;

public interface IGNVXPathContext
{

}
