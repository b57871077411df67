/*
 * Message type for SAP Service texts. It uses the same RTMessages bundle as
 * GNVSAPServiceException, and it adds a static lookup that returns a message's text from its ID
 * alone.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVSAPServiceMessage extends GNVMessage
{
	public  GNVSAPServiceMessage(String id, Object [] replacements, Object [] replacements2)
	{
		super(id, replacements, replacements2);
	}
	public  GNVSAPServiceMessage(String id, Object [] replacements)
	{
		// Passes null for the second replacement set, so only the first set of tokens is supplied.
		super(id, replacements, null );
	}
	public  GNVSAPServiceMessage(String id)
	{
		super(id );
	}

    /**
     * Reads the raw bundle string for the ID without any replacement tokens. An unknown ID yields
     * a readable "Can't find message ID" text rather than null.
     */
    public static String getMsg(String id)
    {
    	String		sRet = null;
		GNVSAPServiceMessage	msg = null;

		msg = new GNVSAPServiceMessage(id);

		if (msg.getBundle().hasKey(id))
			sRet = msg.getBundle().getString(id);
		else
		{
			StringBuffer sbExc = new StringBuffer("Can't find message ID: [");
			sbExc.append(id);
			sbExc.append("] in bundle com.syrorio.b2b.ee.sap.rt.service.RTMessages");
			sRet = sbExc.toString();
		}
		return(sRet);
    }

    public GNVResourceBundle getBundle()
	{
		GNVResourceBundle	bundle;
		bundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.rt.service.RTMessages");
		return(bundle);
	}
}
