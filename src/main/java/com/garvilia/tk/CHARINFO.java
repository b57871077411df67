package com.garvilia.tk;

import com.garvilia.ctcbridge.BASPAGE;
import com.garvilia.util.BASUTIL;

/**
* CHARINFO provides methods for interrogating a single character
* position on a terminal screen buffer.
*/
public final class CHARINFO {

	/**
	 * Color codes run 0 through 9 and double as indexes into Colors, so adding or reordering a
	 * value must be matched there.
	 */
	public static final int BLACK	  = 0;
	public static final int GREEN	  = 1;
	public static final int BLUE	  = 2;
	public static final int RED 	  = 3;
	public static final int PINK	  = 4;
	public static final int YELLOW	  = 5;
	public static final int MAGENTA	  = 6;
	public static final int CYAN	  = 7;
	public static final int WHITE	  = 8;
	public static final int INVISIBLE = 9;

	/**
	 * Indexed directly by the color codes above; toString throws ArrayIndexOutOfBoundsException if
	 * a color outside 0..9 is read.
	 */
	public static final String[] Colors = new String[] {
		"Black",    "Green",  "Blue",  "Red",   "Pink",     "Yellow",
		"Magenta",  "Cyan",   "White", "Invisible"
	};
	/**
	 * Attribute flags are single bits so several can be combined in CharAttr; each value must stay
	 * a distinct power of two.
	 */
	public static final int NONE  		= 0;
	public static final int UNDERLINE	= 1;
	public static final int BOLD		= 2;
	public static final int BLINK  		= 4;
	public static final int REVERSE		= 8;
	public static final int SECURE 		= 16;
	public static final int PROTECTED 	= 32;
	public static final int SELECTED	= 64;
	public static final int STRIKE_THROUGH = 128;
	public static final int VERTICAL	= 256;
	public static final int TABSTOP		= 512;
	public static final int DIM			= 1024;

	/**
	 * Values are copied once when the object is built, so later screen changes are not reflected
	 * here.
	 */
	private int ForeColor;
	private int BackColor;
	private int CharAttr;

	/** For internal use only */
	public CHARINFO(BASPAGE ctcForm, int row, int col) {
		ForeColor = ctcForm.GetForeColor(row,col);
		BackColor = ctcForm.GetBackColor(row,col);
		CharAttr  = ctcForm.GetCharAttr(row,col);
	}

	/**
	* Returns the background color of this character position.
	* @return The background color.  Valid values are:
	*<pre>
	*   BLACK
	*   BLUE
	*   CYAN
	*   GREEN
	*   MAGENTA
	*   PINK
	*   RED
	*   WHITE
	*   YELLOW
	*   INVISIBLE
	*</pre>
	*/
	public int getBackColor() {
		return BackColor;
	}

	/**
	* Returns an integer representing the character attribute byte packed
	* with all character attributes for this character position.
	* @return The character attribute byte.
	*/
	public int getCharAttr() {
		return CharAttr;
	}

	/**
	* Returns the foreground color of this character position.
	* @return The foreground color.  Valid values are the same
	* as those for <i>getBackColor()</i>.
	*/
	public int getForeColor() {
		return ForeColor;
	}

	/**
	* Returns true if this character displays with the blink attribute set.
	* @return true if blinking
	*/
	public boolean isBlink() {
		// Tests one bit only; other attributes set in CharAttr do not affect the result.
		return (CharAttr & BLINK) != 0;
	}
	
	/**
	* Returns true if this character displays with the bold attribute set.
	* @return true if bold
	*/
	public boolean isBold() {
		return (CharAttr & BOLD) != 0;
	}
	
	/**
	* Returns true if this character displays with the dim attribute set.
	* @return true if dimmed
	*/
	public boolean isDim() {
		return (CharAttr & DIM) != 0;
	}
	
	/**
	* Returns true if this character displays with the protected attribute set.
	* @return true if protected
	*/
	public boolean isProtected() {
		return (CharAttr & PROTECTED) != 0;
	}
	
	/**
	* Returns true if this character displays with the reverse attribute set.
	* @return true if reversed
	*/
	public boolean isReverse() {
		return (CharAttr & REVERSE) != 0;
	}
	
	/**
	* Returns true if this character displays with the secure attribute set.
	* @return true if secured
	*/
	public boolean isSecure() {
		return (CharAttr & SECURE) != 0;
	}
	
	/**
	* Returns true if this character is a tabstop.
	* @return true if tabstop
	*/
	public boolean isTabStop() {
		return (CharAttr & TABSTOP) != 0;
	}

	/**
	* Returns true if this character displays with the underline attribute set.
	* @return true if underlined
	*/
	public boolean isUnderline() {
		return (CharAttr & UNDERLINE) != 0;
	}

	/**
	* For diagnostic purposes, formats the current state of
	* this CHARINFO object and returns as a string.
	* @return A string representing the current state of this
	* object.
	*/
	public String toString() {
		String s = "CHARINFO";
		// A foreground or background value outside 0..9 makes this line throw rather than print.
		s += " FG: "+Colors[getForeColor()];
		s += " BG: "+Colors[getBackColor()];
		s += " Attr: "+BASUTIL.ToHex(getCharAttr());

		// Only the listed flags are named; SELECTED, STRIKE_THROUGH, VERTICAL and TABSTOP show up
		// only in the hex attribute value.
		if ( isBlink() )	s += " Blinking";
		if ( isBold() )		s += " Bold";
		if ( isDim() )		s += " Dim";
		if ( isProtected() ) s += " Protected";
		if ( isReverse() )	s += " Reverse";
		if ( isSecure() )	s += " Secure";
		if ( isUnderline() ) s += " Underline";

		return s;
	}
}
