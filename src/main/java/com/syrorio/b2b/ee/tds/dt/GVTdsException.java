package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a terminal (3270) design-time class; the id names a message of its bundle.
 */
public class GVTdsException extends GVException
{
	public GVTdsException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	/**
	 * Uses the same bundle as GVTdsMessage; keep the two names in step so ids resolve alike.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.tds.dt.DTMessages");
	}
}
