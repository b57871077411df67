/*
 * Exception of the iWay adapter design-time classes, built from a message id with optional format
 * arguments and a cause.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of an iWay adapter design-time screen (ids dtIWAF...).
 */
public class GVIWAFBaseException extends GVException
{
	public GVIWAFBaseException(String asID)
	{
		super(asID);
	}

	public GVIWAFBaseException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	public GVIWAFBaseException(String asID, Object[] aArgs, Throwable aCause)
	{
		super(asID, aArgs, aCause);
	}

	/**
	 * Same bundle GVIWAFBaseMessage returns, so the dtIWAF ids of messages and exceptions come
	 * from one file.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.iwaf.dt.DTMessages");
	}
}
