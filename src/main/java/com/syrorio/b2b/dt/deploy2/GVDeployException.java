package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Failure of a deployment screen; the id names a message of the deployment bundle.
 */
public class GVDeployException extends GVException
{
	public GVDeployException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}

	/**
	 * Resolves this exception's id against the deployment bundle.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.deploy2.DTMessages");
	}
}
