package com.syrorio.b2b.ee.process.rt.impl;

/**
 * A small runnable daemon, so that an activity can queue itself with the RT
 * engine, and not block its own parent thread.
 */
class GNVActivityRetryRunner implements Runnable
{
    private GNVBaseEngine mEngine;
    private long mlProcessId;
    private String msActivityName;
    /**
     * The timer ID is handed unchanged to doRetryActivity.
     */
    private long mlTimerId;
    private String msMessage;

    /**
     * Constructor.
     */
    public GNVActivityRetryRunner(
        GNVBaseEngine engine,
        long lProcessId,
        String sActivityName
        ,long lTimerId
        )
    { 
        mEngine = engine; 
        mlProcessId = lProcessId;
        msActivityName = sActivityName;
        mlTimerId = lTimerId;
    }

    /**
     * Retries the activity. 
     */
    public void run()
    { 
        try
        {
                // run() cannot throw checked exceptions, so a failed retry ends only as a level 4
                // log entry naming the activity and process ID.
                mEngine.doRetryActivity(mlProcessId, msActivityName, mlTimerId);
        }
        catch(Exception ex)
        {
            mEngine.log(4,
                "Unable to retry activity: " + msActivityName +
                " ("+mlProcessId+")"+
                " " + ex.getMessage());
        }
    }
}
