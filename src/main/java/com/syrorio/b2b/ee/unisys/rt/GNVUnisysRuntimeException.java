package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Unchecked exception that reads its texts from the Unisys runtime bundle.
 */
public class GNVUnisysRuntimeException extends GNVBaseRuntimeException 
{
	/**
	 * @param messageId String resource id for error or warning text (matches id in resource bundle)
	 * @param args Object variable arguments
	 */
	public GNVUnisysRuntimeException(final String messageId, final Object[] args)
	{
		super(messageId, args);
	}
	public GNVUnisysRuntimeException(final String messageId)
	{
		super(messageId);
	}
	/**
	 * Takes an Exception rather than a Throwable, so Errors cannot be passed as the cause.
	 */
	public GNVUnisysRuntimeException(final String messageId, final java.lang.Exception cause)
	{
		super(messageId, cause);
	}	
	public GNVUnisysRuntimeException(final String messageId, final Object[] args, final java.lang.Exception cause)
	{
		super(messageId, args, cause);
	}
	public GNVResourceBundle getBundle()
	{
		// Message ids must exist in this bundle.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.unisys.rt.RTMessages");
	} 
}
