package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;

/**
 * Class GNVTimedActivityRetry
 */
public class GNVTimedActivityRetry
        extends GNVTimerTask {

    /**
     * Constructor GNVTimedActivityRetry
     *
     * @param id
     * @param lPID
     * @param sActivityName
     * @param lPeriod
     */
    public GNVTimedActivityRetry(long id, long lPID, String sActivityName, long lPeriod) {
        super(id, lPID, sActivityName, lPeriod);
    }

	
	/**
	 * Method getType
	 *
	 * @return
	 *
	 */
	public int getType() {
		return GNVTimerTaskFactory.RETRY_TYPE;
	}


    /**
     * Constructor GNVTimedActivityRetry
     *
     * @param id
     * @param lPID
     * @param sActivityName
     * @param lPeriod
     * @param lStartTime
     */
    public GNVTimedActivityRetry(long id, long lPID, String sActivityName, long lPeriod, long lStartTime) {

        super(id, lPID, sActivityName, lPeriod, lStartTime);
    }

    /**
     * Method run
     */
    public void run() {
        try {
            IGNVEngine engine = GNVEngineFactory.getEngine();
            // Passes this task's id so the engine can tie the retry to the timer that triggered
            // it.
            engine.activityRetry(getProcessId(), getActivityName(), getId());

        } catch (GNVProcessException gnvE) {
			System.out.println("Unable to retry activity");
			gnvE.printStackTrace();	
        }
    }
}
