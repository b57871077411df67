/*
 * Signals errors from the MQSeries JMS provider. Each constructor passes a message ID, optional
 * substitution values and an optional cause up to GNVJMSException. getBundle makes those IDs
 * resolve against the RTMQSeriesJMSMessages bundle.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVMQSeriesJMSException extends GNVJMSException {

	//*******************************************************************************
	//
	//	Constructors
	//
	//*******************************************************************************
	
	public GNVMQSeriesJMSException (String messageId, Object[] values) {
		super(messageId, values);
	}	
	
	public GNVMQSeriesJMSException (String messageId){
		super(messageId);
	}	
	
	public GNVMQSeriesJMSException (String messageId, Throwable ex){
		super(messageId, ex);
	}	

	public GNVMQSeriesJMSException (String messageId, Object[] values, Throwable ex){
		super(messageId, values, ex);
	}	

	//*******************************************************************************
	//
	//	Instance Methods
	//
	//*******************************************************************************

    public GNVResourceBundle getBundle() {
       // This override decides where message text for this exception type comes from; a different
       // bundle name would change the text of every MQSeries error.
       return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTMQSeriesJMSMessages");
    }
}
