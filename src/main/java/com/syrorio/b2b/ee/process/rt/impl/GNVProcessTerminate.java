package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;

/**
 * GNVProcessTerminate is a separate thread to be used to do the termination of processes.
 */
class GNVProcessTerminate implements Runnable
{
	long mPid;
	IGNVEngine mEngine;

	public GNVProcessTerminate(IGNVEngine engine, long pid)
	{
		mEngine = engine;
		mPid	= pid;
	}

	/**
	 * A failure to terminate is only logged at level 4; nothing is rethrown, so the launching
	 * thread is not told.
	 */
	public void run()
	{
		try
		{
			mEngine.terminate(mPid);
		}
		catch (GNVProcessException exc)
		{
			mEngine.log(4, new StringBuffer().append("Unable to terminate process: ").append(mPid).append(" : ").append(exc.getMessage()).toString());
		}
	}
}
