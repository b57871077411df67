/*
 * Runs as one recovery worker thread: it takes transactions from the RecoveryManager until it gets
 * null, tries to recover each one, and hands back through addRetry those that did not finish and
 * may still be retried. Whatever happens, including any Throwable, it ends by calling workerDone,
 * which the manager's wait for all workers needs.
 */
package com.syrorio.jts.core;

/**
 * Purpose
 * ------------------------------------------------------------------
 * Responsible for recovering a RecoveringTransaction obtained from
 * a RecoveryManager "server" instance.
 */

class RecoveryWorker implements Runnable
{
    RecoveryManager _rm;

    private static final boolean _debug = JtsDebug.haveDebug('R');

    RecoveryWorker(RecoveryManager rm) {
        _rm = rm;
    }

    public void run() {
        if (_debug)
            RecoveryManager.dp( "worker " + this + " started");

        try {

            RecoveringTransaction rt;
            while ( (rt = _rm.getRecoveringTransaction()) != null) {  //atomic
                if ( !rt.recover() ) {       //if incomplete and retryable...
                    if (rt.retry())
                        _rm.addRetry(rt);
                }
            }
        } catch (Throwable all) {
            System.err.println("\n>>>>> WARNING: JTS encontered unexpected error");
            all.printStackTrace();
            System.err.println("");
        } finally {

            if (_debug)
                RecoveryManager.dp( "worker " + this + " done");
            _rm.workerDone();   //must do this
        }
    }

}
