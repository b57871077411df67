package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception whose message keys are looked up in the RTMessages bundle of this package.
 */
public class GNVIWAFBaseException extends GNVException
{
    /** Constructor.
	 *  @param aMessageKey The message key.
	 *  @param aArgs Arguments for the message.
	 */
	public GNVIWAFBaseException(String aMessageKey, Object[] aArgs)
    {
        super(aMessageKey, aArgs);
    }

    public GNVIWAFBaseException(String aMessageKey)
    {
        super(aMessageKey);
    }

	/** Constructor.
	 *  Use this to chain exceptions.
	 *  @param aMessageKey The message key.
	 *  @param aThrowable The exception which caused this exception to be thrown.
	 */
	public GNVIWAFBaseException(String aMessageKey, Throwable aThrowable)
    {
        super(aMessageKey, aThrowable);
    }

    /** Constructor.
	 *  @param aMessageKey The message key.
	 *  @param aArgs Arguments for the message.
	 *  @param aThrowable The exception which caused this exception to be thrown.
	 */
	public GNVIWAFBaseException(String aMessageKey, Object[] aArgs, Throwable aThrowable)
    {
        super(aMessageKey, aArgs, aThrowable);
    }

    /**
     * A new bundle lookup is made on each call, while GNVIWAFBaseMessage caches the same bundle
     * once.
     */
    public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.iwaf.rt.RTMessages");
	}
}
