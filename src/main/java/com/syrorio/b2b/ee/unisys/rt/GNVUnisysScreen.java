package com.syrorio.b2b.ee.unisys.rt;

import com.garvilia.tk.TKTERM;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Terminal operations require a connected component. Without one they throw rtUNISYS000502.
 */
public class GNVUnisysScreen 
{

	protected GNVUnisysConnectionComponent mConnInfo = null;
	
	  /**
	   * Holds the status line text.
	   *
	   */
	protected String mScreenStatusLine = "";
	
	/**
	 * Set the value of the status line text
	 */
	public void setScreenStatusLine(String s)
	{
		mScreenStatusLine = s;
	}
	
	/**
	 * Return the value of the status line text
	 */
	public String getScreenStatusLine()
	{
		return mScreenStatusLine;
	}
	
	/**
	 * Transmits to the server any changes to the screen that
	 * would cause the server to respond
	 */
	public void transmit()
	  throws GNVException
    {
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  // Any nonzero return code from Transmit is treated as failure. It is printed and then
		  // thrown as rtUNISYS000501 with the code as an argument.
		  int ret = getTerminal().Transmit();
		  if (ret != 0)
		  {
		   	System.out.println( "\nError Code from Transmit = " + ret);
		   	throw new GNVUnisysException("rtUNISYS000501", new Object[] { new Integer(ret) });
		  }
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
        }
	}
	
	/**
	 *	Returns the number of rows on the screen
	 */
	public int getRows()
	  throws GNVException
	{
		int rows = 0;
		if(mConnInfo != null 
		&& mConnInfo.isConnected())
		{
		  rows = getTerminal().getRows();
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return rows;
	}
	
	/**
	 *	Returns the number of columns on the screen
	 */
	public int getCols()
      throws GNVException
    {
  		int cols = 0;
  		if(mConnInfo != null 
  		  && mConnInfo.isConnected())
  		{
  		  cols = getTerminal().getCols();
  		}
  		else
  		{
  		  throw new GNVUnisysException("rtUNISYS000502");
  		}
  		return cols;
	}
	
	/**
	 *	put string at specified locations
	 */
	public void putString(int row, int col, String text)
	  throws GNVException
	{
		// A null text is rejected with rtUNISYS000503 before the connection is checked.
		if(text == null)
		{
		  throw new GNVUnisysException("rtUNISYS000503");
		}
		
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  getTerminal().PutString(row, col, text);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
	}
	
	/**
	 *	put string in specified field
	 */
	public void putStringInField(int field, String text)
	  throws GNVException
	{
		if(text == null)
		{
		  throw new GNVUnisysException("rtUNISYS000503");
		}
		
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  getTerminal().PutStringInField(field, text);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
	}
	
	/**
	 *	Get location of cursor
	 */
	public int getCursorRow()
	  throws GNVException
	{			
	    int iCursorRow = 0;
        if(mConnInfo != null 
        && mConnInfo.isConnected())
		{
		  iCursorRow = getTerminal().getCursorRow();	
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return iCursorRow;
	}
	
	/**
	 *	Get location of cursor
	 */
	public int getCursorCol()
	  throws GNVException
	{			
	    int iCursorCol = 0;
        if(mConnInfo != null 
        && mConnInfo.isConnected())
		{
		  iCursorCol = getTerminal().getCursorCol();	
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return iCursorCol;
	}
	
	/**
	 *	return a specified string at given location
	 */
	public String getText(int row, int col, int len)
	  throws GNVException
	{
		String sText = null;
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  sText = getTerminal().ReadScreenText(row, col, len);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return sText;
	}	
	
	/**
	 *	move the cursor to the specified coordinates
	 */
	public void setCursor(int row, int col)
	  throws GNVException
	{
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  getTerminal().setCursor(row, col);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
	}
	
	/**
	 *	return the attribute code of the character at the
	 *  specified location
	 */
	public int getAttribute(int row, int col)
	  throws GNVException
	{
		int iAttr = 0;
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
	      iAttr = getTerminal().getCharAttr(row, col);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return iAttr;
	}
	
	/**
	 *	return the current screen prompt
	 */
	public String getPromptText()
	  throws GNVException
	{
		String sText = null;
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  int row = 0;
		  int col = 0;
		  int len = 0;
		  
		  col = getCursorCol();
		  row = getCursorRow();
		  // text from the start of the cursor row up to the cursor
		  len = col-1;
		  sText = getText(row, col-len, len);	
        }
        else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
		return sText;	
	}	
	
	/**
	 *	type the text or keyboard text
	 */
	public void typeKeys(Object kb)
		  throws GNVException
	{
		if(kb == null)
		{
		  throw new GNVUnisysException("rtUNISYS000504");
		}
		
		if(mConnInfo != null 
		  && mConnInfo.isConnected())
		{
		  // The keys must be a String, otherwise the cast throws ClassCastException.
		  getTerminal().TypeKeys((String)kb);
		}
		else
		{
		  throw new GNVUnisysException("rtUNISYS000502");
		}
	}

    /**
	 * Specify the file to be used for trace and replay support
	 */
	public void setTraceFileName(Object fileName)
	{					
		// The trace methods skip the connection check, so they throw NullPointerException when no
		// connection component is set.
		getTerminal().setTraceFile((String)fileName);
	}
	
	/**
	 * Turn trace or replay on. The results go to the 
	 * trace/replay file specified.
	 */
	public void setTraceOn()
	{
		getTerminal().setTrace(true);
	}
	
	/**
	 * Turn trace or replay off.
	 */
	public void setTraceOff()
	{			
		getTerminal().setTrace(false);
	}
	
	public void setUnisysConnectionComponent(GNVConnectionComponent conn)
	{
		// Components of any other type are ignored and leave the current connection unchanged.
		if(conn instanceof  GNVUnisysConnectionComponent)
			mConnInfo = (GNVUnisysConnectionComponent)conn;
	}
	public GNVUnisysConnectionComponent getUnisysConnectionComponent()
	{
		return mConnInfo;
	}
	public TKTERM getTerminal()
	{
		return (TKTERM)mConnInfo.getTerminal();		
	}
}
