package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose text comes from the bundle of the Baan service adapter.
 */
public class GNVBaanServiceMessage extends GNVMessage
{
	public GNVBaanServiceMessage(String source, Object [] inserts)
	{
		// No third argument is given; the text is found through getBundle below.
		super(source, inserts, null);
	}

	public GNVResourceBundle getBundle()
	{
		// The same runtime bundle that GNVBaanTableServiceXObjectFactory uses.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.baan.rt.service.RTMessages");
	}
}
