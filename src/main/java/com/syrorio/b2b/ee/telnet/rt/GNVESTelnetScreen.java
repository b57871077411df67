package com.syrorio.b2b.ee.telnet.rt;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

/**
 * GNVESTelnetScreen.
 * <p>
 * Script wrapper exposing a Telnet screen to the FESI interpreter.
 */
public class GNVESTelnetScreen extends GNVESWrapper
{
	/**
	 * The Telnet Screen object wrapped by this class.
	 */
	private IGNVTelnetScreen mScreen = null;

	/**
	 * Constructor.
	 *
	 * @param evaluator The script evaluator.
	 * @param screen    The Telnet Screen object to be wrapped.
	 */
	public GNVESTelnetScreen(Evaluator evaluator, IGNVTelnetScreen screen)
	{
		super(screen, evaluator, false);
		mScreen = screen;
	}

	/**
	 * Get the ES class name. For this class it is "Screen".
	 *
	 * @return The ES class name.
	 * @see com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper#getESClassName()
	 */
	public String getESClassName()
	{
		return "Screen";
	}

	/**
	 * Get the full Telnet Screen contents as a String.
	 *
	 * @return The full Screen content.
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Row and column counts come back as decimal strings, so they pass straight into the
		// rectangle parser; when the screen is null they are empty strings and
		// getTextFromRectangle returns null before parsing them.
		return getTextFromRectangle("1", "1", this.getRowCount(), this.getColumnCount());
	}

	/**
	 * Get the detailed string representation of the object. The function always returns "Screen."
	 *
	 * @return The detailed string representation of the object.
	 * @see com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper#toDetailString()
	 */
	public String toDetailString()
	{
		return "Screen";
	}

	/**
	 * Get the Telnet Screen object wrapped by this class.
	 *
	 * @return The Telnet Screen object.
	 */
	protected IGNVTelnetScreen getScreen()
	{
		return mScreen;
	}

	/**
	 * Set the Telnet Screen object wrapped by this class.
	 *
	 * @param screen The Telnet Screen object.
	 */
	protected void setScreen(IGNVTelnetScreen screen)
	{
		mScreen = screen;
	}

	/**
	 * Sends the text, as specified by <code>newText</code>, to this Screen, encoded with the encoding of the Telnet connection.
	 *
	 * @param newText The new text that will be sent to the screen.
	 */

	public void setText(Object newText)
	{
		try
		{
			if (mScreen != null)
			{
				String encoding = mScreen.getTelnetConnectionComponent().getEncoding();
				// Bytes are produced in the connection's encoding rather than the platform
				// default; an unknown encoding name, or a null newText, ends in the catch below
				// and nothing is sent.
				mScreen.sendText(newText.toString().getBytes(encoding));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gets the text on the screen, starting at the given row and column position, and continuing to the end of the line or to the next attribute in
	 * the line if there is one.
	 *
	 * @param row    The row number, starting with 1, where the text retrieval must start.
	 * @param column The column number, starting with 1, where the text retrieval must start.
	 * @return The text on the screen, starting at the given row and column position, and continuing to the end of the line or to the next attribute in
	 *         the line, or null if the screen is null.
	 */

	public String getText(Object row, Object column)
	{
		if (mScreen != null)
		{
			// FESI passes script values as objects, so the string form is parsed; a non-integer
			// string such as "2.0" throws NumberFormatException to the script.
			int iRow = Integer.parseInt(row.toString());
			int iColumn = Integer.parseInt(column.toString());
			int iStart = ((iRow - 1) * mScreen.getColumns()) + iColumn;
			return mScreen.getText(iStart, (mScreen.getColumns() - iColumn) + 1);
		}

		return null;
	}

	/**
	 * Gets a string of the specified length, taken from the screen, starting in the given row and column and continuing to the right and downward until
	 * the specified length is reached.
	 *
	 * @param row    The row number, starting with 1, where the text retrieval must start.
	 * @param column The column number, starting with 1, where the text retrieval must start.
	 * @param length The length of the string to retrieve.
	 * @return The text taken from the screen, starting at the given row and column, or <code>null</code> if the screen is <code>null</code>.
	 */

	public String getTextAt(Object row, Object column, Object length)
	{
		if (mScreen != null)
		{
			int iRow = Integer.parseInt( row.toString());
			int iColumn = Integer.parseInt( column.toString());
			// Converts a 1-based row and column to a linear 1-based screen offset: on an 80-column
			// screen, row 3 column 5 gives (3-1)*80+5 = 165.
			int iStart = ((iRow - 1) * mScreen.getColumns()) + iColumn;
			int iLength = Integer.parseInt( length.toString());
			return mScreen.getText(iStart, iLength);
		}

		return null;
	}
	/**
	 * Gets the text contained inside the given rectangle of the screen.
	 *
	 * @param topRow      The row number, starting with 1, where the rectagle starts.
	 * @param topColumn   The column number, starting with 1, where the rectagle starts.
	 * @param bottomRow   The row number, starting with 1, where the rectagle ends.
	 * @param bottomColumn The column number, starting with 1, where the rectagle ends.
	 * @return The text inside the rectangle, one line per row, or null if the screen is null.
	 */

	public String getTextFromRectangle(Object topRow, Object topColumn, Object bottomRow, Object bottomColumn)
	{
		if (mScreen != null)
		{
			int   iTopRow	= Integer.parseInt(topRow.toString());
			int   iTopColumn	  = Integer.parseInt(topColumn.toString());
			int   iBottomRow	= Integer.parseInt(bottomRow.toString());
			int   iBottomColumn = Integer.parseInt(bottomColumn.toString());

			// Both corners are inclusive: columns 2 to 10 give a width of 9, and rows 1 to 24 give
			// 24 slices.
			int iLength = (iBottomColumn - iTopColumn) + 1;
			StringBuffer buffer = new StringBuffer();
			int iVert = (iBottomRow - iTopRow) + 1;
			for (int i = 0; i < iVert; ++i)
			{
				// Each row is read as its own slice of the linear screen, so text never runs past
				// the right edge into the next row.
				int iStart = ((iTopRow + i - 1) * mScreen.getColumns()) + iTopColumn;
				buffer.append(mScreen.getText(iStart, iLength));
				// Every row, including the last, ends with a newline; a bottom row above the top
				// row gives zero iterations and an empty string.
				buffer.append("\n");
			}

			return buffer.toString();
		}

		return null;
	}

	/**
	 * Get the Telnet Screen object wrapped.
	 *
	 * @return The Telnet Screen object.
	 * @see com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper#getObject()
	 */
	public Object getObject()
	{
		return getScreen();
	}

	/**
	 * Get the attribute from a given column and row.
	 *
	 * @param row    The row for which the attribute is retrieved.
	 * @param column The column for which the attribute is retrieved.
	 * @return The attribute at a given row and column, "Invalid row/column" if the lookup fails, or an empty string if the screen is null.
	 */

	public String getAttribute(Object row, Object column)
	{
		String buffer = "";
		if (mScreen != null)
		{
			int iRow = Integer.parseInt(row.toString());
			int iColumn = Integer.parseInt(column.toString());
			try
			{
				// The screen takes column before row, the reverse of this method's parameters.
				buffer += mScreen.getAttribute( iColumn,  iRow);
			}
			catch (Throwable t)
			{
				// Any failure, including errors, becomes this marker string instead of reaching
				// the script.
				buffer = "Invalid row/column";
			}
		}

		return buffer;
	}
	/**
	 * Get the number of rows in the screen.
	 *
	 * @return The number of rows in the screen.
	 */

	public String getRowCount()
	{
		String buffer = "";
		if (mScreen != null)
		{
			buffer += mScreen.getRows();
		}

		return buffer;
	}

	/**
	 * Get the number of columns in the screen.
	 *
	 * @return The number of columns in the screen.
	 */

	public String getColumnCount()
	{
		String buffer = "";
		if (mScreen != null)
		{
			buffer += mScreen.getColumns();
		}

		return buffer;
	}
	/**
	 * Get the text at the prompt location.
	 *
	 * @return The text at the prompt location.
	 */

	public String getPrompt()
	{
		String buffer = "";
		if (mScreen != null)
		{
			buffer = mScreen.getPromptText();
		}

		return buffer;
	}

	/**
	 * Get the cursor row position.
	 *
	 * @return The cursor row or y position.
	 */
	public int getCursorRow()
	{
		// Unlike the other accessors this has no null check, so a null screen throws
		// NullPointerException.
		return getScreen().getCursorRowPosition();
	}

	/**
	 * Get the cursor column position.
	 *
	 * @return The cursor column or x position.
	 */
	public int getCursorColumn()
	{
		return getScreen().getCursorColumnPosition();
	}
}
