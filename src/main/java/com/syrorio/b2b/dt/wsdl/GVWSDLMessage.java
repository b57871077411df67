/*
 * Message for the WSDL screens whose text, found by its id, comes from the bundle
 * com.syrorio.b2b.dt.wsdl.DTMessages.
 */
package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message of the WSDL screens (ids dtWSDL...).
 */
public class GVWSDLMessage extends GVMessage
{
	public GVWSDLMessage(String asID)
	{
		super(asID);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.wsdl.DTMessages");
	}
}
