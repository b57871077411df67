package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.net.Socket;

/**
 * This interface object renders the results of a Telnet session.
 */
public interface IGNVTelnetScreen {

   /**
    * The maximum valid row for this terminal.
    * 
    * @return the number of rows
    */
   public int getRows();

   /**
    * The maximum valid column for this terminal.
    * 
    * @return the number of columns
    */
   public int getColumns();


   /**
    * This method returns the text of the specified row and column.
    * @param jiRow the row that to get text for
    * @param jiColumn column to start at
    * @return the text on the screen for the given row and column
    */
   public String getText(int jiRow, int jiColumn);
   

   /**
    * This method sends text down a connection.
    * @param jpb the bytes to send
    */
   public void sendText(byte[] jpb) throws GNVException;
   

   /**
    * This method sends text down a connection.
    * @param jpb the bytes to send
    * @param jbWaitForResponse - whether or not to wait for response from the server
    * @throws GNVException
    */
   public void sendText(byte[] jpb, boolean jbWaitForResponse) throws GNVException;

   /**
    * This method allows you to set a connection for the screen.
    * 
    * @param jpConn the socket to use
    * @param jpConnection the connection component
    */
   public void connect(Socket jpConn, GNVConnectionComponent jpConnection) throws GNVException;

   /**
    * This method allows you to kill the tcp connection for the screen.
    */
   public void disconnect();


   /**
    * Cursor position accessors, with one getter for the row and one for the column.
    */
   public int getCursorRowPosition();

   public int getCursorColumnPosition();
   
   /**
    * @param row
    * @param col
    * @return the attribute at the given position
    */
   public int getAttribute(int row, int col);
   
   /**
    * Gives callers the connection component behind this screen, so its settings can be reached
    * from the screen.
    */
   public GNVTelnetConnectionComponent getTelnetConnectionComponent();
   
   /**
    * Returns the prompt as text, and its format is left to the implementation.
    */
   public String getPromptText();

}
