package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a JDBC design-time screen (ids dtJDBC...).
 */
public class GVJDBCException extends GVException
{
	public GVJDBCException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	/**
	 * Ids are looked up in the same DTMessages bundle that GVJDBCMessage uses.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(GVJDBCMessage.BUNDLE);
	}
}
