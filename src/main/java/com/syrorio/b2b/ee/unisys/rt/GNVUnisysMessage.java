/*
 * A message whose text is looked up by id in the Unisys runtime resource bundle, with optional
 * arguments and extra arguments passed to the base message.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVUnisysMessage extends GNVMessage 
{
	public GNVUnisysMessage(final String messageId)
	{
		super(messageId);
	}
		
	public GNVUnisysMessage( final String messageId, final Object[] args )
	{
		// The two-argument form passes null for the extra arguments.
		this(messageId, args, null);
	}
			
	public GNVUnisysMessage( final String messageId, final Object[] args, final Object[] extraArgs )
	{
		super(messageId, args, extraArgs);
	}
	
  /**
   * @return The resource bundle holding the message texts.
   */

  public GNVResourceBundle getBundle()
  {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.unisys.rt.RTMessages");
  }
}
