/*
 * Supplies the text of JMS provider messages from the RTJMSMessages resource bundle. Each instance
 * carries a message ID, plus optional values and arguments that are handed to GNVMessage, and
 * getBundle points its lookups at that bundle. The static getMsg builds a temporary instance only
 * to reach the bundle, then returns either the stored text or a readable not-found string.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVJMSMessage extends GNVMessage {

	//*******************************************************************************
	//
	//	Static Methods
	//
	//*******************************************************************************
	
	public static String getMsg(String messageId) {
	    // The instance exists only so getBundle can be called; the messageId passed to it has no
	    // effect on which bundle is used.
	    GNVJMSMessage msg = new GNVJMSMessage(messageId);
	    String message;
	    if(msg.getBundle().hasKey(messageId)) {
	    	message = msg.getBundle().getString(messageId);
	    } else {
	    	// A missing key does not fail; it yields a string such as "Can't find message ID: [x]
	    	// in bundle ...", so callers always get a printable message.
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("Can't find message ID: [").append(messageId);
	    	sb.append("] in bundle com.syrorio.b2b.ee.jms.rt.provider.RTJMSMessages");
	    	message = sb.toString();
	    }
	    return message;
	}	

	//*******************************************************************************
	//
	//	Constructors
	//
	//*******************************************************************************
	
	public GNVJMSMessage (String messageId, Object[] values, Object[] args) {
		super(messageId, values, args);
	}	
	
	public GNVJMSMessage (String messageId, Object[] values){
		this(messageId, values, null);
	}	
	
	public GNVJMSMessage (String messageId) {
		super(messageId);
	}
	
	//*******************************************************************************
	//
	//	Instance Methods
	//
	//*******************************************************************************
	
	public GNVResourceBundle getBundle() {
    	// Every call asks GNVResourceBundle for the bundle by name, so message lookups use the
    	// RTJMSMessages bundle and not the one inherited from GNVMessage.
    	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTJMSMessages");
	}
}
