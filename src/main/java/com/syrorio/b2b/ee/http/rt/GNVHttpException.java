package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * HTTP component exception whose message keys resolve against the RTMessages bundle of this
 * package.
 */
public class GNVHttpException extends GNVException {
	/**
	 * HTTP Exception constructor
	 * @param key Key to use for this message.
	 * @param vars Arguments for this message.
	 */
	public GNVHttpException(String key, Object [] vars)
	{
		super(key, vars);
	}

	public GNVHttpException(String key)
	{
		super(key);
	}
	/**
	 * HTTP Exception constructor
	 * @param key Key to use for this message.
	 * @param cause Exception that caused the message to be thrown.
	 * @param vars Arguments for this message.
	 */
	public GNVHttpException(String key, Object [] vars, Throwable cause)
	{
		super(key, vars, cause);
	}

	public GNVHttpException(String key, Throwable cause)
	{
		super(key, cause);
	}

	/**
	 * Overridden so the key passed to the constructor is looked up in this package's messages
	 * rather than the base bundle.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.http.rt.RTMessages");
	}

}
