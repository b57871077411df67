/*
 * Exception for process runtime errors, whose constructors pass the message, arguments and cause
 * to GNVException, while getBundle names the RTMessages bundle from which message keys are
 * resolved.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVProcessException extends GNVException
{
	public GNVProcessException(String msg, Object[] args)
	{
		super(msg, args);
	}
	public GNVProcessException(String msg)
	{
		super(msg);
	}
	public GNVProcessException(String msg, Throwable javaException)
	{
		super(msg, javaException);
	}
	public GNVProcessException(String msg, Object[] args, Throwable javaException)
	{
		super(msg, args, javaException);
	}

    /**
     * Message keys for this exception are resolved from com.syrorio.b2b.ee.process.rt.RTMessages.
     */
    public GNVResourceBundle getBundle()	{
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.RTMessages");
    }
}
