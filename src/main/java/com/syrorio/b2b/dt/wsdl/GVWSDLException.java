package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a WSDL screen; the id names a message of com.syrorio.b2b.dt.wsdl.DTMessages.
 */
public class GVWSDLException extends GVException
{
	public GVWSDLException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	public GVWSDLException(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	/**
	 * Each id is looked up in the DTMessages bundle, so it must be a key there to resolve to text.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.wsdl.DTMessages");
	}
}
