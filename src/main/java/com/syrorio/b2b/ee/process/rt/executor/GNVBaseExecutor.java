package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivityExecutor;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;

import org.w3c.dom.Element;

/**
 * Base class from which all executors must be derived.
 *
 */
public abstract class GNVBaseExecutor implements IGNVActivityExecutor {
	/*
	 * Whether the executor is complete.
	 */
	protected boolean mbComplete = false;
	
	/*
	 * Whether the executor has been interrupted by an event
	 * such as the parent process having been terminated.
	 */
	protected boolean mbInterrupt = false;

	/**
	 * Executes the activity.
	 */
	public abstract void execute(
		IGNVProcess poProcess,
		IGNVActivity poActivity,
		IGNVMessage poMessage)
		throws GNVProcessException;

	/**
	 * Return from a previous invocation of
	 * @link execute() execute().
	 * Used when the activity is pending and its return
	 * is called later.
	 */
	public IGNVMessage activityReturn(
		IGNVProcess poProcess,
		IGNVActivity poActivity,
		IGNVMessage poMessage)
		throws GNVProcessException {
		// Any later call marks the executor complete, so a pending activity only finishes once its
		// return arrives. The message is passed back unchanged.
		setComplete(true);
		return poMessage;
	}
	
	/**
	 * Returns true if this activity/executor is complete.
	 */
	public boolean isComplete() {
		// Stays false until setComplete(true) is called, normally from activityReturn.
		return mbComplete;
	}
	
	/**
	 * Set the completion of the activity/executor.
	 */
	public void setComplete(boolean pbComplete) {
		mbComplete = pbComplete;
	}

	/**
	 * For process crash recovery, indicates whether this
	 * executor represents an activity whose state should
	 * be persisted.
	 */
	public boolean isStateful() {
		// By default nothing is persisted for recovery, so writeState and readState stay no-ops
		// unless a subclass returns true here.
		return false;
	}
	
	/**
	 * For process crash recovery, saves the state of this EXECUTOR
	 * as state, e.g. in progress fields.  NOT the process or
	 * activity however, since they're saved in other ways.
	 * If the activity isStateful, this will be called.
	 */
	public void writeState(Element poNode) throws GNVProcessException {	}
	
	/**
	 * For process crash recovery, restore state into this activity
	 * executor, e.g. the in progress fields.  Note this is NOT
	 * for the process or activity itself.  This will be called.
	 */
	public void readState(Element poNode) throws GNVProcessException {	}

	/**
	 * Returns true if this executor has been interrupted by
	 * some event during execution, such as its parent process
	 * being terminated.
	 */
	public boolean isInterrupted() {
		return mbInterrupt;
	}
	
	/**
	 * Called upon an event that would inerrupt the 
	 * execution of this executor.
	 */
	public void interrupt() {
		// This only raises a flag. Running work is not stopped; executors poll isInterrupted
		// before reporting results. The flag is never cleared.
		mbInterrupt = true;
	}
}
