package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * A GNVBaanException is thrown when an exception occurs in
 * the GNV Baan Adapter.
 */
public class GNVBaanException extends GNVException 
{

	/*
	 * Constructor
	 */
	public GNVBaanException( String messageId, Object[] messageParms ) 
	{
		super(messageId, messageParms);
	}

	/*
	 * Constructor
	 */
	public GNVBaanException( String messageId ) 
	{
		super(messageId);
	}
  
  /*
	 * Constructor
	 */
	public GNVBaanException( String messageId, Throwable throwable ) 
	{
		super(messageId, throwable);
	}

	/*
	 * Constructor
	 */
	public GNVBaanException( String messageId, Object[] messageParms, Throwable throwable ) 
	{
		super(messageId, messageParms, throwable );
	}

	/**
	 * Returns a GNVResourceBundle containing this class's messages.	 	  
	 */
	public GNVResourceBundle getBundle ( )
	{
	   // This is the same RTMessages bundle that the adapter, message and factory classes name, so
	   // message ids are shared across them.
	   return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.baan.rt.RTMessages" );
	}

}
