package com.syrorio.b2b.ee.ericom.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

/**
 * Wrapper class for Ericom Screen.
 */
public class GNVRhinoEricomScreen extends GNVRhinoWrapper {

	private IGNVEricomScreen mScreen = null;

	/**
	 * Constructor method.
	 *
	 * @param scope The scope of the wrapper.
	 * @param screen The screen being wrapped.
	 * @param javaObjectClass The class type of the java object being
	 *	wrapped.
	 */
	public GNVRhinoEricomScreen(Scriptable scope, Object screen, Class javaObjectClass) {

		super(scope, screen, javaObjectClass);
		this.mScreen = (IGNVEricomScreen) screen;
	}

	/**
	 * The ECMAScript class name of this object.
	 *
	 * @return The string "Screen"
	 */
	public String getESClassName() {
		return "Screen";
	}

	/**
	 *
	 * @return The entire contents of the active screen as a string.
	 */
	public String toString() {
		// Passes "1","1" and the row and column counts as strings, since the rectangle reader
		// parses every coordinate from its string form; with no wrapped screen the counts are
		// empty and getTextFromRectangle returns null.
		return getTextFromRectangle("1", "1", getRowCount(), getColumnCount());
	}

	/**
	 *
	 * @return The string "Screen".
	 */
	public String toDetailString() {
		return "Screen";
	}

	/**
	 * Returns the underlying Ericom screen for this wrapped screen.
	 *
	 * @return The wrapped Ericom screen.
	 */
	protected IGNVEricomScreen getScreen() {
		return mScreen;
	}
	
	/**
	 * Sets the screen which this wrapper object wraps.
	 *
	 * @param screen The screen to wrap.
	 */
	protected void setScreen(IGNVEricomScreen screen) {
		this.mScreen = screen;
	}

	/**
	 * Sends the supplied string to the active screen.
	 * 
	 * @param text The data to send to the active screen.
	 */
	public void setText(Object text) {
		try {
			if (mScreen != null) {
				// Script values are normalized against the wrapper scope before conversion to
				// text; any exception from sending is printed and swallowed.
				Object getValue = GNVRhinoWrapper.normalizeValue(text, mScope);
				mScreen.sendText(getValue.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param row The row to retrieve text from.
	 * @param col The column at which to begin.
	 * @return A string containing the character in the specified row/column.
	 */
	public String getText(Object row, Object col) {

		String text = null;
		if (mScreen != null) {
			int irow = Integer.parseInt(row.toString());
			int icol = Integer.parseInt(col.toString());
			text = mScreen.getText(irow, icol);
		}
		return text;
	}

	/**
	 *
	 * @param row The row to retrieve text from.
	 * @param col The column at which to begin.
	 * @param len The number of characters to rertieve.
	 * @return a string of length len, starting at (row, col).
	 */
	public String getTextAt(Object row, Object col, Object len) {

		String text = null;
		if (mScreen != null) {
			// Coordinates are parsed as doubles and truncated, so script numbers such as "3.0" are
			// accepted; getText above uses Integer.parseInt and rejects them.
			int irow = (int)Double.parseDouble(row.toString());
			int icol = (int)Double.parseDouble(col.toString());
			// Turns 1-based row and column into the linear position the screen's getText(int, int)
			// takes here; with 80 columns, row 2 column 5 gives (2 - 1) * 80 + 5 = 85.
			int ppos = ((irow - 1) * mScreen.getColumns()) + icol;
			int ilen = (int)Double.parseDouble(len.toString());
			text = mScreen.getText(ppos, ilen);
		}
		return text;
	}

	/**
	 *
	 * @param toprow The row at which to begin scanning the screen.
	 * @param leftcol The column at which to begin scanning the screen.
	 * @param bottomrow The row at which to end scanning the screen.
	 * @param rightcol The column at which to end scanning the screen.
	 * @return The text within the screen region defined by the specified coordinates.
	 */
	public String getTextFromRectangle(Object toprow, Object leftcol, Object bottomrow, Object rightcol) {

		String text = null;
		if (mScreen != null) {
			int tr = (int)Double.parseDouble(toprow.toString());
			int lc = (int)Double.parseDouble(leftcol.toString());
			int br = (int)Double.parseDouble(bottomrow.toString());
			// Width is inclusive of both edges: columns 10 to 19 give 19 - 10 + 1 = 10 characters
			// per row.
			int len = (int)Double.parseDouble(rightcol.toString()) - lc + 1;
			StringBuffer buffer = new StringBuffer();
			// One pass per row from toprow to bottomrow inclusive, each row followed by a newline;
			// if bottomrow is above toprow nothing is read and the result is empty.
			for (int i = 0; i < (br - tr + 1); i++) {
				int ppos = ((tr + i - 1) * mScreen.getColumns()) + lc;
				buffer.append(mScreen.getText(ppos, len));
				buffer.append("\n");
			}
			text = buffer.toString();
		}
		return text;
	}

	/**
	 *
	 * @return The Java object that this Rhino object wraps.
	 */
	public Object getObject() {
		return getScreen();
	}

	/**
	 *
	 * @param column The column to retrieve attribute information from.
	 * @param row The row to retrieve attribute information from.
	 * @return The attribute property of the screen object at (column, row).
	 */
	public String getAttribute(Object column, Object row) {

		String attr = "";
		if (mScreen != null) {
			int irow = (int)Double.parseDouble(row.toString());
			int icolumn = (int)Double.parseDouble(column.toString());
			try {
				// String concatenation turns the attribute into text; any failure, including a bad
				// row or column, yields the fixed message instead of an exception to the script.
				attr += mScreen.getAttribute(irow, icolumn);
			} catch (Throwable thr) {
				attr = "Invalid row/column";
			}
		}
		return attr;
	}

	/**
	 *
	 * @return The number of rows on the active screen, as a string.
	 */
	public String getRowCount() {

		String rows = "";
		if (mScreen != null) {
			rows += mScreen.getRows();
		}
		return rows;
	}

	/**
	 *
	 * @return The number of columns on the active screen, as a string.
	 */
	public String getColumnCount() {
		String cols = "";
		if (mScreen != null) {
			cols += mScreen.getColumns();
		}
		return cols;
	}

	/**
	 *
	 * @return The host prompt text, as a string.
	 */
	public String getPrompt() {
		String promptText = "";
		if (mScreen != null) {
			promptText = mScreen.getPromptText();
		}
		return promptText;
	}

	/**
	 *
	 * @return The current row position of the cursor.
	 */
	public int getCursorRow() {
		// Unlike the other accessors this does not check for a missing screen, so it fails when no
		// screen is wrapped.
		return getScreen().getCursorRowPosition();
	}

	/**
	 *
	 * @return The current column position of the cursor.
	 */
	public int getCursorColumn() {
		return getScreen().getCursorColumnPosition();
	}

	/**
	 * Retrieves the value of the named property.
	 * @param name The name of the property.
	 * @param start The scope to search for the property.
	 * @return The property value, or NOT_FOUND if not found.
	 */
	public Object get(String name, Scriptable start) {
		// Properties found by the normal lookup win; only a UniqueTag result (not found) falls
		// through to the wrapper's own methods.
		Object result = super.get(name, start);
		if (!(result instanceof UniqueTag)) {
			return result;
		}
		result = checkWrapperMethod(name);
		return (result != null)? result : Scriptable.NOT_FOUND;
	}
}
