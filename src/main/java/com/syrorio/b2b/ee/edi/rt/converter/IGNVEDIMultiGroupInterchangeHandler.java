/*
 * Adds group handling to an interchange handler for interchanges with several groups, plus
 * interchange metadata built against a given root element.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import org.w3c.dom.Element;

public interface IGNVEDIMultiGroupInterchangeHandler extends
		IGNVEDIInterchangeHandler
{

	public abstract IGNVEDIGroupHandler getGroupHandler();
	
	public abstract Element getInterchangeMetadata(Element root);
	
		
}
