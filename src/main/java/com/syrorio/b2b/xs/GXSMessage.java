package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/*
 * Get the message from the message bundle corresponding to the 
 * message ID.
 */

public class GXSMessage extends GNVBaseMessage {
        
    /**
	 * Look up the text of a message ID in the message bundle.
	 * @param msgID ID of the message to look up.
	 * @return the message text, or a note that the ID was not found
	 */	
	public static String getMsg(String msgID) {
		
		String msg = null;
		GXSMessage xsMsg = new GXSMessage(msgID);
		if ( xsMsg.getBundle().hasKey(msgID) )
        {
		    msg = xsMsg.getBundle().getString(msgID);
	    }
        else
        {
            StringBuffer sb = new StringBuffer("Can't find message ID: [");
            sb.append(msgID);
            sb.append("] in bundle com.syrorio.b2b.xs.XSMessages");
            msg = sb.toString();
        }
        
		return msg;	
	 }
	 
	 
	/**
	 * create a new XSMessage with parameters.
	 * @param String msgID - ID of the message to create.
	 * @param Object[] Parameters of message (if null = no parameters)
	 * @param Object[] Auxiliar parameters (can be null).
	 */
	
	 public GXSMessage (String msgID, Object[] parameters, Object[] replacements) {
		 super(msgID, parameters, replacements);
		}
	
	/* Create a new message without additional text in the message */
	
	public GXSMessage (String msgID, Object[] parameters) {
		this(msgID, parameters, null); // replacements null
	}
	
	
	/**
	 * Amount of parameters and replacement can be 0
	 * @param String msgID
	 */
	
	 public GXSMessage (String msgID) {
		 super(msgID);
	 }
	 
	    /**
	     * Reviews the resource bundle.
	     *
	     * @return the resource bundle of the xs messages.
	     * @see GNVBaseMessage.getBundle();
	     * @see GNVBaseMessage.resolveMessage();
	     */
 	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.xs.XSMessages");
	}

}
