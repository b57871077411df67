package com.syrorio.b2b.ee.process.rt.impl;

/**
 * A small runnable daemon, so that an activity can queue itself with the RT
 * engine, and not block its own parent thread.
 */
class GNVActivityExecuteRunner implements Runnable
{
    private GNVBaseEngine mEngine;
    private long mlProcessId;
    private String msActivityName;

    /**
     * Constructor.
     */
    public GNVActivityExecuteRunner(
        GNVBaseEngine engine,
        long lProcessId,
        String sActivityName)
    { 
        mEngine = engine; 
        mlProcessId = lProcessId;
        msActivityName = sActivityName;
    }

    /**
     * Executes the activity. 
     */
    public void run()
    { 
        try
        {
            // run() cannot throw checked exceptions, so a failure ends only as a level 4 log entry
            // naming the activity and process ID.
            mEngine.doExecuteActivity(mlProcessId, msActivityName);
        }
        catch(Exception ex)
        {
            mEngine.log(4,
                "Unable to execute activity: " + msActivityName +
                " ("+mlProcessId+")"+
                " " + ex.getMessage());
        }
    }
}
