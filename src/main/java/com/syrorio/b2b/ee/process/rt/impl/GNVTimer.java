/*
 * A java.util.Timer that also keeps a map from timer id to GNVTimerTask, so that tasks can be
 * found and cancelled by id. add() logs at severity 1, records the task and schedules it for its
 * remaining time. cancel(long) cancels the task if it is known and always removes the id from the
 * map. Logging failures in both methods are ignored, so scheduling and cancelling go ahead either
 * way. stop() cancels the whole timer.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class GNVTimer
 */
public class GNVTimer extends Timer implements IGNVTimer {

	/** member variable */
    private Map mTimerTasks = null;

	/**
	 * Constructor GNVTimer
	 *
	 * @param bDaemon
	 */
    public GNVTimer(boolean bDaemon) {
        // With bDaemon true, the timer thread does not keep the JVM alive.
        super(bDaemon);
    }

	/**
	 * Method getTimerTasks
	 *
	 *
	 * @return
	 *
	 */
    protected Map getTimerTasks() {
        // The map is created on first use and keyed by Long timer id.
        if (mTimerTasks == null) {
            mTimerTasks = new HashMap();
        }

        return mTimerTasks;
    }

	/**
	 * Method add
	 *
	 * @param lTimerID
	 * @param gnvTimerTask
	 */
    public synchronized void add(long lTimerID, GNVTimerTask gnvTimerTask) {

        // If the engine cannot be obtained, logging is skipped but the task is still registered
        // and scheduled.
        try {
            IGNVEngine engine = GNVEngineFactory.getEngine();

            engine.log(1, "adding " + gnvTimerTask.getClass().getName() + " timer task: " + lTimerID);

        } catch (GNVProcessException gnvE) {

        }

        getTimerTasks().put(new Long(lTimerID), gnvTimerTask);
        // getTimeLeft is the period minus the time elapsed since the task's start time, clamped at
        // 0. For example, a 60000 ms period started 45000 ms ago runs in 15000 ms, and an overdue
        // task runs at once.
        schedule(gnvTimerTask, gnvTimerTask.getTimeLeft());
    }

	/**
	 * Method cancel
	 *
	 * @param lID
	 */
	public synchronized void cancel(long lID) {
        TimerTask task = getTimerTask(lID);
        
        if (task != null) {
            try {
                IGNVEngine engine = GNVEngineFactory.getEngine();
                
                engine.log(1, "canceling " + task.getClass().getName() + " timer task: " + lID);
                
            } catch (GNVProcessException gnvE) {
                
            }
            
            // TimerTask.cancel stops this task from running again. It does not interrupt a run
            // that is already in progress.
            task.cancel();
        }

        // The id is removed from the map even when no task was registered for it.
        getTimerTasks().remove(new Long(lID));
    }
	
	/**
	 * Method stop
	 */
	public void stop() {
		// Timer.cancel() discards every scheduled task and ends the timer thread, so this timer
		// cannot schedule anything afterwards.
		cancel();
	}

	/**
	 * Method getTimerTask
	 *
	 * @param lID
	 *
	 * @return
	 *
	 */
    public GNVTimerTask getTimerTask(long lID) {
        // Returns null when no task is registered under this id.
        return (GNVTimerTask)getTimerTasks().get(new Long(lID));
    }
}
