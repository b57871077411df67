/*
 * Gives message text for the JBroker MQ provider. It resolves IDs against the provider's own
 * bundle, and the static lookup returns readable fallback text instead of failing when a key is
 * missing.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVJBrokerMQJMSMessage extends GNVMessage {

	/**
	 * When the key is missing, nothing is thrown. Key "X" returns "Can't find message ID: [X] in
	 * bundle " followed by the bundle name, so the lookup always returns text.
	 */
	public static String getMsg(String pMsgKey){
		GNVJBrokerMQJMSMessage msg = null;
		String result = null;
	 	msg = new GNVJBrokerMQJMSMessage(pMsgKey);
		if(msg.getBundle().hasKey(pMsgKey))
			result = msg.getBundle().getString(pMsgKey);
		else {
			StringBuffer sb = new StringBuffer();
			sb.append("Can't find message ID: [");
			sb.append(pMsgKey);
			sb.append("] in bundle ");
			sb.append("com.syrorio.b2b.ee.jms.rt.provider.RTJBrokerMQJMSMessages");
			result = sb.toString();
		}
		return result;
	}
	
	public GNVJBrokerMQJMSMessage(
		String pMessageID,
		Object[] pVarArgs,
		Object[] pMoreArgs) {
		super(pMessageID, pVarArgs, pMoreArgs);
	}

	public GNVJBrokerMQJMSMessage(String pMessageID, Object[] pVarArgs) {
		// The two-argument form passes null for the extra argument array.
		this(pMessageID, pVarArgs, null);
	}

	public GNVJBrokerMQJMSMessage(String pMessageID) {
		super(pMessageID);
	}

	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTJBrokerMQJMSMessages");
	}
}
