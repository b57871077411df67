/*
 * Exposes a terminal screen to FESI scripts under the class name "Screen". Script arguments arrive
 * as plain objects and are parsed from their toString form into ints before each call on
 * IGNVEricomScreen. Rows and columns are 1-based and become a linear offset through the screen's
 * column count. Most reads return null or an empty string while no screen is set.
 */
package com.syrorio.b2b.ee.ericom.rt;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

/** 
 * GNVESEricomScreen
 */

public class GNVESEricomScreen extends GNVESWrapper {

	private IGNVEricomScreen mScreen = null;

	/**
	 * GNVESEricomScreen constructor
	 */
	public GNVESEricomScreen( Evaluator evaluator, IGNVEricomScreen screen) {
		super(screen, evaluator, false);
		mScreen = screen;
	}

	/**
	 * @see com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper#getESClassName()
	 */
	public String getESClassName() {
		return "Screen";
	}

	public String toString() {
		// Dumps the whole screen as one row per line; with no screen set, getTextFromRectangle
		// returns null before it parses the empty counts.
		return getTextFromRectangle("1", "1", getRowCount(), getColumnCount());
	}

	public String toDetailString() {
		return "Screen";
	}

	/**
	 * Gets the screen
	 * @return Returns a IGNVEricomScreen
	 */
	protected IGNVEricomScreen getScreen() {
		return mScreen;
	}
	/**
	 * Sets the screen
	 * @param screen The screen to set
	 */
	protected void setScreen(IGNVEricomScreen screen) {
		mScreen = screen;
	}

	public void setText(Object s) {
		try {
			if (mScreen != null)
				mScreen.sendText(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getText(Object row, Object length) {
		if (mScreen != null) {
			int r = Integer.parseInt(row.toString());
			int l = Integer.parseInt(length.toString());
			return mScreen.getText(r, l);
		}
		return null;
	}

	public String getTextAt(Object row, Object col, Object length) {
		if (mScreen != null) {
			int r = Integer.parseInt(row.toString());
			int c = Integer.parseInt(col.toString());
			// For example, row 2, column 5 on an 80-column screen gives (2-1)*80+5 = 85.
			int off = (r - 1) * mScreen.getColumns() + c;
			int l = Integer.parseInt(length.toString());
			return mScreen.getText(off, l);
		}
		return null;
	}

	public String getTextFromRectangle(
		Object startRow,
		Object startCol,
		Object endRow,
		Object endCol) {
		if (mScreen != null) {
			int r = Integer.parseInt(startRow.toString());
			int c = Integer.parseInt(startCol.toString());
			int endR = Integer.parseInt(endRow.toString());
			int length =
				Integer.parseInt(endCol.toString()) - c + 1;
			StringBuffer result = new StringBuffer();
			// Reads endR-r+1 rows and ends each with a newline, so rows 1 to 24 yield 24 lines.
			for (int x = 0; x < endR - r + 1; x++) {
				int off = (r + x - 1) * mScreen.getColumns() + c;
				result.append(mScreen.getText(off, length));
				result.append("\n");
			}
			return result.toString();
		}
		return null;
	}

	public Object getObject(){
		return getScreen();
	}
	
	public String getAttribute(Object row, Object col) {		
		String rc = "";
		if (mScreen != null) {
			int r = Integer.parseInt(row.toString());
			int c = Integer.parseInt(col.toString());
			try {
			   // The column goes first here; only a failed lookup gives the message, while bad
			   // numbers still throw from parseInt.
			   rc += mScreen.getAttribute(c, r);
			} catch (Throwable t) {
				rc = "Invalid row/column";
			}
		}
		return rc;
	}
	
	public String getRowCount() {
		String rc = "";
		if (mScreen != null) {
			rc += mScreen.getRows();
		}
		return rc;
	}
	public String getColumnCount() {
		String rc = "";
		if (mScreen != null) {
			rc += mScreen.getColumns();
		}
		return rc;
	}
	public String getPrompt() {
		String rc = "";
		if (mScreen != null) {
			String srcString = mScreen.getPromptText();
			
	        rc = srcString;
		}
		return rc;
	}
	//	***************** Property: CursorRow (Read) *****************
	public int getCursorRow() {
		return this.getScreen().getCursorRowPosition();
	}

	//	***************** Property: CursorColumn (Read) *****************
	public int getCursorColumn() {
		return this.getScreen().getCursorColumnPosition();
	}
}
