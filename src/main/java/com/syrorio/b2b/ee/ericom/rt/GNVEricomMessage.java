package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Localizable Message for Ericom Components. 
 */
public class GNVEricomMessage extends GNVMessage
{	
	/**
	 * Constructor with objExceptionTo.
	 * @param messageKey Java.lang.String, the message key
	 * @param fillers Java.lang.Object [], the fillers
 	 * @param objExceptionTo Object e.g. an exception to log in the log file but not the error stream normally.
	 */
	public GNVEricomMessage(String messageKey, Object[] fillers,
		Object[] objExceptionTo) {
		super(messageKey, fillers, objExceptionTo);
	}
	
	/**
	 * Constructor with objExceptionTo null.
	 * @param messageKey Java.lang.String, the message key
	 * @param fillers Java.lang.Object []
 	 *
	 */
	public GNVEricomMessage(String messageKey, Object[] fillers)
	{
		// Passes null for objExceptionTo, so there is nothing extra to log.
		this (messageKey, fillers, null);
	}
/**
 * Constructs and initializes a message with a message key.
 *
 * @param messageKey The key to look up the message string.
 */
public GNVEricomMessage(String messageKey) {
	super(messageKey);
}

/**
 * Defines the resource bundle name.
 *
 */
public GNVResourceBundle getBundle() {
	// Message keys must exist in this bundle or the lookup in the base class decides what is
	// shown.
	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ericom.rt.RTMessages");
}
}
