package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessFaultFactory;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;

/**
 * Class GNVTimedActivity
 */
public class GNVTimedActivity
        extends GNVTimerTask {
			
	/**
	 * Constructor GNVTimedActivity
	 *
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 */
	public GNVTimedActivity(long id, long lPID, String sActivityName, long lPeriod) {
		super(id, lPID, sActivityName, lPeriod);
	}
	
	/**
	 * Method getType
	 *
	 * @return
	 *
	 */
	public int getType() {
		return GNVTimerTaskFactory.TIMEOUT_TYPE;
	}

	/**
	 * Constructor GNVTimedActivity
	 *
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 * @param lStartTime
	 */
	public GNVTimedActivity(long id, long lPID, String sActivityName, long lPeriod, long lStartTime) {
		super(id, lPID, sActivityName, lPeriod, lStartTime);
	}

	/**
	 * Method run
	 */
	public void run() {
		try {
			// Fires once the period elapses and reports a timeout fault for this task's activity
			// to the engine.
			IGNVEngine engine = GNVEngineFactory.getEngine();
			engine.activityTimeout(getProcessId(), getActivityName(), getId(),
							       GNVProcessFaultFactory.createTimeoutFault(this).toXML());
		} catch (Exception e) {
			System.out.println("Unable to timeout activity " + getActivityName() + "(" + getProcessId() + ")");
			e.printStackTrace();	
		}
	}
}
