/*
 * Connects a 3270 screen model to a host through the CICS Transaction Gateway EPI terminal API,
 * relaying the terminal's events to the owning GNVConnection3270. When a screen event arrives,
 * handleScreen keeps the event's terminal session and rebuilds the field list from it before
 * notifying the connection. send pushes modified field text and the cursor position back into that
 * same session and transmits it. So a screen event must come before building fields, send or
 * setAID. disconnect hands the old terminal to a background thread and immediately prepares a
 * fresh, unconnected one, so the object can reconnect.
 */
package com.syrorio.b2b.ee.tds.rt.epi3270;

import com.ibm.ctg.epi.AID;
import com.ibm.ctg.epi.EPITerminal;
import com.ibm.ctg.epi.Field;
import com.ibm.ctg.epi.Terminal;
import com.ibm.ctg.epi.TerminalEvent;
import com.ibm.ctg.epi.TerminalEventListener;
import com.ibm.ctg.epi.TerminalSession;
import com.syrorio.b2b.ee.tds.rt.GNV3270RuntimeException;
import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultScreen;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class extends GNVTdsDefaultScreen class to provide implementation 
 * for the capabilities of the abstract TDS class using the CTG EPI API.
 * This class contains implmentation for reading the data from the screen, 
 * sending data to the screen, etc. 
 * 
 */
public class GNVEPIConnection3270 extends GNVTdsDefaultScreen
    implements TerminalEventListener
{
 
  /**
   * Session from the most recent screen event; null until handleScreen first runs.
   */
  TerminalSession mCurrentTerminal = null; 
  
  EPITerminal mTerminal;
  
  GNVConnection3270 mConnection = null;

  
  int miNavigatorLevel = 0;
  
  /**
   * Constructor
   * 
   * @param aConnection the connection notified of terminal events
   */
  public GNVEPIConnection3270(GNVConnection3270 aConnection)
  {
    super();
    mConnection = aConnection;
   
    // mConnection is assigned first because createTerminal reads the gateway URL and region from
    // it.
    createTerminal();

  }

  private void createTerminal()
  {
    mTerminal = new EPITerminal();
    mTerminal.setGatewayURL(getConnection().getConnectionURL());
    Terminal term = mTerminal.getTerminal();
    term.setServerName(getConnection().getConnectionRegion());
    // Registers this object, so the connected, disconnected, screen and exception events arrive at
    // the methods below.
    mTerminal.addTerminalEventListener(this);
  }
 
  public void connect()
  {
    mTerminal.connect();
    // After connecting, ATI is enabled and the CESN transaction is started straight away.
    mTerminal.setATI(true);
    mTerminal.setTransaction("CESN");
    mTerminal.startTran(); 
  }
  
  public boolean isConnected()
  {
    boolean lbResult = false;
    // A missing terminal counts as not connected.
    if (mTerminal != null)
    {
      lbResult = mTerminal.isConnected();
    }
    return lbResult;
  }

  public void disconnect()
  {      
    if (mTerminal != null)
    {
      // The listener is removed first so late events from the terminal being shut down no longer
      // reach the connection.
      mTerminal.removeTerminalEventListener(this);
      // Do the disconnect on a separate low-priority thread
      ThreadGroup tg = new ThreadGroup("Disconnect EPI");
      // The shutdown sequence can wait for many seconds, so it runs on its own thread and the
      // caller is not blocked.
      Thread t = new Thread(tg, new GNVKillTerminal(mTerminal));
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
      // Replaces the discarded terminal with a new one, built from the current connection's URL
      // and region, ready for connect().
      createTerminal();
    }
  }

  
  /**
   * buildIGNVFields, overriden from super class to build Fields for correct Terminal.
   * @return the number of fields built
   */
  public int buildIGNVFields()
  {
    miRows = mCurrentTerminal.getScreen().getDepth();
    miColumns = mCurrentTerminal.getScreen().getWidth();
    miSize = miRows * miColumns;
    // EPI fields are numbered from 1, hence field(i + 1) below.
    fields = new Vector(mCurrentTerminal.getScreen().fieldCount());

    Element lFieldElement = null;
    String lsProt = null;
    Field lCurrentField = null;
    GNVEPIField lField = null;

    int liCursorRow = mCurrentTerminal.getScreen().getCursorRow();
    int liCursorColumn = mCurrentTerminal.getScreen().getCursorColumn();
    boolean lbCursor = false;
    int i;
    for (i = 0; i < mCurrentTerminal.getScreen().fieldCount(); i++)
    {
      lCurrentField = mCurrentTerminal.getScreen().field(i + 1);
      // A field holds the cursor when it is on the cursor row and the column lies in [start, start
      // + length); e.g. a 5-character field at column 10 covers 10 to 14, so cursor column 14
      // matches and 15 does not.
      if ( (lCurrentField.getRow() == liCursorRow) 
              && (lCurrentField.getColumn() <= liCursorColumn)
              && (lCurrentField.getColumn() + lCurrentField.length() > liCursorColumn))
      {
        lbCursor = true;
      }
      else
      {
        lbCursor = false;
      }
      lField = new GNVEPIField(lCurrentField, lbCursor);
      fields.addElement(lField);
    }
    // i has reached fieldCount(), so this is the number of fields added.
    return i;
  }
  
  protected void finalize()
  {
    if (mTerminal != null)
    {
      if (mTerminal.isConnected())
      {
        disconnect();
      }
      mTerminal = null;
    }
  }

  
  protected GNVConnection3270 getConnection()
  {
    return mConnection;
  }
  
  /**
   * The existing terminal keeps the URL and region read when it was created; only event callbacks
   * go to the new connection.
   */
  public void setConnection(GNVConnection3270 aConnection)
  {
    mConnection = aConnection;
  }
  
 
  /*
   *  (non-Javadoc)
   * @see com.ibm.ctg.epi.TerminalEventListener#terminalConnected(com.ibm.ctg.epi.TerminalEvent)
   */
  public void terminalConnected(TerminalEvent evt)
  {
    getConnection().terminalConnected();
  }
  
  /*
   *  (non-Javadoc)
   * @see com.ibm.ctg.epi.TerminalEventListener#terminalDisconnected(com.ibm.ctg.epi.TerminalEvent)
   */
  public void terminalDisconnected(TerminalEvent evt)
  {
    getConnection().terminalDisconnected();
  }
  
  /*
   *  (non-Javadoc)
   * @see com.ibm.ctg.epi.TerminalEventListener#handleScreen(com.ibm.ctg.epi.TerminalEvent)
   */
  public void handleScreen(TerminalEvent evt)
  {
    try 
    {
      mCurrentTerminal = evt.getTerminal();
      // The connection is notified only when buildFields() reports success.
      if (buildFields())
      {
        getConnection().terminalScreen(this);
      }
    } 
    catch (GNVException ex)
    {   	  
      // use the following for generic case
      String lsMessage = ex.getMessage();
      			
      // use the following for a specific case
      String lsBadExpression = com.syrorio.b2b.rt.GNVResourceBundle
        .getBundle("com.syrorio.b2b.ee.tds.rt.RTMessages")
        .getString("rtTds_001001");

      // When the error text contains the bundle message rtTds_001001, the connection first gets a
      // status line; in every case the error is then rethrown wrapped.
      if (lsMessage.indexOf(lsBadExpression) >= 0) {
    	  lsMessage = "Connection broken due to expression error. See Log for details.";
    	  mConnection.terminalStatus(lsMessage);
      }
      throw new GNV3270RuntimeException("rtTds_000501", new Object[] { ex.getMessage() });
    }
  }
  
  
  public void displayUpdate()
  {
    try
    {
      // Unlike handleScreen, the connection is notified whatever buildFields() returns, and the
      // stored session is reused.
      buildFields();
      getConnection().terminalScreen(this);
    }
    catch (GNVException ex)
    {   	    
      throw new GNV3270RuntimeException("rtTds_000501", new Object[] { ex.getMessage() });
    }
  }
  
  /*
   *  (non-Javadoc)
   * @see com.ibm.ctg.epi.TerminalEventListener#exceptionOccurred(com.ibm.ctg.epi.TerminalEvent)
   */
  public void exceptionOccurred(TerminalEvent evt)
  {
    getConnection().terminalError(evt.getException().getMessage());
  }


  public void send()
  {
    // Modified fields are written back before the cursor is set and the screen is sent.
    synchronizeFields();
    try
    {
      if (miCursorPosition >=0) {
    	  // Converts the 0-based linear position to 1-based row and column; with 80 columns,
    	  // position 165 gives row 3, column 6.
    	  mCurrentTerminal.getScreen().setCursor(miCursorPosition / getColumns() + 1, miCursorPosition % getColumns() + 1);
      }
      mCurrentTerminal.send();
      
        
    } 
    catch (Exception e)
    {
      // Send failures are reported to the connection rather than thrown.
      getConnection().terminalError(e.toString());
    }
  } // end send
  
  /*
   * Writes the text of every modified field back to its field.
   */
  public void synchronizeFields()
  {
    int len = getFieldCount();
    for (int i = 0; i < len; i++)
    {
      GNVEPIField lField = (GNVEPIField)getField(i + 1);
      if(lField.isModified()){
    	  // Writing each field's text back to itself is what carries its pending edit into the EPI
    	  // field.
    	  lField.setText(lField.getText());
      }
    }
  }                         
  
  public void setAID(String asAID)
  {
    mCurrentTerminal.getScreen().setAID(new AID(asAID));  
  }
  
  public String getText(int aiOffset, int aiLength)
  {
    // not implemented; always returns an empty string
    String lsData = "";    
    return lsData;
  }

  public void setText(int aiOffset, String asText)
  {
    // not implemented
  }
  
  static class GNVKillTerminal implements Runnable {
    private EPITerminal mTerminal;  
    
    public GNVKillTerminal(EPITerminal aTerminal){
      mTerminal = aTerminal;      
    }
    public void run(){
      try{            
        int i=0;      
        // Unless the state is 1, waits up to 100 polls of 100 ms for a screen and then sends PF3.
        if (mTerminal.getState() != 1) {
            // Get the Terminal out of transaction if it is in one.
            for (i = 0; i < 100 && mTerminal.getScreen()==null; i ++)
                Thread.sleep(100);
            mTerminal.getScreen().setAID(AID.PF3);
            mTerminal.send();
        }
        
        // Then waits up to five times 2 seconds while the state is anything other than 0 or 1.
        for (i = 0; i < 5; i ++) {
            if (mTerminal.getState() != 0 && mTerminal.getState() != 1) {
                Thread.sleep(2000);
            } else {
                break;
            }
        }
      } catch(Exception e){}
      // Disconnect runs even when the steps above failed, and terminate() runs even if disconnect
      // throws.
      try {
        if (mTerminal.isConnected()) {
          mTerminal.disconnect();
        }
      } finally {
        // Release the terminal
        mTerminal.terminate();
        mTerminal = null;
      }
    }
  }

}
