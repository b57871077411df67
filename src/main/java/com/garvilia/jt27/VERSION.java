package com.garvilia.jt27;

/**
 * This class contains information about a version of the software.
 */
public final class VERSION
{
	/**
	 * This value is in the format n.nn.nn
	 */
	public final static String PRODUCT_VERSION = "4.62.03";
	/**
	 * Same number as PRODUCT_VERSION with an SSE suffix; keep the two in step when bumping.
	 */
	public final static String SSE_VERSION = "4.62.03 SSE";
	public final static String PLATFORM_CODE = "jt27";
}
