/*
 * Base indexes into the color arrays. They step by two because each color takes two slots, and
 * DISP reads the background at index+1.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.BASCOLORDEF;

public class COLORDEF  extends BASCOLORDEF
{
	public static final int colNormal		= 0;
	public static final int colField			= 2;
	public static final int colCurFld		= 4;
	public static final int colReverse		= 6;
	public static final int colBlink			= 8;
	public static final int colStatus		= 10;
	public static final int colIntern		= 12;
	public static final int colSelected		= 14;

	public static final int colBkgd			= 16;
	public static final int colButton		= 18;
}
