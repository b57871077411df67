package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Localizable Exception for Ericom Components.
 *
 */
public class GNVEricomException extends GNVException  {
	/**
	 * Fillers are substituted into the message found under messageKey.
	 */
	public GNVEricomException(String messageKey, Object[] fillers) {
		super (messageKey, fillers);
	}
 	/**
 	 * Creates the exception with a message key.
 	 * @param messageKey java.lang.String
 	 */
 	public GNVEricomException(String messageKey) {
 		super(messageKey);
 	}
 	/**
 	 * Creates the exception with a message key and a cause.
 	 * @param messageKey java.lang.String
 	 * @param e java.lang.Throwable
 	 */
 	public GNVEricomException(String messageKey, Throwable e) {
 		super(messageKey,e);
 	}
	/**
	 * Creates the exception with a message key, fillers and a cause.
	 * @param messageKey java.lang.String
	 * @param fillers java.lang.Object []
	 * @param th java.lang.Throwable 
	 */
	public GNVEricomException(String messageKey, Object[] fillers, Throwable th) {
		super(messageKey, fillers, th);
	}

	
/**
 * Defines the resource bundle name.
 * @return GNVResourceBundle
 */
public GNVResourceBundle getBundle() {
	// This bundle is shared with GNVEricomMessage and GNVEricomRuntimeException, so keys must be
	// unique across all three.
	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ericom.rt.RTMessages");
}
}
