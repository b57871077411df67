/*
 * Element wrapper that redeclares setIndex, already on IGNVJSElement, adding nothing.
 */
package com.syrorio.b2b.rt.js;

public interface IGNVJSGroupElement extends IGNVJSElement {
	public void setIndex(int i);
}
