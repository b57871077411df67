package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Unchecked failure of a CICS (ECI) design-time screen, thrown from a constructor.
 */
public class GVRPCRuntimeException extends GNVBaseRuntimeException
{
	public GVRPCRuntimeException(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	/**
	 * IDs resolve in the same bundle as GVRPCMessage, through its BUNDLE constant.
	 */
	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(GVRPCMessage.BUNDLE);
	}
}
