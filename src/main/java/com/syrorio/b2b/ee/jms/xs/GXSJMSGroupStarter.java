package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.util.GNVMsgDebug;

/**
 * Thread that tries to start a JMS service listener group.
 */
class GXSJMSGroupStarter extends Thread {
    
    private boolean mbStop = false;
    private boolean mbRunning = false;
    private GXSJMSServiceListenerGroup mGroup = null;
    
    private static final int FACTORY_RETRY_COUNT = 5;
    /**
     * In milliseconds. With 5 attempts and a pause only between attempts, a group that always
     * fails waits 4 × 10 s = 40 s.
     */
    private static final int FACTORY_RETRY_INTERVAL = 10000;
    
    
    /**
     * Constructor for the Group Starter Thread.
     *
     * @param 	group the Group object to be started.
     */
	GXSJMSGroupStarter(GXSJMSServiceListenerGroup group) 
	{
		super();
		
		mGroup = group;
	}
	
	/**
	 * Constructor for a named GroupStarter Thread
	 *
	 *@param 	strName The name of the thread being started
	 *@param 	group the Group object to be started.
	 */
	GXSJMSGroupStarter(String strName, GXSJMSServiceListenerGroup group)
	{
	    super(strName);
	    mGroup = group;
	}

    
    /**
     * Run method of the starter thread. Tries to start the group up to
     * FACTORY_RETRY_COUNT times, pausing FACTORY_RETRY_INTERVAL milliseconds
     * between failed attempts, until the group is active or the thread
     * is told to stop.
     */  
	public void run() {

		GNVMsgDebug.printInfo("### Starting Starter Thread ###");
    	int iTryCount = 0;
    	boolean bStarted = false;

    	// Holds the group's monitor for the whole retry loop, including the sleeps. Other code
    	// synchronizing on the group blocks until the starter finishes.
    	synchronized(mGroup) {
    		// stopExecution is checked only here, so a stop request takes effect after the current
    		// attempt and pause.
    		while ((iTryCount < FACTORY_RETRY_COUNT) && (!mbStop) && (bStarted == false)) {
    
		    	try {
		    		GNVMsgDebug.printError("### Starting group on the " + iTryCount + " attempt ###");
		    		
   		    		if (mGroup != null) {
			    		mGroup.start();
   		    		}
    	    		
		    		// A start() call that returns normally but leaves the group inactive counts as
		    		// a failed attempt and is retried.
		    		if (mGroup.isActive()) {
		    			bStarted = true;
   		    			StringBuffer sb = new StringBuffer();
		    			sb.append("### Succeeded starting group on the ");
		    			sb.append(iTryCount);
    	    			sb.append(" try ###");
		    			GNVMsgDebug.printError(sb.toString());
			    	}
		    	}
		    	catch (Throwable t) {
		    		StringBuffer sb = new StringBuffer();
		    		sb.append("### Error starting group on the ");
		    		sb.append(iTryCount);
		    		sb.append(" try ###");
		    		GNVMsgDebug.printError(sb.toString());
		    		bStarted = false;
		    	}
		    	
		    	// Skips the pause after the last attempt so the thread ends right away.
		    	if (!bStarted && (iTryCount + 1 < FACTORY_RETRY_COUNT)){
		    		StringBuffer sb = new StringBuffer();
		    		sb.append("### Pausing on the ");
		    		sb.append(iTryCount);
		    		sb.append(" attempt, before trying to start group ###");
		    		GNVMsgDebug.printError(sb.toString());
		    		
		    		try{
		    			Thread.sleep(FACTORY_RETRY_INTERVAL);
		    		}
		    		catch (InterruptedException ex) { }
				}
		    	++iTryCount;
			}
		}
		
		mbRunning = false;
		// The reference is released once the starter is done. The thread cannot be reused.
		mGroup = null;
		GNVMsgDebug.printInfo("### Finished Starter Thread ###");
    }
    
    void stopExecution() {
        mbStop = true;
    }
}
