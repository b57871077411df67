/*
 * Signals errors from the JNDI-based JMS provider. Each constructor passes a message ID, optional
 * substitution values and an optional cause up to GNVJMSException. getBundle makes IDs such as
 * rtJNDIJMS000101 resolve against the RTJNDIJMSMessages bundle.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVJNDIJMSException extends GNVJMSException {

	//*******************************************************************************
	//
	//	Constructors
	//
	//*******************************************************************************
	
	public GNVJNDIJMSException (String messageId, Object[] values) {
		super(messageId, values);
	}	
	
	public GNVJNDIJMSException (String messageId){
		super(messageId);
	}	
	
	public GNVJNDIJMSException (String messageId, Throwable ex){
		super(messageId, ex);
	}	

	public GNVJNDIJMSException (String messageId, Object[] values, Throwable ex){
		super(messageId, values, ex);
	}	

	//*******************************************************************************
	//
	//	Instance Methods
	//
	//*******************************************************************************

    public GNVResourceBundle getBundle() {
    	// Overriding this is what ties the rtJNDIJMS message IDs thrown by the JNDI factory to
    	// their text.
    	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTJNDIJMSMessages");
    }
}
