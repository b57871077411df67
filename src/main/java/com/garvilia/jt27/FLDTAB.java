package com.garvilia.jt27;

/**
 * One field found while painting in text field style: where it starts and how long it is.
 */
final class FLDTAB
{
	/**
	 * Field start cell and length in cells, as found during painting.
	 */
	int fldStRow, fldStCol, fldLen;

	FLDTAB(int row, int col, int len)
	{
		fldStRow = row;
		fldStCol = col;
		fldLen = len;
	}
}
