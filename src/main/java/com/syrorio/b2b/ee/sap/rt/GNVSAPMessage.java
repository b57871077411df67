package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Implementation of GNVMessage-specific class for SAP plug-in.
 *
 */
public class GNVSAPMessage extends GNVMessage
{
	public static String getMsg(String msgId)
	{
		String sMsg = null;
		
		Object[] args = null;
		
		GNVSAPMessage msg = new GNVSAPMessage(msgId);
		
		// A missing key returns a readable diagnostic string instead of throwing, so callers
		// always get text.
		if (msg.getBundle().hasKey(msgId))
		{
			sMsg = msg.getBundle().getString(msgId);
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Can't find message ID: [");
			sb.append(msgId);
			sb.append("] in bundle ");
			sb.append("com.syrorio.b2b.ee.sap.rt.RTMessages");
			
			sMsg = sb.toString();
		}
		
		return sMsg;
	}
	/**
     * Create a Message with arguments.
     *
     * @param messageId The message Id associated with this error.
     * @param messageParameters The array of parameters associated with the message.
     */
	public GNVSAPMessage(String messageId, Object[] messageParameters, Object[] exceptions) 
	{
		super(messageId, messageParameters, exceptions);
	}

	public GNVSAPMessage(String messageId, Object[] messageParameters)
	{
		// No exceptions are attached to messages built this way.
		this(messageId, messageParameters, null);
	}
	
	public GNVSAPMessage(String messageId)
	{
		super(messageId);
	}

	public GNVResourceBundle getBundle()
	{
		// Points SAP messages at the plug-in bundle; the name must match the one used in getMsg
		// and GNVSAPException.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.rt.RTMessages");
	}
}
