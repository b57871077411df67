package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose text comes from the process bundle com.syrorio.b2b.ee.process.rt.RTMessages rather
 * than the base runtime bundle.
 */
public class GNVProcessMessage extends GNVMessage
{
    /**
     *  This syntax should be used to send the message to the logging framework.
     *  
     * Example:
     * <code>GNVBaseMessage msg = new GNVProcessMessage("rtBB001", new Object[] {"[BB Name]"}, null);</code>
     * 
     */
    public GNVProcessMessage(String  id, Object[] msgArgs, Object[] msgFormatArgs )
    {
        super(id, msgArgs, msgFormatArgs);
    }

    /**
     *  This syntax should be used to send the message to the logging framework.
     * 
     * Example:
     * <code>GNVBaseMessage msg = new GNVProcessMessage("rtBB001", new Object[] {"[BB Name]"});</code>
     * 
     */
     public GNVProcessMessage(String  id, Object[] msgArgs )
    {
        super(id, msgArgs, null);
    }

    /**
      *  This syntax should be used to send the message to the logging framework.
      *
      * Example:
      * <code>GNVBaseMessage msg = new GNVProcessMessage("rtBB001");</code>
      *
      */
     public GNVProcessMessage(String  id )
    {
        super(id);
    }

     /** 
      * Returns the text for the given message ID from the process message bundle,
      * or a "Can't find message ID" text if the bundle has no such key.
      * 
      * @param APIMessage the message ID
      * @return the message text
      */
    public static String getMsg(String APIMessage ) {
    	String sMsg = null;
    	GNVProcessMessage msg = new GNVProcessMessage(APIMessage );

    	if (msg.getBundle().hasKey(APIMessage))
    		sMsg = msg.getBundle().getString(APIMessage);
    	else
    	{
    		StringBuffer sb = new StringBuffer("Can't find message ID: [");
    		sb.append(APIMessage);
    		sb.append("] in bundle com.syrorio.b2b.rt.RTMessages");
    		sMsg = sb.toString();
    	}

    	return sMsg;
    }

    /**
     * @see com.syrorio.b2b.rt.GNVBaseMessage#getBundle()
     */
	public GNVResourceBundle getBundle()
	{
		// Looked up on every call, so every message of this class reads the process bundle.
		GNVResourceBundle bundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.RTMessages");
		return bundle;
	}

}
