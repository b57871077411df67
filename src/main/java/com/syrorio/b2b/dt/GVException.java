/*
 * The four constructors pass the id, arguments and cause unchanged to GNVBaseException. getBundle
 * overrides the bundle with the design-time messages.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception of the design-time screens; the id names a message of com.syrorio.b2b.dt.DTMessages.
 */
public class GVException extends GNVBaseException
{
	public GVException(String asID)
	{
		super(asID);
	}

	public GVException(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	public GVException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	public GVException(String asID, Object[] aArgs, Throwable aCause)
	{
		super(asID, aArgs, aCause);
	}

	public GNVResourceBundle getBundle()
	{
		// The bundle is fetched by name on every call.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.DTMessages");
	}
}
