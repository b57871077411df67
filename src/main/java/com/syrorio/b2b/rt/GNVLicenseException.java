/*
 * Unchecked exception carrying a license violation type beside its message, with code constants
 * copied from GNVLicense for comparison.
 */
package com.syrorio.b2b.rt;

public class GNVLicenseException extends RuntimeException
	{
	public static int INVALID_KEY	= GNVLicense.INVALID_KEY;
	public static int CPU_COUNT_EXCEEDED = GNVLicense.CPU_COUNT_EXCEEDED;
	private int mViolationType = 0;

	public GNVLicenseException(String message, int iViolationType)
		{
		super(message);
		mViolationType = iViolationType;
		}

	public int getViolationType()
		{
		return mViolationType;
		}
	}
