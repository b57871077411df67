/*
 * Exposes a GNVUnisysScreen to FESI scripts as a "Screen" object. It turns script arguments such
 * as row, column, length and field into ints through their string form, then forwards them to the
 * screen. Many calls return null or "" when no screen is set. Message capture registers an inner
 * listener on the terminal that stores the text of each processed message. Scripts then read those
 * messages in order with hasMoreMessages and getNextMessage.
 */
package com.syrorio.b2b.ee.unisys.rt;

import FESI.Interpreter.Evaluator;

import com.garvilia.tk.MessageEvent;
import com.garvilia.tk.MessageListener;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import java.util.Enumeration;
import java.util.Vector;

public class GNVUnisysESScreen extends GNVESWrapper 
{
	/**
	 * The wrapped screen; while null, the guarded methods skip the call and return null, "" or
	 * nothing.
	 */
	private GNVUnisysScreen mScreen = null;
	/**
	 * Current capture listener; null until capture is first turned on, and replaced by a new one
	 * on each setMessageCaptureOn.
	 */
	private GNVInterceptListener mGNVInterceptListener = null;
	
	public GNVUnisysESScreen(Evaluator e, GNVUnisysScreen js)
	{
		super(js,e,false);
		mScreen = js;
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
			// Script values go through toString and Integer.parseInt, so "5" becomes 5 while a
			// string such as "5.0" throws NumberFormatException.
			int r = Integer.parseInt(row.toString());
			int c = Integer.parseInt(col.toString());
			// The cast requires a String; any other script value throws ClassCastException.
			String s = (String)text;
			mScreen.putString(r, c, s);
		}
	}
	public void putStringInField(Object field, Object text)
	  throws GNVException
	{
		if(mScreen != null)
		{
			int f = Integer.parseInt(field.toString());
			String s = (String)text;
			mScreen.putStringInField(f, s);
		}
	}
	public String getText(Object row, Object col, Object len)
	  throws GNVException
	{
		String sText = null;
		if(mScreen != null)
		{
			int r = Integer.parseInt(row.toString());
			int c = Integer.parseInt(col.toString());
			int l = Integer.parseInt(len.toString());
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
		// Appending to "" turns the int attribute into its decimal text, e.g. 7 becomes "7"; with
		// no screen the result stays "".
		String a = "";
		if(mScreen != null)
		{
			int c = Integer.parseInt(col.toString());
			int r = Integer.parseInt(row.toString());		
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
			// Same string conversion as getAttribute: 24 rows gives "24", and no screen gives "".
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
			int x = Integer.parseInt(startRow.toString());
			int y = Integer.parseInt(startCol.toString());
			int a = Integer.parseInt(endRow.toString());
			int b = Integer.parseInt(endCol.toString());
			// The width counts both end columns: startCol 3 and endCol 10 give 8 characters per
			// row.
			int length = b - y + 1;
			StringBuffer buffer = new StringBuffer();
            // Reads rows startRow through endRow inclusive, each at the same column and width and
            // followed by "\n", so rows 2 to 4 give three lines; if endRow is below startRow the
            // loop never runs and the result is "".
            for (int i = x; i < a + 1; i++)
            {
                buffer.append(mScreen.getText(i, y, length));
                buffer.append("\n");
            }
            text = buffer.toString();
		}
        return text;
    }

	
	/** Turn on the capture of screen traffic
	 */
	public void setMessageCaptureOn()
	  throws GNVException
	{
		// Runs only when the screen has a connection component; otherwise nothing changes and any
		// earlier listener stays as it was.
		if(isConnected())
		{
		  // Unregisters the previous listener before its replacement is added, so two listeners
		  // never stay registered at once; messages held by the old listener are no longer
		  // reachable afterwards.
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
		  // The listener object is kept after removal, so messages captured so far can still be
		  // read.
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
		// Before capture has ever been turned on there is no listener, so this returns "".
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
	    // Only checks that a connection component is set, not whether its session is live.
	    if (mScreen != null && mScreen.getUnisysConnectionComponent() != null)
			bConnected = true;
		return bConnected;
	}

	/** Inner class to capture screen traffic 
	 */
	class GNVInterceptListener implements MessageListener
	{
        /**
         * Message texts in the order MessageProcessed received them.
         */
        private Vector mMessages = null;
		/**
		 * Read cursor, created on the first read and never reset, so each stored message is
		 * returned at most once.
		 */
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
	    
	    /**
	     * Only processed messages are stored; transmitted, arrived, transmit-invoked and
	     * lost-connection events are ignored.
	     */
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
			if(mMessagesEnum == null)
			{
				// Created lazily, so a read before any message is stored still gets a cursor over
				// the same Vector.
				mMessagesEnum = mMessages.elements();
			}

			return mMessagesEnum.hasMoreElements();			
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

			// When no message is left this returns "", which looks the same as an empty message;
			// hasMoreMessages tells the two apart.
			if(mMessagesEnum.hasMoreElements())
			{
			  // get the next message
			  msg = (String)mMessagesEnum.nextElement();
	        }

	        return msg;
	     }
	}
 
}
