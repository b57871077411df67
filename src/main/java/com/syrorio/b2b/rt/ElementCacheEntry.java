/*
 * Holds a DOM element together with a label string; only the element is exposed through a getter.
 */
package com.syrorio.b2b.rt;

import org.w3c.dom.Element;

class ElementCacheEntry {

	public ElementCacheEntry( Element oPDoc, String sLabel ) {
		mObject = oPDoc;
		msLabel = sLabel;
	}

	public Element getElement() {
		return mObject;
	}

	protected String msLabel;

	protected Element mObject;

}
