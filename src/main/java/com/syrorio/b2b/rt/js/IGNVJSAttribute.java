package com.syrorio.b2b.rt.js;

import org.w3c.dom.Attr;

/**
 * Script wrapper around a DOM attribute.
 */
public interface IGNVJSAttribute  extends IGNVJSNode {
	// Set the value of the attribute
	public void setValue(Object newVal);

	// Get the wrapped attribute
	public Attr getAttribute();

}
