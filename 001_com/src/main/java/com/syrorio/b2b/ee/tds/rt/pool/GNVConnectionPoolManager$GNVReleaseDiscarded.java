package com.syrorio.b2b.ee.tds.rt.pool;

class GNVReleaseDiscarded implements Runnable
{
	public GNVReleaseDiscarded()
	{
	}

	public void run()
	{
		try
		{
			// Interrupting the thread is the only way out of this loop.
			int liCheckPeriod = 0;
			while (true)
			{
				//check period is 30 seconds per unit of the discarded timeout
				liCheckPeriod = mLogonConnection.getDiscardedTimeout()*30000;
				// The period is recomputed every pass, so a changed discarded timeout applies from
				// the next wait; a timeout of 0 sleeps zero and loops without pause.
				Thread.sleep(liCheckPeriod);
				releaseDiscarded();
			}
		}
		catch (InterruptedException e)
		{
	    //terminate thread
		}
	}
}
