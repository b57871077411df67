package com.syrorio.b2b.ee.sbl.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of the Siebel adapter's design-time side (ids dtSBL...).
 */
public class GVSblException extends GVException
{
	/**
	 * Wraps aCause under a message id that is resolved through getBundle.
	 */
	public GVSblException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	/**
	 * Ids of this exception are looked up in this package's DTMessages bundle.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.dt.DTMessages");
	}
}
