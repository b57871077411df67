package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Messages of the CICS (ECI) design-time screens (ids dtCICSRPC...).
 */
public class GVRPCMessage extends GVMessage
{
	/**
	 * GVRPCException and GVRPCRuntimeException use this constant too, so all three read one
	 * bundle.
	 */
	static final String BUNDLE = "com.syrorio.b2b.ee.eci.dt.DTMessages";

	public GVRPCMessage(String asID)
	{
		super(asID);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(BUNDLE);
	}
}
