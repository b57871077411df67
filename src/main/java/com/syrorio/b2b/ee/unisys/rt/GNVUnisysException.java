package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Checked exception whose message ids are resolved against the Unisys runtime resource bundle.
 */
public class GNVUnisysException extends GNVException 
{
	/**
	 * @param messageId String resource id for error or warning text (matches id in resource bundle)
	 * @param args Object variable arguments
	 */
	public GNVUnisysException(final String messageId, final Object[] args)
	{
		super(messageId, args);
	}
	public GNVUnisysException(final String messageId)
	{
		super(messageId);
	}
	public GNVUnisysException(final String messageId, final Throwable cause)
	{
		super(messageId, cause);
	}
	public GNVUnisysException(final String messageId, final Object[] args, final Throwable cause)
	{
		super(messageId, args, cause);
	}
	public GNVResourceBundle getBundle()
	{
		// Message ids such as rtUNISYS000502 must exist in this bundle.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.unisys.rt.RTMessages");
	} 
}
