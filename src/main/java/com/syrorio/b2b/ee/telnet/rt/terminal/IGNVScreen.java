package com.syrorio.b2b.ee.telnet.rt.terminal;

import org.w3c.dom.Element;

/**
 * GUI library independant interface to a Telnet Screen
 * Abstraction Layer Channel Interface
 */
public interface IGNVScreen {

/**
 * Set AID value -- AID value will be used in sending data
 */
    public void setAID(String aid);

/**
  * Send to TN -- assumes that everything has been filled in on the screen as it should
  * AID can influence how this is sent see method setAID(String aid)
  */
    public void send();

/**
 * Use to get reference to saved root element (may be null)
 */
	public Element getSavedRootElement();
	
}
