/*
 * Event object that carries an event type code, the environment it concerns and an all flag to the
 * ENVListener methods, alongside the standard source.
 */
package com.garvilia.juts;

import java.util.EventObject;

public final class ENVEvent extends EventObject
{
	/**
	 * Type codes 0 to 5, read back through GetEventType; the constructor does not check that a
	 * given code is one of them.
	 */
	public static final int QUICK_PRINT = 0;
	public static final int BLIND_PRINT = 1;
	public static final int CLOSE_PRINT = 2;
	public static final int CAPTURE_SCREEN = 3;
	public static final int DC2_PRINT = 4;
	public static final int PRE_CONNECT = 5;
	
	private int EventType;
	private ENV Env;
	private boolean All;
	// ------------------------------------------------------------------------
	public ENVEvent(int EventType, ENV Env, boolean All, Object Source)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(Source);
		this.EventType = EventType;
		this.Env = Env;
		this.All = All;
	}
	// ------------------------------------------------------------------------
	public boolean GetAll()
		{ return All; }
	// ------------------------------------------------------------------------
	public ENV GetEnv()
		{ return Env; }
	// ------------------------------------------------------------------------
	public int GetEventType()
		{ return EventType; }
}
