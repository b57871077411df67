/*
 * Contract for a terminal that connects, disconnects, reports its connection state and supplies
 * its display component.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVException;

import java.awt.Component;

public interface IGNVTKTERM
{
	public Component getTerminalScreen();
	
	public boolean connect(boolean bResetMain)
	  throws GNVException;
	  
	public void disconnect();
	
	public boolean isConnected();	
}
