package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * WSDL runtime exception whose message IDs are resolved against the WSDL runtime message bundle.
 */
public class GNVWSDLException extends GNVException {

	/**
	 * Constructor for GNVWSDLException
	 * @param messageID The id used for localization lookups
	 * @param parms	The replaceable parameters for the message text elements
	 */
	public GNVWSDLException(String messageID, Object[] parms) {
		super(messageID, parms);
	}

	/**
	 * Constructor for GNVWSDLException
	 * @param messageID The id used for localization lookups
	 */
	public GNVWSDLException(String messageID) {
		super(messageID);
	}

	/**
	 * @param messageID Internal message id
	 * @param exc Underlying cause
	 */
	public GNVWSDLException(String messageID, Throwable exc) {
		super(messageID, exc);
	}

	/**
	 * @param messageID Internal message id
	 * @param parms Array of strings (or objects with toString() method) to be plugged into message
	 * @param exc Underlying cause
	 */
	public GNVWSDLException(String messageID, Object[] parms, Throwable exc) {
		super(messageID, parms, exc);
	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.GNVException#getBundle()
	 */
	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.wsdl.rt.RTMessages");
	}
}
