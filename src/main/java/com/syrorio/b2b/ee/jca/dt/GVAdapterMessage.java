package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Texts of the JCA adapter design-time screens (ids dtJCA...).
 */
public class GVAdapterMessage extends GVMessage
{
	public GVAdapterMessage(String asID)
	{
		super(asID);
	}

	public GNVResourceBundle getBundle()
	{
		// Shares the bundle of GVAdapterException, so the same ids serve texts and failures.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.dt.DTMessages");
	}
}
