package com.syrorio.b2b.ee.telnet.rt.terminal;

import com.syrorio.b2b.rt.GNVException;

/**
 * Listener for telnet terminal events
 */
public interface IGNVTerminalListener {
	
	/**
	 * Terminal screen received
	 */
	public void terminalScreen(IGNVScreen screen) throws GNVException;
	
	/**
	 * Terminal connected
	 */
	public void terminalConnected();
	
	/**
	 * Terminal disconnected successfully
	 */
	public void terminalDisconnected();
	
	/**
	 * Terminal generated error
	 */
	public void terminalError(String terminal_error);
	
	/**
	 * Terminal status
	 */
	public void terminalStatus(String status);
	
}
