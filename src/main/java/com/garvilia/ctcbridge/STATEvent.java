/*
 * Carries one status change to listeners: a type from the constants 0 to 9, a boolean state and a
 * message string, with the source object passed on to EventObject. The constructor stores all
 * three values unchecked, and the getters return them unchanged.
 */
package com.garvilia.ctcbridge;

import java.util.EventObject;

public class
STATEvent extends EventObject
{

	public static final int SET_ENV_BOX = 0;
	public static final int MSG_WAIT = 1;
	public static final int KBD_LOCKED = 2;
	public static final int MODE = 3;
	public static final int INS_MODE = 4;
	public static final int SHOW_LOC = 5;
	public static final int SESS_NAME = 6;
	public static final int SET_CTRL = 7;
	public static final int SHOW_FORM = 8;
	public static final int REV_VIDEO = 9;

	private int EventType;  // SET_ENV_BOX, MSG_WAIT, KBD_LOCKED, etc.
	private boolean EventState;
	private String EventMsg;

	public
	STATEvent( int Et, boolean Es, String Em, Object src )
	{

		super( src );

		EventType = Et;
		EventState = Es;
		EventMsg = Em;
	}

	public String
	GetEventMsg()
	{

		return EventMsg;
	}

	public boolean
	GetEventState()
	{

		return EventState;
	}

	public int
	GetEventType()
	{

		return EventType;
	}
}
