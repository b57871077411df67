/*
 * Base for script wrappers: getObject returns the wrapped Java object; toString is redeclared.
 */
package com.syrorio.b2b.rt.js;

public interface IGNVJSWrapper
{

	public Object getObject();
	public String toString();

}
