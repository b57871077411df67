/*
 * Declares the screen side of a terminal emulator, used through GNVEricomConnectionComponent.
 * connect binds a socket, connection component and terminal factory, and disconnect pairs with it.
 * The other methods read screen size, text, cursor position, cell attributes and prompt text, or
 * send text, which can fail with GNVException.
 */
package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.net.Socket;

//****************************************************************************************
//  NAME: IGNVEricomScreen
//
//  DESCRIPTION: Screen of the terminal emulator: connection handling, screen text,
//				 attributes, cursor position and sending text.
//
//****************************************************************************************
public interface IGNVEricomScreen
{
    int getRows();
    int getColumns();
    /**
     * Takes x and y, while getAttribute takes row and col, so check argument order when mixing the
     * two.
     */
    String getText(int x, int y) ; 
    void sendText(String sText) throws GNVException;        
    void sendText(String sText, boolean breakLines) throws GNVException; 
               
	/**
	 * Takes the factory as IGNVTerminalObjectFactory, so any vendor factory can be passed.
	 */
	void	connect(Socket socket, GNVConnectionComponent terminal, IGNVTerminalObjectFactory terminalFactory) throws GNVException;

  	void	disconnect();    
    int getCursorRowPosition();
    int getCursorColumnPosition();
    int getAttribute(int row, int col);
    GNVEricomConnectionComponent getEricomConnectionComponent();
    String getPromptText();

}
