package com.syrorio.b2b.rt.js;

import org.w3c.dom.Element;

/**
 * Script wrapper around a DOM element, with a settable position index.
 */
public interface IGNVJSElement extends IGNVJSNode {
	// Set the element to be wrapped by this class
	public void setElement(Element elem);
	

	
	public void setValueAdvanced(Object val,String blockTermination,boolean bMakeGroupsOcc, int maxNumOfElems, int minNumOfElems) throws Exception;


	public void setIndex(int i);

	// Get the wrapped element
	public Element getElement();
}
