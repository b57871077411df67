/*
 * Feeds a read loop of the tcp trace a client request whose stream then ends, and checks that the
 * trace is still marked running afterwards.
 */
package com.syrorio.b2b.rt;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class listenTest
{
    @Test public void oneClientClosingItsSideLeavesTheTraceRunning() throws Exception
    {
        tcpTrace.setRunning(true);
        // the client sends a request and closes its side
        listen.readLoop loop = new listen.readLoop(new ByteArrayInputStream("GET /".getBytes("UTF-8")), new ByteArrayOutputStream());
        // Once join returns, the loop has seen the end of the client's input. Reaching that end
        // must not have cleared the running flag.
        loop.join();
        assertTrue(tcpTrace.mbRunning);
    }
}
