package com.garvilia.tk;

/** Selected area on a screen. This object is passed to the 
* processSelectionChange() method of your application when the area
* selected on the screen changes.
*/
public class SELECTION {

	public int StartRow;
	public int StartCol;
	public int EndRow;
	public int EndCol;

	// When true, this is a block selection
	// that was made by dragging with the
	// mouse down while ALT was held.
	// When false, this is a normal selection
	// made by dragging with the mouse down.
	public boolean Block;

	/**
	 * Takes zero-based positions and stores them one-based; for example, sRow 4 becomes StartRow
	 * 5.
	 */
	protected SELECTION(int sRow, int sCol, int eRow, int eCol, boolean block) {
		StartRow = sRow + 1;
		StartCol = sCol + 1;
		EndRow = eRow + 1;
		EndCol = eCol + 1;
		Block = block;
	}

	/** Returns the last column that was selected. */
	public int getEndColumn() {
		return EndCol;
	}

	/** Returns the last row that was selected. */
	public int getEndRow() {
		return EndRow;
	}

	/** Returns the first column that was selected. */
	public int getStartColumn() {
		return StartCol;
	}

	/** Returns the first row that was selected. */
	public int getStartRow() {
		return StartRow;
	}

	/** Returns true if the selected area is a block,
	* false otherwise.
	*/
	public boolean isBlockSelecting () {
		return Block;
	}
}
