/*
 * A checked design-time error whose message id is resolved in the same DTMessages bundle as
 * GVRPCMessage.
 */
package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a CICS (ECI) design-time screen.
 */
public class GVRPCException extends GVException
{
	public GVRPCException(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	/**
	 * Keeps the underlying failure as the cause alongside the message id.
	 */
	public GVRPCException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(GVRPCMessage.BUNDLE);
	}
}
