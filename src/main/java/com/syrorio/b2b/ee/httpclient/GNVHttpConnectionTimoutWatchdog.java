package com.syrorio.b2b.ee.httpclient;

import java.util.TimerTask;

/**
 * Scheduled on HTTPConnection.getTimer() for the connection's timeout before a response body
 * is read, and cancelled once the read is over. If it fires first, it stops the connection,
 * so the read still blocked on it ends with an IOException.
 */
public class GNVHttpConnectionTimoutWatchdog extends TimerTask
{
    private final HTTPClient.HTTPConnection mConnection;

    public GNVHttpConnectionTimoutWatchdog(HTTPClient.HTTPConnection connection)
    {
        mConnection = connection;
    }

    public void run()
    {
        // Runs on the one timer thread that all connections share, so a slow run delays every
        // other watchdog.
        mConnection.stop();
    }
}
