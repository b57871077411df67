/*
 * Runs a background thread for the transaction manager that flushes its log and retires full log
 * files. notifyCleanup queues a log and wakes the thread; run waits up to 15 seconds for work,
 * calls the manager's logFlush on each wake, then passes every queued log to clearLog. clearLog
 * rereads a log, finds prepared XIDs with no done record, copies any whose transaction the manager
 * still holds into the manager's log, and deletes the file once every prepared XID is accounted
 * for. _waiting and _notified change only under this object's monitor, and an interrupt ends the
 * thread.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.util.Log;
import com.syrorio.jts.util.LogException;
import com.syrorio.jts.util.LogRecord;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.SystemException;

class LogMonitor
     implements Runnable
{

    /**
     * Initial value comes from the L code of the JTSDebug property; JtsDebug can toggle it later.
     */
    public static boolean _debug = JtsDebug.haveDebug('L');

    /**
     * True only while waitForCleanup is blocked, which tells notifyCleanup whether a notify is
     * needed.
     */
    boolean                 _waiting;
    boolean                 _notified;
    TransactionManagerImpl  _tm;
    /**
     * Queue of logs awaiting clearLog; notifyCleanup appends to it and run drains it from the
     * front.
     */
    Vector                  _logs;

    LogMonitor(TransactionManagerImpl tm)
    {
        _tm = tm;
        _logs = new Vector();
        _waiting = false;
    }


    /**
     * Returns true and deletes the log once every prepared record is resolved. Example: 5 prepared
     * XIDs, of which 2 have a matching done record, 2 are no longer held by the manager and 1 is
     * copied by logInsert, makes 5 of 5, so the file is deleted; if that copy fails, only 4 are
     * counted and the log is kept.
     */
    private boolean clearLog(Log log)
    {
        LogRecord     rec;
        int           total = 0;
        int           cnt = 0;
        Hashtable     xids = new Hashtable();
        Enumeration   e;
        GlobalTransactionID xid;

        boolean result = false;

        // read log records, collect the prepared xids that are not done yet
        try {
            // The log is closed and reopened for reading before its records are enumerated.
            log.close();
            log.reOpenForRead();
            e = log.getRecords(true);
            while (e.hasMoreElements()) {
                rec = (LogRecord)(e.nextElement());
                switch (rec.getType())
                {
                    case LogTypes.SUBC_PREPARED:
                    case LogTypes.ROOT_PREPARED:
                         total++;
                         xid = GlobalTransactionID.newLocalXID(rec);
                         // Keyed by GlobalTransactionID, so matching uses its equals and hashCode,
                         // which ignore branch bytes 0 to 3.
                         xids.put(xid, rec);
                         break;
                    case LogTypes.XID_DONE:
                         xid = GlobalTransactionID.newLocalXID(rec);
                         // A done record with no earlier prepared record removes nothing and is
                         // not counted.
                         rec = (LogRecord)xids.remove(xid);
                         if (rec != null)
                            cnt++;
                         break;
                    default: break;
                }
            }

            for (e = xids.keys(); e.hasMoreElements(); ) {
                xid = (GlobalTransactionID)e.nextElement();
                
                // A transaction the manager no longer holds needs no copy and counts as resolved;
                // a live one must first be copied into the manager's log.
                if (!_tm.haveTransactionXid(xid)) {
                   cnt++;
                }
                else {
                   rec = (LogRecord)xids.get(xid);
                   try {
                       _tm.logInsert(rec, false);
                       cnt++;
                   }
                   catch (SystemException ex0) {
                          _tm.reportError(new StringBuffer("Unable to transfer LogRecord from ")
                                                .append(log.getName())
                                                .append(" ")
                                                .append(xid.toString())
                                                .append("; Exception is ")
                                                .append(ex0.toString())
                                                .toString());
                   }
                }
            }

            // An IOException or LogException leaves result false, so the finally block deletes the
            // log only after a full pass with nothing left unresolved.
            result = (cnt == total);
            if (_debug)
                dp(new StringBuffer("Removed ")
                       .append(cnt)
                       .append(" of ")
                       .append(total)
                       .append(" XIDs from ")
                       .append(log.getName())
                       .toString());
        }
        catch (java.io.IOException ex) {
           _tm.reportError(new StringBuffer("Error clearing log ")
                               .append(log.getName())
                               .append("; Exception is ")
                               .append(ex.toString())
                               .toString());

           if (_debug)
               dp(new StringBuffer(" ")
                      .append(ex)
                      .toString());
        }
        catch (LogException ex) {
           _tm.reportError(new StringBuffer("Error clearing log ")
                               .append(log.getName())
                               .append("; Exception is ")
                               .append(ex.toString())
                               .toString());

           if (_debug)
               dp(new StringBuffer(" ")
                      .append(ex)
                      .toString());
        }
        finally {
          if (result) {
              if (_debug)
                  dp(new StringBuffer("Delete ")
                         .append(log.getName())
                         .append(" free mem: ")
                         .append(Runtime.getRuntime().freeMemory())
                         .append(" total mem: ")
                         .append(Runtime.getRuntime().totalMemory())
                         .toString());
             log.delete();
          }
        }

        return result;
    }

    private  static void dp(String msg)
    {
        System.out.println(
                new StringBuffer("JTS_LogMonitor - ").append(msg).toString());
    }


    /**
     * Queues the log and returns true if the thread was waiting and has been notified; false means
     * the thread is not waiting and will find the log on its next check of the queue.
     */
    synchronized boolean notifyCleanup(Log log)
    {
        _logs.add(log);
        if (_waiting) {
            _notified = true;
            notify();

            return true;
        }

        return false;
    }


    // Background log processing (cleanup) thread
    public void run()
    {

        if (_debug)
            dp("BGThread Start");

        // Each pass follows a notify or the 15-second timeout, so logFlush runs at least every 15
        // seconds plus the time a pass takes.
        while (true) {
            if (waitForCleanup()) {
                if (_debug)
                   dp("BGThread Interrupted");

                break;
            }
              
            if (_tm.logFlush() && _debug)
                dp("BGThread Flushed Log");

            // scan for full logs to clear
            if (!_logs.isEmpty()) {
                if (_debug)
                    dp("BGThread Cleanup");

                while (!_logs.isEmpty()) {
                    // Logs queued while this loop runs are drained in the same pass.
                    clearLog((Log)_logs.remove(0));
                }
            }
        }

        if (_debug)
               dp("BGThread Stop");
    }


    // returns true if the wait was interrupted
    private synchronized boolean waitForCleanup()
    {
        // Queued work skips the wait, so a log added just before this call does not sit until the
        // timeout.
        if (!_logs.isEmpty())
            return false;

        boolean result = false;
        _waiting = true;
        _notified = false;

        try {
            // Returns on notify or after 15000 ms; only an interrupt makes the result true and
            // stops run.
            wait(15000);
        }
        catch (InterruptedException ex0) {
              result = true;
        }

        _waiting = false;

        return result;
    }

}
