package com.syrorio.b2b.ee.unisys.rt;

import com.garvilia.tk.MessageEvent;
import com.garvilia.tk.MessageListener;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Rhino counterpart of GNVUnisysESScreen. It works the same way but parses numbers as doubles,
 * because Rhino passes numeric values as Double.
 */
public class GNVUnisysRhinoScreen extends GNVRhinoWrapper 
{
	private GNVUnisysScreen mScreen = null;
	private GNVInterceptListener mGNVInterceptListener = null;
	
	public GNVUnisysRhinoScreen(Scriptable scp, Object wrapped, Class base)
	{
		super(scp, wrapped, base);
		// The wrapped object must be a GNVUnisysScreen, otherwise the constructor throws
		// ClassCastException.
		mScreen = (GNVUnisysScreen ) wrapped;
	}
	
	public String getESClassName()
	{
		return "Screen";
	}
	
	public String toDetailString()
	{
		return "Screen";
	}
	

	protected GNVUnisysScreen getScreen()
	{
		return mScreen;
	}

	protected void setScreen(GNVUnisysScreen java)
	{
		mScreen = java;
	}
	
	public String getStatusLine()
	{
		String status = null;
		if (mScreen != null)
			status = mScreen.getScreenStatusLine();
		return status;		
	}
	public void putString(Object row, Object col, Object text)
	  throws GNVException
	{
		if (mScreen != null)
		{
			// Converts the script value into a Java value in the wrapper's scope. It is then
			// turned into text with toString, so non-string values are accepted.
			text = normalizeValue(text,mScope);
			// Rhino numbers print as "3.0", which parseInt would reject, so they are parsed as
			// double. Fractions are truncated toward zero, so 2.9 becomes 2.
			int r = (int)Double.parseDouble(row.toString());
			int c = (int)Double.parseDouble(col.toString());
			String s = (String)text.toString();
			mScreen.putString(r, c, s);
		}
	}
	public void putStringInField(Object field, Object text)
	  throws GNVException
	{
		if(mScreen != null)
		{
			text = normalizeValue(text,mScope);
			int f = (int)Double.parseDouble(field.toString());
			String s = (String)text.toString();
			mScreen.putStringInField(f, s);
		}
	}
	public String getText(Object row, Object col, Object len)
	  throws GNVException
	{
		String sText = null;
		if(mScreen != null)
		{
			int r = (int)Double.parseDouble(row.toString());
			int c = (int)Double.parseDouble(col.toString());
			int l = (int)Double.parseDouble(len.toString());
			sText = mScreen.getText(r, c, l);
		}
		return sText;
	}
	public Object getObject()
	{
		return getScreen();
	}
	public String getAttribute(Object row, Object col)
	  throws GNVException
	{
		String a = "";
		if(mScreen != null)
		{
			int r = (int)Double.parseDouble(row.toString());
			int c = (int)Double.parseDouble(col.toString());
			a += mScreen.getAttribute(r,c);			
		}
		return a;
	}	
	public String getRows()
	  throws GNVException
	{
		String rows = "";
		if(mScreen != null)
		{
			rows += mScreen.getRows();
		}
		return rows;
	}
	public String getCols()
	  throws GNVException
	{
		String cols = "";
		if(mScreen != null)
		{
			cols += mScreen.getCols();
		}
	    return cols;		
	}
	public String getPrompt()
	  throws GNVException
	{
		String prompt = "";
		if (mScreen != null)
		{
			prompt = mScreen.getPromptText();
		}
		return prompt;	
	}
	public int getCursorRow()
	  throws GNVException
	{
		// No null check here, so this throws NullPointerException when no screen is set.
		return mScreen.getCursorRow();
	}
	public int getCursorCol()
	  throws GNVException
	{
		return mScreen.getCursorCol();
	}
	public void typeKeys(Object kb)
		throws GNVException
		{
		mScreen.typeKeys(kb);
		}	
	
    public String getTextFromRectangle(Object startRow, Object startCol, Object endRow, Object endCol)
            throws GNVException
        {
		String text = null;
		if(mScreen != null)
		{
			int x = (int)Double.parseDouble(startRow.toString());
			int y = (int)Double.parseDouble(startCol.toString());
			int a = (int)Double.parseDouble(endRow.toString());
			int b = (int)Double.parseDouble(endCol.toString());
			// Inclusive width. Columns 5 to 14 give 10 characters.
			int length = b - y + 1;
			StringBuffer buffer = new StringBuffer();
            // Inclusive row range, with one newline after each row.
            for (int i = x; i < a + 1; i++)
            {
                buffer.append(mScreen.getText(i, y, length));
                buffer.append("\n");
            }
            text = buffer.toString();			
		}
        return text;
    }

	/** Our interceptor method. Returns the wrapper method if
	 *  the normal GNVRhinoWrapper.get() does not know the name,
	 *  otherwise acts as a normal GNVRhinoWrapper.get();
	*/
	public Object get(String name, Scriptable start)
	{
		Object rhinoObj = null;

		// First check the super to see if we know about this already.
		rhinoObj = super.get(name,start);

		// If not, query the wrapper for its methods or return NOT_FOUND
		if (rhinoObj instanceof UniqueTag)
		{
		   Object wrapperMethod = checkWrapperMethod(name);
		   if (wrapperMethod != null)
		   {
			  return wrapperMethod;		   
		   }
		   else
		   {
		      return Scriptable.NOT_FOUND;
		   }
		}
		else
			return rhinoObj;
	}
	
	/** Turn on the capture of screen traffic
	 */
	public void setMessageCaptureOn()
	  throws GNVException
	{
		if(isConnected())
		{
		  // Removes the previous listener first, so messages are never delivered twice.
		  setMessageCaptureOff();
		  mGNVInterceptListener = new GNVInterceptListener();
		  mScreen.getTerminal().addMessageListener(mGNVInterceptListener);
		}
	}
	
	/** Turn off the capture of screen traffic
	 */
	public void setMessageCaptureOff()
	  throws GNVException
    {
		if(isConnected())
		{
		  // The listener reference is kept, so captured messages stay readable after capture is
		  // turned off.
		  mScreen.getTerminal().removeMessageListener(mGNVInterceptListener);
		}
	}
	
	/** Return the next message in the list of captured messages
	 */
	public String getNextMessage()
	  throws GNVException
	{
		// try to get the next message (return "" on failure)
		String msg = "";
		if(mGNVInterceptListener != null)
		{
			msg = mGNVInterceptListener.getNextMessage();
		}
		return msg;
	}
	
	/** Indicate if more messages are captured
	 */
	public boolean hasMoreMessages()
      throws GNVException
    {
		boolean b = false;
		if(mGNVInterceptListener != null)
		{
		  b = mGNVInterceptListener.hasMoreMessages();
		}
		return b;		
	}
	
	/** Specify the file to be used for trace and replay support
	 */
	public void setTraceFileName(Object fileName)
	{					
		mScreen.setTraceFileName(fileName);		
	}
	
	/** Turn trace or replay on. The results go to the 
	 *  trace/replay file specified.
	 */
	public void setTraceOn()
	{
		mScreen.setTraceOn();		
	}
	
	/** Turn trace or replay off.
	 */
	public void setTraceOff()
	{			
		mScreen.setTraceOff();			
	}

	/** Method to determine if the connection object is set
	 */
	private boolean isConnected()
	{
		boolean bConnected = false;
	    if (mScreen != null && mScreen.getUnisysConnectionComponent() != null)
			bConnected = true;
		return bConnected;
	}

	/** Inner class to capture screen traffic 
	 */
	class GNVInterceptListener implements MessageListener
	{
        private Vector mMessages = null;
		Enumeration mMessagesEnum = null;	
		
		/** Constructor
		 */
		public GNVInterceptListener()
		{
		  super();
		  mMessages = new Vector();
		  mMessagesEnum = null;
		}
		
	    // ==========================================================
	    //              Implementation of MessageListener
	    // ==========================================================
	    public void MessageTransmitted(MessageEvent e)
	    { 
	    }
	    
	    public void MessageArrived(MessageEvent e)
	    { 
	    }	
	    
	    /** Called when a message is received and processed 
	     */
	    public void MessageProcessed(MessageEvent e)
	    {
		  // store the message
		  String msg = e.getMessage();
		  mMessages.add(msg);
	    }	

	    public void TransmitInvoked(MessageEvent e)
	    {  
	    }
	    
	    public void LostConnection()
	    {  
	    }	
	    // ==========================================================
	    //         Implementation of local interfaces
	    // ==========================================================
	    public boolean hasMoreMessages()
	    {
			// return true if there are more messages 
			// in the list. Return false otherwise.
			boolean b = false;

			if(mMessagesEnum == null)
			{
				// Created once and then kept, so reading only moves forward and never restarts.
				mMessagesEnum = mMessages.elements();
			}

			b = mMessagesEnum.hasMoreElements();			
			return b;
		}  
		
		public String getNextMessage()
		  throws GNVException        
		{
			// try to get the next message (return "" on failure)
			String msg = "";


			if(mMessagesEnum == null)
			{
				mMessagesEnum = mMessages.elements();
			}

			// Returns "" once the buffer is exhausted.
			if(mMessagesEnum.hasMoreElements())
			{
			  // get the next message
			  msg = (String)mMessagesEnum.nextElement();
	        }

	        return msg;
	     }
	}
 
}
