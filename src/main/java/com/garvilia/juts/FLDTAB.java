package com.garvilia.juts;

import com.garvilia.util.ROWCOL;

/**
 * One field found while painting in text field style: where it starts, how long it runs, the kind
 * of its two edges and whether it is secure.
 */
final class FLDTAB
{
	int fldStRow, fldStCol, fldLen, fldStartType, fldEndType;
	boolean fldSecure;

	FLDTAB(int enr, int row, int col, int len, long status, int startType, int endType, MCUTS mc)
	{
		fldStRow = row;
		fldStCol = col;
		fldLen = len;
		fldStartType = startType;
		fldEndType = endType;
		// A field is secure when its first run is.
		fldSecure = (status & PAGE.psSecure) != 0;
	}

	/** The field's end marker cell closes it. */
	void AddEndFldLen(int endType)
	{
		// The end marker cell counts toward the length.
		fldLen++;
		fldEndType = endType;
	}

	/** A further run of len cells at pos belongs to this field. */
	void AddToThisFld(ROWCOL pos, int len, long status, int endType)
	{
		fldLen = len - pos.DistanceTo(new ROWCOL(fldStRow, fldStCol));	// pos carries the page width
		fldEndType = endType;
		// Once any run is secure, the whole field stays secure.
		fldSecure |= (status & PAGE.psSecure) != 0;
	}
}
