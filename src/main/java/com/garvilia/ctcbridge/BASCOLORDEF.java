package com.garvilia.ctcbridge;

/**
 * Definitions of color indexes
 */
public class BASCOLORDEF {

	/**
	 * These are index values for colors, starting at 0.
	 */
	public static final int colNF = 0;
	public static final int colNB = 1;
}
