/*
 * Exception for JBroker MQ provider errors. It keeps every JMS exception constructor, so the
 * vendor error code and linked exception are still captured. Its message IDs are looked up in the
 * JBroker MQ message bundle.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVJBrokerMQJMSException extends GNVJMSException {

	public GNVJBrokerMQJMSException(String pMessageID, Object[] pVarArgs) {
		super(pMessageID, pVarArgs);		
	}

	public GNVJBrokerMQJMSException(String pMessageID) {
		super(pMessageID);
	}

	public GNVJBrokerMQJMSException(String pMessageID, Throwable pThrowable) {
		super(pMessageID, pThrowable);
	}

	public GNVJBrokerMQJMSException(
		String pMessageID,
		Object[] pVarArgs,
		Throwable pThrowable) {
		super(pMessageID, pVarArgs, pThrowable);
	}

	/**
	 * This override alone is what sends the rtJBROKERMQJMS message IDs to the JBroker bundle and
	 * not the generic JMS one.
	 */
	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTJBrokerMQJMSMessages");
	}

}
