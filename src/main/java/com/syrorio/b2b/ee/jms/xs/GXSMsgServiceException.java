/*
 * Carries JMS-service errors as GXSException subclasses, and each constructor passes the id,
 * arguments and cause straight to the superclass.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSException;

/**
 * Encapsulates exceptions that are specific to JMS applications.
 */
public class GXSMsgServiceException extends GXSException {

	public GXSMsgServiceException(String isMessageId, Object aobjArgs[]) {
		super(isMessageId, aobjArgs);
	}
	

	public  GXSMsgServiceException(String isMessageId) {
		super(isMessageId);
	}

	
	public  GXSMsgServiceException(String isMessageId, Throwable iException) {
		super(isMessageId, iException);
	}

	
	public  GXSMsgServiceException(String isMessageId, Object aobjArgs[], Throwable iException) {
		super(isMessageId, aobjArgs, iException);
	}

    
	/**
	 * Message ids of this type are resolved against the XSMessages bundle of this package.
	 */
	public GNVResourceBundle getBundle() { 
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.xs.XSMessages"); 
    }
}
