/*
 * Callback interface through which a receiver gets each STATEvent.
 */
package com.garvilia.ctcbridge;

import java.util.EventListener;

public interface
STATListener
extends EventListener
{

	public void
	ProcessStatEvent( STATEvent se );
}
