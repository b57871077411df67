/*
 * Error type whose codes resolve against this package's RTMessages bundle through the getBundle
 * override. The four constructors pass the code, optional insert values and an optional root cause
 * straight to the base exception.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVOracException extends GNVException
{
  	public GNVOracException(String errorCode, Object[] inserts)
  	{
  		super(errorCode, inserts);
  	}

  	public GNVOracException(String errorCode)
  	{
  		super(errorCode);
  	}

	public GNVOracException(String errorCode,Throwable rootCause)
	{
		super(errorCode, rootCause);
	}

	public GNVOracException(String errorCode, Object[] inserts,
		                Throwable rootCause)
	{
		super(errorCode, inserts, rootCause);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.RTMessages");
	}
}
