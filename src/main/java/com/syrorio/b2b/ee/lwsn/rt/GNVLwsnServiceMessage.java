package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose text comes from the bundle of the Lwsn service adapter.
 */
public class GNVLwsnServiceMessage extends GNVMessage
{
	public GNVLwsnServiceMessage(String source, Object [] inserts)
	{
		super(source, inserts, null);
	}

	public GNVResourceBundle getBundle()
	{
		// This shares the bundle of GNVLwsnFileServiceXObjectFactory, so both read keys from one
		// RTMessages.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.rt.service.RTMessages");
	}
}
