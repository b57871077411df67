package com.syrorio.b2b.ee.tds.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

/** 
 * Script wrapper around an IGNVScreen.
 */
public class GNVRhinoScreen extends GNVRhinoWrapper
{
	private transient Exception lastError = null;
	private IGNVScreen mScreen = null;
/**
 * GNVRhinoScreen constructor.
 * @param a_scope org.mozilla.javascript.Scriptable
 * @param javaObject java.lang.Object
 * @param staticType java.lang.Class
 */
public GNVRhinoScreen(Scriptable a_scope, Object javaObject, Class staticType)
{
	super(a_scope, javaObject, staticType);
	mScreen = (IGNVScreen)javaObject;
}
/**
 * get property
 * @param propertyName java.lang.String property name
 * @param scriptable start object
 */
public java.lang.Object get(String propertyName, Scriptable scriptable)
{

	// Properties found by the base wrapper come first; wrapper methods are looked up only when the
	// base returns a UniqueTag.
	Object value = super.get(propertyName, scriptable);

	if (!(value instanceof UniqueTag))
	{
		return value;
	}
	
	value = checkWrapperMethod(propertyName);
	if( value != null )
	{
		return value;
	}

	// return NOT_FOUND
	return Scriptable.NOT_FOUND;
}
/**
 * @return int column of the field
 */
public int getFieldColumn(Object field)
{
	if (mScreen != null)
	{
		// Field indexes are parsed as double and truncated, so a script number such as "2.0" gives 2.
		// A missing field gives a NullPointerException.
		int nfind =  new Double(Double.parseDouble(field.toString())).intValue();
		return mScreen.getField(nfind).getColumn();
	}
	return -1;
}
/**
 * @return int number of fields on the screen
 */
public int getFieldCount()
{
	if (mScreen != null)
	{
		return mScreen.getFieldCount();
	}
	return 0;
}
/**
 * @return int row of the field
 */
public int getFieldRow(Object field)
{
	if (mScreen != null)
	{
		int nfind =  new Double(Double.parseDouble(field.toString())).intValue();
		return mScreen.getField(nfind).getRow();
	}
	return -1;
}
/**
 * @return java.lang.String text of the field
 */
public String getFieldText(Object field)
{
	if (mScreen != null)
	{
		int nfind =  new Double(Double.parseDouble(field.toString())).intValue();
		return mScreen.getField(nfind).getText();
	}
	return null;
}
/**
 * Set the text of a field.
 */
public void setField(Object field, String text)
{
	if (mScreen != null)
	{
		int nfind =  new Double(Double.parseDouble(field.toString())).intValue();
		mScreen.getField(nfind).setText(text);
	}
}
/**
 * @return java.lang.Object
 */
public Object getObject()
{
	return mScreen;
}
/**
 * @return String
 */
public String getText(Object row, Object col)
{
	if (mScreen != null)
	{
		String strIn = row.toString();
		// Script numbers arrive as doubles, so they are parsed as double and truncated: "3.0"
		// gives 3.
		int nfind =  new Double(Double.parseDouble(strIn)).intValue();
		
		strIn = col.toString();
		int ncol =  new Double(Double.parseDouble(strIn)).intValue();
		// The text runs from the row and column to the end of that row; the offset is the 0-based
		// one getTextAt uses.
		int nAbs = (nfind - 1) * mScreen.getColumns() + ncol - 1;
		return mScreen.getText(nAbs, mScreen.getColumns() - ncol + 1);
	}
	return null;
}
	public String getTextAt(Object row, Object col, Object len)
	{
		if (mScreen != null)
		{
			String strIn = row.toString();
			int nfind =  new Double(Double.parseDouble(strIn)).intValue();
			
			strIn = col.toString();
			int ncol =  new Double(Double.parseDouble(strIn)).intValue();
			// Turns a 1-based row and column into a 0-based offset: on 80 columns, row 2, col 5
			// gives 84.
			int nAbs = (nfind - 1) * mScreen.getColumns() + ncol - 1;
			
			strIn = len.toString();
			int nlen =  new Double(Double.parseDouble(strIn)).intValue();
			return mScreen.getText(nAbs, nlen);
		}
		return null;
	}
	public String getTextFromRectangle(Object topRow, Object leftCol, Object bottomRow, Object rightCol)
	{
		if (mScreen != null)
		{
			// Retrieve top-left position
			String strIn = topRow.toString();
			int trow =  new Double(Double.parseDouble(strIn)).intValue();
			strIn = leftCol.toString();
			int lcol =  new Double(Double.parseDouble(strIn)).intValue();

			// Retrieve bottom-right position
			strIn = bottomRow.toString();
			int brow =  new Double(Double.parseDouble(strIn)).intValue();
			strIn = rightCol.toString();
			int rcol =  new Double(Double.parseDouble(strIn)).intValue();

			// Get the rectangle from the screen
			StringBuffer rc = new StringBuffer();
			// One slice per row from top to bottom inclusive, each rcol-lcol+1 long and ending in
			// a newline. Rows 1 to 2, cols 1 to 10 give two 10-character lines.
			int nAbs = (trow - 1) * mScreen.getColumns() + lcol - 1;
			int nlen = rcol - lcol + 1; 
			for(int i = 0; i <= brow - trow; i++)
			{
				rc.append(mScreen.getText(nAbs, nlen));
				rc.append("\n");
				nAbs += mScreen.getColumns();
			}
			return rc.toString();
		}
		return null;
	}
/**
 * Send the screen.
 */
public void send()
{
	if (mScreen != null)
	{
		mScreen.send();
	}
}
/**
 * Set the attention key of the screen.
 */
public void setAttentionKey(String strAID)
{
	if (mScreen != null)
	{
		mScreen.setAID(strAID);
	}
}
/**
 * @return IGNVScreen the wrapped screen
 */
protected IGNVScreen getScreen()
{
	return mScreen;
}
/**
 * @param newScreen com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen
 */
protected void setScreen(IGNVScreen newScreen)
{
	mScreen = newScreen;
}
/**
 * Set text at an absolute screen position.
 */
public void setText(Object col, Object text)
{
	// Errors are printed and swallowed, so a bad script argument leaves the screen unchanged and
	// the script never sees an error.
	try
	{
		if (mScreen != null)
		{
			String strIn = col.toString();
			int ncol =  new Double(Double.parseDouble(strIn)).intValue();
			
			String strText = GNVRhinoWrapper.normalizeValue(text,mScope).toString();
			// Here the position is taken as an absolute offset, unlike setTextAt, which takes a
			// row and column.
			mScreen.setText(ncol, strText);
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}
	public void setTextAt(Object row, Object col, Object text)
	{
		try
		{
			if (mScreen != null)
			{
				String strIn = row.toString();
				int nfind =  new Double(Double.parseDouble(strIn)).intValue();
				
				strIn = col.toString();
				int ncol =  new Double(Double.parseDouble(strIn)).intValue();
				int nAbs = (nfind - 1) * mScreen.getColumns() + ncol - 1;
				
				String strText = GNVRhinoWrapper.normalizeValue(text,mScope).toString();
				mScreen.setText(nAbs, strText);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
