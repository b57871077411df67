package com.garvilia.ctcbridge;

import java.util.EventObject;

/** A class for conveying events up from the VT
*/
public class VTEvent extends EventObject
{
/**
 * PRINTUP is 4, not the next value after SCREEN_SIZE_CHANGED (2).
 */
public static final int		SCREEN_MODIFIED		= 1,
							SCREEN_SIZE_CHANGED	= SCREEN_MODIFIED+1,
							PRINTUP				= 4;
private BASENV				Env;
private boolean				EventState;

public VTEvent(Object arg, boolean state, BASENV env)
{
// arg becomes the event source; state and env are stored with it.
super(arg);
EventState = state;
Env = env;
}
}
