package com.syrorio.b2b.dt;

/**
 * Unchecked form of GVException, for failures inside listeners and constructors.
 */
public class GVRuntimeException extends RuntimeException
{
	public GVRuntimeException(String asID, Object[] aArgs)
	{
		// Only the message text of the GVException is kept; it is not attached as the cause.
		super(new GVException(asID, aArgs).getMessage());
	}
}
