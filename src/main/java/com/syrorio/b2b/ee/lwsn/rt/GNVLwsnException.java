/*
 * Error type whose codes resolve against this package's RTMessages bundle through the getBundle
 * override. The four constructors pass the code, optional insert values and an optional root cause
 * straight to the base exception.
 */
package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVLwsnException extends GNVException
{
  	public GNVLwsnException(String errorCode, Object[] inserts)
  	{
  		super(errorCode, inserts);
  	}

  	public GNVLwsnException(String errorCode)
  	{
  		super(errorCode);
  	}

	public GNVLwsnException(String errorCode,Throwable rootCause)
	{
		super(errorCode, rootCause);
	}

	public GNVLwsnException(String errorCode, Object[] inserts,
		                Throwable rootCause)
	{
		super(errorCode, inserts, rootCause);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.rt.RTMessages");
	}
}
