/*
 * Wrapped node list exposing its length and indexed access to wrapped nodes.
 */
package com.syrorio.b2b.rt.js;

public interface IGNVJSNodeList extends IGNVJSWrapper {
	
	public int getLength();

	public IGNVJSNode getJSListItem(int index);
}
