/*
 * Maps text numbers to American English strings, adding the terminal's own error messages and
 * status words. Any number not listed falls back to the texts of CCAMENGL.
 */
package com.garvilia.juts;

import com.garvilia.ctcbridge.CCAMENGL;

/**
 * American English texts of the UTS terminal, loaded by name through LANG.
 */
public final class LANGAMENGL extends CCAMENGL
{
	public String GetText(int tnum)
	{	String s;
		switch (tnum)
		{
			case 5103: s="Position error ("; break;
			case 5121: s="Field could not be created ("; break;
			case 5122: s="No line to duplicate"; break;
			case 5123: s="Character not allowed in this field"; break;
			case 5124: s="Nothing to erase"; break;
			case 5125: s="Cursor is not in a field"; break;
			case 5126: s="Nothing to delete"; break;
			case 5127: s="Insert outside of a field"; break;
			case 5128: s="Protected position"; break;
			case 6001: s="LOCAL"; break;
			case 6002: s="MSG WAIT"; break;
			// Unknown numbers defer to CCAMENGL, so this table only adds or overrides entries.
			default: s=super.GetText(tnum); break;
		}
		return s;
	}
}
