package com.garvilia.tk;

import com.garvilia.ctcbridge.SCRFLD;

/**
* Provides access to screen field information.
*<br>
* A CTCFIELD object can be obtained using the getFieldAt() method
* of any defined TK class.  The field must exist starting at the
* requested row and column of the field.
*/
public class CTCFIELD {

	/** Row that contains the first character position */
	private int row;
	/** Column in row that contains the first character position */
	private int col;
	/** The length of the field in bytes */
	private int len;
	/** Allows only alpha characters [A-Za-z] */
	private boolean AlphaOnly = false;
	/** Allows only numeric characters 0, 1, 2, ..., 9 */
	private boolean NumericOnly = false;
	/** Allows only capital(uppercase) letters A-Z */
	private boolean Uppercase = false;
	/** Will right justify the contents of the field */
	private boolean RightJustify = false;

	/** For internal use only */
	public CTCFIELD(SCRFLD field) {
		// The source row and column are zero-based; adding one makes them one-based, so a field at
		// source row 0, col 0 reports row 1, column 1.
		row = field.row+1;
		col = field.col+1;
		// Length is copied unchanged, unlike row and column, which are shifted by one.
		len = field.len;
		// These flags are copied at construction; later changes to the source field are not seen
		// through this object.
		AlphaOnly = field.AlphaOnly;
		NumericOnly = field.NumericOnly;
		Uppercase = field.Uppercase;
		RightJustify = field.RightJustify;
	}

	/**
	* Returns the column that contains the first (leftmost) character
	* position of this field.  Column numbers range from 1 through
	* TK.getCols(),
	* @return The column number of the first field character position.
	*/
	public int getColumn() {
		return col;
	}

	/**
	* Returns the length of this field in bytes.
	* @return The length of this field.
	*/
	public int getLength() {
		return len;
	}

	/**
	* Returns the row that contains this field.  Row numbers range
	* from 1 through getRows().
	* @return The row number where this field begins.
	*/
	public int getRow() {
		return row;
	}

	/** 
	* Returns true if input is to be restricted to alpha characters only.
	*<br>Alpha characters are:  A..Z, a..z
	* @return true if the field is alpha only.
	*/
	public boolean isAlphaOnly() {
		return AlphaOnly;
	}

	/**
	* Returns true if input is to be restricted to numeric characters only.
	*<br>
	* Numeric characters are: 0, 1, 2, ..., 9
	* @return true if the field is numeric only.
	*/
	public boolean isNumericOnly() {
		return NumericOnly;
	}

	/**
	* Returns true if field input is to be right justified.
	* @return true if the field is right justified.
	*/
	public boolean isRightJustify() {
		return RightJustify;
	}

	/** Returns true if field input is to be treated as uppercase. */
	public boolean isUppercase() {
		return Uppercase;
	}
}
