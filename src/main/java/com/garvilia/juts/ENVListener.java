/*
 * Callbacks for ENVEvent: one before connecting, one for print events.
 */
package com.garvilia.juts;

import java.util.EventListener;

public interface ENVListener extends EventListener
{
	public void PreConnect(ENVEvent Evt);
	public void ProcessPrintEvent(ENVEvent Evt);
}
