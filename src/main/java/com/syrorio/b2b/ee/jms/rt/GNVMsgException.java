/*
 * Carries messaging errors as a message key, optional format arguments and an optional cause, each
 * constructor passing them unchanged to GNVException.
 */
package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVMsgException extends GNVException {

	public GNVMsgException(String key, Object[] args) {
		super(key, args);
	}

	public GNVMsgException(String key) {
		super(key);
	}

	public GNVMsgException(String key, Throwable cause) {
		super(key, cause);
	}

	public GNVMsgException(String key, Object[] args, Throwable cause) {
		super(key, args, cause);
	}

	/**
	 * Overrides the bundle so keys such as rtMSG000401 resolve in this package's RTMessages
	 * bundle.
	 */
	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.RTMessages");
	}

}
