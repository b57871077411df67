package com.syrorio.b2b.ee.process.rt.impl;

/**
 * Class GNVTimerTaskFactory
 */
public class GNVTimerTaskFactory {
	/** member variable */
	public static final int UNKNOWN_TYPE = 0;

	/** member variable */
	public static final int TIMEOUT_TYPE = 1;
	
	/** member variable */
	public static final int RETRY_TYPE = 2;
	
	/** member variable */
	public static final int AVAILABLE_TYPE = 3;
	
	/**
	 * Method createTimerTask
	 *
	 * @param iType
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 *
	 * @return
	 *
	 */
	public static GNVTimerTask createTimerTask(int iType, long id, long lPID, String sActivityName, long lPeriod) {
		// The type codes match the values each subclass returns from getType().
		if (iType == TIMEOUT_TYPE) {
			return (new GNVTimedActivity(id, lPID, sActivityName, lPeriod));
			
		} else if (iType == RETRY_TYPE) {
			return (new GNVTimedActivityRetry(id, lPID, sActivityName, lPeriod));
			
		} else if (iType == AVAILABLE_TYPE) {
			return (new GNVTimedActivityAvailability(id, lPID, sActivityName, lPeriod));
		}

		// UNKNOWN_TYPE or any other code yields null, so callers must check the result.
		return null;		
	}

	/**
	 * Method createTimerTask
	 *
	 * @param iType
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 * @param lStartTime
	 *
	 * @return
	 *
	 */
	public static GNVTimerTask createTimerTask(int iType, long id, long lPID,
											   String sActivityName,
		  								       long lPeriod, long lStartTime) {

		// Same mapping as above, but keeping the given start time so the remaining delay is
		// measured from it.
		if (iType == TIMEOUT_TYPE) {
			return (new GNVTimedActivity(id, lPID, sActivityName, lPeriod, lStartTime));
			
		} else if (iType == RETRY_TYPE) {
			return (new GNVTimedActivityRetry(id, lPID, sActivityName, lPeriod, lStartTime));
			
		} else if (iType == AVAILABLE_TYPE) {
			return (new GNVTimedActivityAvailability(id, lPID, sActivityName, lPeriod, lStartTime));
		}

		return null;
	}
}
