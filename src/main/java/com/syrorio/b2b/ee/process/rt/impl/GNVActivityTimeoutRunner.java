package com.syrorio.b2b.ee.process.rt.impl;

/**
 * A small runnable daemon, so that an activity can queue itself with the RT
 * engine, and not block its own parent thread.
 */
class GNVActivityTimeoutRunner implements Runnable
{
    private GNVBaseEngine mEngine;
    private long mlProcessId;
    private String msActivityName;
    /**
     * Receives the constructor's lTimeoutId.
     */
    private long mlTimerId;
    private String msMessage;

    /**
     * Constructor.
     */
    public GNVActivityTimeoutRunner(
        GNVBaseEngine engine,
        long lProcessId,
        String sActivityName,
        long lTimeoutId,
        String sMessage)
        
    { 
        mEngine = engine; 
        mlProcessId = lProcessId;
        msActivityName = sActivityName;
        msMessage = sMessage;
        mlTimerId = lTimeoutId;
    }

    /**
     * Times out the activity. 
     */
    public void run()
    {
        try
        {
            // Timer ID and message are handed on unchanged. A failed timeout ends only as a level
            // 4 log entry, since run() cannot throw checked exceptions.
            mEngine.doTimeoutActivity(mlProcessId, msActivityName, mlTimerId, msMessage);
        }
        catch(Exception ex)
        {
            mEngine.log(4,
                    "Unable to timeout activity: " + msActivityName +
                    " ("+mlProcessId+")"+
                    " " + ex.getMessage());
        }

    }
}
