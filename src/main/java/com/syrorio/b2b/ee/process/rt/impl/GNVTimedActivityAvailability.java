/*
 * When its timer fires, this task re-executes a named activity of a process. The work runs on a
 * new thread obtained from GNVProcessComponent, not on the timer's own thread. That thread logs at
 * severity 1, removes this task's availability timer from the engine by id, and asks the engine to
 * re-execute the activity. getType identifies the task as AVAILABLE_TYPE.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;

/**
 * Class GNVTimedActivityAvailability
 */
public class GNVTimedActivityAvailability
        extends GNVTimerTask  {

    /**
     * Constructor GNVTimedActivityAvailability
     *
     * @param id
     * @param lPID
     * @param sActivityName
     * @param lPeriod
     */
    public GNVTimedActivityAvailability(long id, long lPID, String sActivityName,
                                 long lPeriod) {

        super(id, lPID, sActivityName, lPeriod);
    }
	
	/**
	 * Method getType
	 *
	 * @return
	 *
	 */
	public int getType() {
		return GNVTimerTaskFactory.AVAILABLE_TYPE;
	}

    /**
     * Constructor GNVTimedActivityAvailability
     *
     * @param id
     * @param lPID
     * @param sActivityName
     * @param lPeriod
     * @param lStartTime
     */
    public GNVTimedActivityAvailability(long id, long lPID, String sActivityName,
                                 long lPeriod, long lStartTime) {

        super(id, lPID, sActivityName, lPeriod, lStartTime);
    }

    /**
     * Method run
     */
    public void run() {

        // The engine calls run inside this Runnable so that the re-execution does not occupy the
        // timer thread, which also runs other scheduled tasks.
        Runnable r = new Runnable() {
                         public void run() {

                             try {
                                 IGNVEngine engine = GNVEngineFactory.getEngine();
								 engine.log(1, "Activity: " + getActivityName() + " is being re-executed.");
								 
								 // The timer is removed by this task's id before re-execution
								 // starts. A GNVProcessException from any of these steps is only
								 // printed.
								 engine.removeActivityAvailableTimer(getId());
								 
                                 engine.reexecuteActivity(getProcessId(), getActivityName());

                             } catch (GNVProcessException gnvE) {
                                 gnvE.printStackTrace();
                             }
                         }
                     };

        // The thread name joins the activity name, process id and type number, for example
        // "Approve_42_3".
        Thread t = GNVProcessComponent.getThread(r,
                                    getActivityName() + "_" + getProcessId() + "_" + getType());
        t.start();
    }
}
