package com.syrorio.b2b.ee.telnet.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

/**
 * GNVRhinoTelnetScreen.
 * <p>
 * Script wrapper exposing a Telnet screen to the Rhino interpreter.
 */
public class GNVRhinoTelnetScreen extends GNVRhinoWrapper
{
	/**
	 * The Telnet Screen object wrapped by this class.
	 */
	private IGNVTelnetScreen mScreen = null;

	/**
	 * Constructor.
	 *
	 * @param scope The object that contains this Object in it's property tree.
	 * @param obj   The Telnet Screen object to be wrapped.
	 * @param type  The type of the wrapped object.
	 */
	public GNVRhinoTelnetScreen(Scriptable scope, Object obj, Class type)
	{
		super(scope, obj, type);
		// The cast fails at construction if obj is not an IGNVTelnetScreen.
		mScreen  = (IGNVTelnetScreen)obj;
	}

	/**
	 * Get the ES class name. For this class it is "Screen".
	 *
	 * @return The ES class name.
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
		return getTextFromRectangle("1", "1", getRowCount(), getColumnCount());
	}

	/**
	 * Get the detailed string representation of the object. The function always returns "Screen."
	 *
	 * @return The detailed string representation of the object.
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
				// Script values are normalized first, so a JavaScript string or number wrapper
				// yields its plain text instead of the wrapper's form.
				Object val = normalizeValue(newText, mScope);
				String encoding = mScreen.getTelnetConnectionComponent().getEncoding();
				mScreen.sendText(val.toString().getBytes(encoding));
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
			// Rhino numbers are doubles and may arrive as "3.0", so they are parsed as double and
			// truncated; Integer.parseInt would reject them.
			int iRow = (int) Double.parseDouble(row.toString());
			int iColumn = (int) Double.parseDouble(column.toString());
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
			int iRow = (int) Double.parseDouble( row.toString());
			int iColumn = (int) Double.parseDouble( column.toString());
			// Same 1-based linear offset as the FESI wrapper: row 2 column 1 on 80 columns gives
			// 81.
			int iStart = ((iRow - 1) * mScreen.getColumns()) + iColumn;
			int iLength = (int) Double.parseDouble( length.toString());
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
			int   iTopRow	= (int) Double.parseDouble(topRow.toString());
			int   iTopColumn	  = (int) Double.parseDouble(topColumn.toString());
			int   iBottomRow	= (int) Double.parseDouble(bottomRow.toString());
			int   iBottomColumn = (int) Double.parseDouble(bottomColumn.toString());

			// Inclusive bounds; truncation of fractional inputs happens before this width is
			// computed.
			int iLength = (iBottomColumn - iTopColumn) + 1;
			StringBuffer buffer = new StringBuffer();
			int iVert = (iBottomRow - iTopRow) + 1;
			for (int i = 0; i < iVert; ++i)
			{
				int iStart = ((iTopRow + i - 1) * mScreen.getColumns()) + iTopColumn;
				buffer.append(mScreen.getText(iStart, iLength));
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
			int iRow = (int) Double.parseDouble(row.toString());
			int iColumn = (int) Double.parseDouble(column.toString());
			try
			{
				// Column is passed first, matching the screen's parameter order.
				buffer += mScreen.getAttribute( iColumn,  iRow);
			}
			catch (Throwable t)
			{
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
		// No null check here; a null screen throws NullPointerException.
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

	/**
	 * Look up a property; falls back to the wrapper methods when the scope has no such property.
	 */
	public Object get(String aPropName, Scriptable aScope)
	{
		Object jsProp = super.get(aPropName, aScope);
		// A UniqueTag result means the scope holds no such property, so only then are wrapper
		// methods tried.
		if (!(jsProp instanceof UniqueTag))
		{
			return jsProp;
		}

		Object o = checkWrapperMethod(aPropName);
		if (o != null)
		{
			return o;
		}
		else
		{
			// Returned so Rhino treats the name as undefined rather than as a null value.
			return Scriptable.NOT_FOUND;
		}

	}
}
