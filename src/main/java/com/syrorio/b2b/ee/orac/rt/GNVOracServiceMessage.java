package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose text comes from the bundle of the Orac service adapter.
 */
public class GNVOracServiceMessage extends GNVMessage
{
	public GNVOracServiceMessage(String source, Object [] inserts)
	{
		super(source, inserts, null);
	}

	public GNVResourceBundle getBundle()
	{
		// This shares the bundle of GNVOracTableServiceXObjectFactory, so both read keys from one
		// RTMessages.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.service.RTMessages");
	}
}
