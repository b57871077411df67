package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a JCA adapter design-time screen (ids of com.syrorio.b2b.ee.jca.dt.DTMessages).
 */
public class GVAdapterException extends GVException
{
	public GVAdapterException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	/**
	 * Ids given to the constructor are looked up in this JCA design-time bundle.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.dt.DTMessages");
	}
}
