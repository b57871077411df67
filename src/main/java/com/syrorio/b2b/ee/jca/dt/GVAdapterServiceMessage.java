/*
 * Message texts for the adapter service screens, looked up in the service DTMessages bundle rather
 * than the one GVAdapterMessage uses.
 */
package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Texts of the adapter service screens (ids dtJCASERVICE...).
 */
public class GVAdapterServiceMessage extends GVMessage
{
	public GVAdapterServiceMessage(String asID)
	{
		super(asID);
	}

	public GVAdapterServiceMessage(String asID, Object[] aHeaderArgs, Object[] aDetailArgs)
	{
		super(asID, aHeaderArgs, aDetailArgs);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.dt.service.DTMessages");
	}
}
