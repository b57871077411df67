package com.syrorio.b2b.ee.process.rt.impl;

import java.util.TimerTask;

/**
 * Class GNVTimerTask
 */
public abstract class GNVTimerTask extends TimerTask {

	/** member variable */
    private long mlProcessId = -1;

	/** member variable */
    private String msActivityName = null;

	/** member variable */
    private long mId = -1;

	/** member variable */
    private long mlPeriod = 0;

	/** member variable */
    private long mlStartTime = 0;

	/**
	 * Constructor GNVTimerTask
	 *
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 */
    public GNVTimerTask(long id, long lPID, String sActivityName, long lPeriod) {

        mId = id;
        mlProcessId = lPID;
        msActivityName = sActivityName;
        mlPeriod = lPeriod;

        // Timing starts at construction; use the other constructor to keep an earlier start time,
        // for instance when restoring a task.
        mlStartTime = System.currentTimeMillis();
    }

	/**
	 * Constructor GNVTimerTask
	 *
	 * @param id
	 * @param lPID
	 * @param sActivityName
	 * @param lPeriod
	 * @param lStartTime
	 */
    public GNVTimerTask(long id, long lPID, String sActivityName, long lPeriod, long lStartTime) {
        mId = id;
        mlProcessId = lPID;
        msActivityName = sActivityName;
        mlPeriod = lPeriod;

        mlStartTime = lStartTime;
    }

	/**
	 * Method getType
	 *
	 *
	 * @return
	 *
	 */
	public abstract int getType();
	
	/**
	 * Method getActivityName
	 *
	 *
	 * @return
	 *
	 */
    public String getActivityName() {
        return msActivityName;
    }

	/**
	 * Method getProcessId
	 *
	 *
	 * @return
	 *
	 */
    public long getProcessId() {
        return mlProcessId;
    }

	/**
	 * Method getElapsedTime
	 *
	 *
	 * @return
	 *
	 */
	public long getElapsedTime() {
        return (System.currentTimeMillis() - getStartTime());
    }

	/**
	 * Method getPeriod
	 *
	 *
	 * @return
	 *
	 */
    public long getPeriod() {
        return mlPeriod;
    }

	/**
	 * Method getStartTime
	 *
	 *
	 * @return
	 *
	 */
	public long getStartTime() {
        return mlStartTime;
    }

	/**
	 * Method getTimeLeft
	 *
	 *
	 * @return
	 *
	 */
    public long getTimeLeft() {

        // Clamped at zero, e.g. a period of 5000 ms with 7000 ms elapsed gives 0 rather than
        // -2000.
        long tl = getPeriod() - getElapsedTime();

        if (tl < 0) {
            tl = 0;
        }

        return tl;
    }

	/**
	 * Method getId
	 *
	 *
	 * @return
	 *
	 */
    public long getId() {
        return mId;
    }

	/**
	 * Method setId
	 *
	 * @param id
	 */
    public void setId(long id) {
        mId = id;
    }
}
