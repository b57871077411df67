package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Unchecked counterpart of GNVEricomException; its message keys come from the same RTMessages
 * bundle.
 */
public class GNVEricomRuntimeException extends GNVBaseRuntimeException {
	
	/**
	 * Creates the exception with a message key and fillers.
	 * @param messageKey java.lang.String
	 * @param fillers java.lang.Object []
	 */
	public GNVEricomRuntimeException(String messageKey, Object[] fillers)
	{
		super (messageKey, fillers);
	}

	/**
	 * Creates the exception with a message key.
	 * @param messageKey java.lang.String
	 */
	public GNVEricomRuntimeException(String messageKey)
	{
		super(messageKey);
	}

	/**
	 * Creates the exception with a message key and a cause.
	 * @param messageKey java.lang.String
	 * @param th java.lang.Exception 
	 */
	public GNVEricomRuntimeException(String messageKey, Exception th)
	{
		// The cause must be an Exception, not any Throwable as in the checked variant.
		super(messageKey,th);
	}

	/**
	 * Creates the exception with a message key, fillers and a cause.
	 * @param messageKey java.lang.String
	 * @param fillers java.lang.Object []
	 * @param th java.lang.Exception 
	 */
	public GNVEricomRuntimeException(String messageKey, Object[] fillers, Exception th)
	{
		super(messageKey, fillers, th);
	}
/**
 * Defines the resource bundle name.
 * @return GNVResourceBundle
 */
public GNVResourceBundle getBundle() {
	// This bundle must stay in step with the one named by GNVEricomException.
	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ericom.rt.RTMessages");
}
}
