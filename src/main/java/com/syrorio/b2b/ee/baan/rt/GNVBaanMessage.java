package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * A GNVBaanMessage holds a message of
 * the GNV BaanAdapter.
 */
public class GNVBaanMessage extends GNVMessage
{

	// May be called outside the runtime for when you don't care about parameters
	static public String getMsg (String messageId)
	{
   Object[] args = null;

   // The message is built only to reach its bundle. An unknown id gives fallback text instead of
   // an exception.
   GNVBaanMessage message = new GNVBaanMessage(messageId);

   String msg = null;

   if (message.getBundle().hasKey(messageId))
   {
       msg = message.getBundle().getString(messageId);
   }
   else
   {
       msg = "Can't find message ID: [" +
               messageId +
               "] in bundle com.syrorio.b2b.ee.baan.rt.RTMessages";
   }
	return msg;

	}

	/*
	 * Constructor
	 */
	public GNVBaanMessage(String msgId, Object[] msgParm, Object[] detail) 
	{
		super(msgId, msgParm, detail);
	}

	/*
	 * Constructor
	 */
	public GNVBaanMessage(String msgId, Object[] msgParm) 
	{
		// detail is passed as null.
		this(msgId, msgParm, null);
	}

	/*
	 * Constructor
	 */
	public GNVBaanMessage(String msgId) 
	{
		super(msgId);
	}

	/*
	 * getBundle
	 */
	public GNVResourceBundle getBundle ( )
	{
	   return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.baan.rt.RTMessages" );
	}  
}
