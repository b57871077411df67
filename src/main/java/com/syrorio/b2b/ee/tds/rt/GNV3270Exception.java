/*
 * Checked exception for 3270 processing failures, carrying a message key, optional format
 * arguments and an optional cause; each constructor hands its arguments unchanged to the matching
 * GNVTdsException constructor.
 */
package com.syrorio.b2b.ee.tds.rt;

/**
 * Class for exceptions which can be thrown during 3270 processing.
 */
public class GNV3270Exception extends GNVTdsException
{
	public GNV3270Exception( String messageKey, Object[] args ) 
    {
		super( messageKey, args );
    }

	public GNV3270Exception( String messageKey ) 
    {
		super( messageKey );
    }

	public GNV3270Exception( String messageKey, Throwable throwable ) 
    {
		super( messageKey, throwable );
    }

	public GNV3270Exception( String messageKey, Object[] args, Throwable throwable ) 
    {
		super( messageKey, args, throwable );
    }

}
