package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.util.GNVMsgDebug;

/**
 * This class starts a service group in a separate thread, and tries to start
 * it at most FACTORY_RETRY_COUNT times with a FACTORY_RETRY_INTERVAL
 * interval between retries.  If the group can be started, it will remain
 * active.
 */
class GXSSAPGroupStarter extends Thread
{
	/**
	 * Set by stopExecution from another thread and read without synchronization, so the loop only
	 * sees it at its next check.
	 */
	private boolean mbStop = false;
	private boolean mbRunning = false;
	private GXSSAPServiceGroup mGroup = null;

	private static final int FACTORY_RETRY_COUNT = 5;
	private static final int FACTORY_RETRY_INTERVAL = 10000;

	GXSSAPGroupStarter(GXSSAPServiceGroup group)
	{
		super();
		mGroup = group;
	}
	
	GXSSAPGroupStarter(String name, GXSSAPServiceGroup group)
	{
		super(name);
		mGroup = group;
	}
	
    /**
	 * Run the thread.  Start the group trying as many times as indicated by
	 * FACTORY_RETRY_COUNT with FACTORY_RETRY_INTERVAL between retries.
	 */
	public void run()
	{
		GNVMsgDebug.printInfo("### Starting Starter Thread ###");
		// Holds the group's monitor for every attempt and every pause, so other code synchronized
		// on the group waits until all attempts end.
		synchronized(mGroup)
		{
			int iTry = 0;
			boolean bStarted = false;
			while((iTry < FACTORY_RETRY_COUNT) && (mbStop == false) && (bStarted == false))
			{
				try
				{
					GNVMsgDebug.printError("### Starting group on the " + iTry + " attempt ###");
					if(mGroup != null)
						mGroup.start();
						
					// Check to see whether the group actually started.
					if(mGroup.isActive() == true)
					{
						bStarted = true;
						GNVMsgDebug.printError("### Succeeded starting group on the " + iTry + " try ###");
					}
				}
				catch(Throwable e)
				{
				// Well, it didnt start for whatever reason.
					GNVMsgDebug.printError("### Error starting group on the " + iTry + " try ###");
					bStarted = false;
				}
				
				// No pause follows the last attempt. With 5 tries at 10000 ms that is at most 4
				// pauses, about 40 seconds in total.
				if((bStarted == false) && (iTry + 1) < FACTORY_RETRY_COUNT)
				{
					GNVMsgDebug.printError("### Pausing on the " + iTry + " attempt, before trying to start group ###");
					try{Thread.sleep(FACTORY_RETRY_INTERVAL);}
					catch(InterruptedException e){}
				}
				
				// continue loop; it ends once the group has started
				iTry++;
			}
		}
		
		// Starter thread has finished
		mbRunning = false;
		// Releases the group reference once the thread is done, so a starter cannot be reused.
		mGroup = null;
		GNVMsgDebug.printInfo("### Finished Starter Thread ###");
	}	
	
	/**
	 * Stops the execution of the starter.
	 */
	void stopExecution()
	{
		mbStop = true;
	}
}
