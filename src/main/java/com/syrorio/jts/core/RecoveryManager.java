/*
 * Rebuilds unfinished two-phase transactions after a restart and drives them to completion with a
 * pool of worker threads. Logs registered through addLog are read oldest first; prepare records
 * without a matching completion become RecoveringTransaction objects. XA handles found in the logs
 * become XAResource objects, and their recover scan adds in-doubt xids owned by this instance.
 * Workers take transactions from getRecoveringTransaction and report back through addRetry and
 * workerDone, and later rounds re-run the retry list after a wait. Each log keeps a count of open
 * transactions, and scanLogs deletes the log once that count reaches zero; replay_completion
 * answers remote resources by their IOR string, depending on whether recovery has finished.
 */
package com.syrorio.jts.core;

import com.syrorio.jts.api.XAResourceHandleMapper;
import com.syrorio.jts.util.LinkList;
import com.syrorio.jts.util.Log;
import com.syrorio.jts.util.LogException;
import com.syrorio.jts.util.LogRecord;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.Resource;
import org.omg.CosTransactions.Status;

class RecoveryManager implements Runnable
{
    /**
     * Debug output through dp is on only when JtsDebug reports the 'R' flag; the flag is read
     * once, when the class loads.
     */
    static public boolean _debug = JtsDebug.haveDebug('R');

    /**
     * Turns XA handle bytes from the logs into XAResource objects in loadResHandle and gets them
     * back in releaseXAResources.
     */
    private XAResourceHandleMapper _resmapper;
    TransactionManagerImpl _tm;


    /**
     * RecoveringLog entries kept in ascending time order by addLog; after recoverLogs it holds
     * only logs that still have unfinished transactions.
     */
    private LinkList _logs;
    /**
     * Maps GlobalTransactionID to RecoveringTransaction for every unfinished transaction found in
     * the logs or in XA scans; set to null after automatic recovery, so no entries can be added
     * later.
     */
    private Hashtable _transactions;
    /**
     * Non-null only while step 3 runs; while it is set, getRecoveringTransaction hands out from it
     * alone and ignores the retry queue.
     */
    private Enumeration _recoveryTrans;     // Holds recovery transactions

    /**
     * ResourceHandle to XAResource; handles compare by their bytes, so the same handle in several
     * logs yields one XAResource, which step 2 scans and step 3 cleanup releases.
     */
    private Hashtable _xaresources;
    /**
     * Filled by makeRecoveringTransaction and by replay_completion placeholders;
     * removeResourceRecTrans drops entries.
     */
    private Hashtable _resourceRecTrans;    // map replay_completion resource to recovering trans

    /**
     * Collected by addRetry while a round runs; null means no retry is pending.
     */
    private LinkList _retryTrans = null;    // Transactions to Retry-after-a-time
    /**
     * The list workers drain during a retry round, made by moving _retryTrans over.
     */
    private LinkList _retryQueue;
    /**
     * When false, step 3 of recoverLogs is skipped: logs and XA resources are still scanned, but
     * no worker resolves transactions.
     */
    private boolean  _autoRecovery;
    private boolean  _recoveryDone;         // replay_completion after startup recovery completed
    /**
     * Set only after recoverLogs returns without throwing, so a later recover call after a failed
     * log read reads the logs again.
     */
    private boolean  _recoveryDoneLogs;     // full file recovery done
    /**
     * Number of worker threads workersStart creates for each round; with 0, no transaction is
     * handed out at all.
     */
    private int      _maxWorkers;
    /**
     * Workers started and not yet finished; workersWaitDone blocks until it reaches zero.
     */
    private int      _numWorkers;

    /**
     * Registers a log for recovery; only logs registered before the log-reading step has run are
     * read.
     */
    void addLog(long time, Log log) throws LogException
    {
        if (_debug)
           dp("Add Log: " + log.getName());

        // Finds the first entry with a later time, so equal times keep their arrival order; with
        // times 10, 20, 20, 30, adding 20 lands at index 3.
        int ii = 0;
        // Add in Time Order so that older logs get recovered first.
        while (ii < _logs.size() && ((RecoveringLog)_logs.get(ii))._time <= time)
            ii++;

        _logs.add(ii,new RecoveringLog(time,log));
    }

    /**
     * retry() is checked again here, so a transaction that has used up its retries is dropped; the
     * list is created lazily because null means nothing is pending.
     */
    synchronized void addRetry(RecoveringTransaction rt)
    {
        if (rt.retry()) {     // Add only if not exceeding retry
            if (_retryTrans == null)
                _retryTrans = new LinkList();
            _retryTrans.add(rt);
        }
    }

    /**
     * Debug lines go to standard output with a fixed prefix; callers test _debug first.
     */
    static void dp(String str)
    {
        System.out.println("JTS_RecManager - " + str);
    }

    /**
     * The path used by workers; unlike the scanning path, it may sleep before starting a new retry
     * round.
     */
    RecoveringTransaction getRecoveringTransaction()
    {
        return getRecoveringTransaction(false);
    }

    /**
     * Synchronized so that each transaction goes to exactly one caller. During step 3 it reads
     * only the log/XA enumeration and returns null once that is drained. In a retry round it takes
     * from _retryQueue; when that is empty but retries were added, the scanning path hands them
     * out directly, while a worker deletes finished logs, sleeps and makes them the next queue, so
     * rounds repeat while transactions keep coming back.
     */
    private synchronized RecoveringTransaction getRecoveringTransaction(boolean scanning)
    {
        if (_recoveryTrans != null) {               // recovering files
            if (_recoveryTrans.hasMoreElements())  // give them out
                return (RecoveringTransaction) _recoveryTrans.nextElement();
        } else if (_retryQueue != null) {           // recovering retries
            if (_retryQueue.size() > 0) {          // give them out
                return (RecoveringTransaction) _retryQueue.removeFirst();
            } else if (_retryTrans != null) {     // if there are more, wait, then start again
                long twait;

                if (scanning) {
                    return (RecoveringTransaction) _retryTrans.removeFirst();
                }

                // Waits a quarter of the resource retry interval, capped at five minutes: 600000
                // ms gives 150000 ms, and 2000000 ms gives 500000, cut to 300000.
                twait = _tm.getResourceRetryMillis()/4;
                if (twait > 300000)      // 5 min max wait
                    twait = 300000;

                if (_debug)
                    dp("Start Step 4  : " + _retryTrans.size() + " Transaction to retry after " + twait/1000 + " sec");
                scanLogs();         // release retry logs
                // If the sleep is interrupted, the swap is skipped and null is returned, which
                // ends this worker; the pending transactions stay in _retryTrans.
                try {
                    // The sleep runs with this object's monitor held, so other workers, addRetry
                    // and workerDone block until it ends.
                    Thread.sleep(twait);
                    // Transactions added by addRetry during the last round become the new queue,
                    // and _retryTrans goes back to null to collect the next round.
                    _retryQueue = _retryTrans;
                    _retryTrans = null;
                    if (_retryQueue != null)
                        return (RecoveringTransaction) _retryQueue.removeFirst();
                } catch (InterruptedException ie) {}
            }
        }
        // Null stops a worker: the enumeration is drained, there is no retry queue, or nothing is
        // left to retry.
        return null;
    }

    /**
     * Collects the pending transactions through the scanning path, so no sleep happens; each one
     * collected is taken out of the enumeration or retry lists and is no longer handed to a
     * worker.
     */
    synchronized Enumeration getRecoveryTransactions()
    {
        // scanning all the list will prevent worker from getting...
        // make a copy to prevent this
        Vector copy = new Vector();
        RecoveringTransaction rt;
        while ((rt = getRecoveringTransaction(true)) != null)
            copy.add(rt);
        return copy.elements();
    }

    /**
     * Reads one resource handle and maps its resource id to an XAResource in reslist. It first
     * looks the handle bytes up in _xaresources, so a handle repeated in this or another log
     * reuses one XAResource; only on a miss is the mapper asked. A null from the mapper is neither
     * cached nor put in reslist, so later records naming that id find no XAResource there.
     */
    private void loadResHandle(LogRecord rec, Hashtable reslist)
            throws LogException
    {
        ResourceHandle oneres = _tm.readResourceHandle(rec);    //holds res id and xa_handle
        Object oldres = _xaresources.get(oneres);    // multiple log records in file can happen
        XAResource xares = null;
        if (oldres != null)
            xares = (XAResource)oldres;
        else {
            xares = _resmapper.toXAResource(oneres.getXAHandle());
            if (xares != null)
                _xaresources.put(oneres,xares);  // Used again in this or other logs
        }
        if (xares != null)
            reslist.put(oneres.getResId(), xares);
    }

    /**
     * Builds the RecoveringTransaction for one prepare record that is still open. The rest of the
     * record is read in a fixed order: a foreign record first carries the recovery coordinator
     * string, then both kinds carry a resource count and that many resource entries.
     */
    private RecoveringTransaction makeRecoveringTransaction(GlobalTransactionID xid,
                 RecoveringLog rl, LogRecord rec, Hashtable reslist, boolean foreign)
            throws LogException
    {
        try {
            RecoveringTransaction recov = null;

            if (foreign) {
                String rc = ForeignTransaction.readRecoveryCoord(rec);
                recov = new RecoveringTransaction(this,rl,xid,rc,_tm.getORB());
            }

            else
                recov = new RecoveringTransaction(this,rl,xid);

            int numresources = rec.readInt();   // #resources in this PREPARE

            for (int ii=0; ii<numresources; ii++) {

                RecoveringXAResource reco = _tm.readResId(rec,reslist); // XAResource | ORB-IOR of Resource

                // A null entry is skipped, so the transaction can end up with fewer resources than
                // the count said.
                if (reco == null) {
                    if (_debug)
                        dp("RESID: NULL");
                    continue;
                }

                // Resources reached through an IOR are indexed by it, so replay_completion from
                // that resource finds this transaction; this replaces any placeholder
                // replay_completion stored earlier under the same key.
                if (reco.isResource())
                    _resourceRecTrans.put(reco.getResourceIOR(),recov);

                recov.add(reco);                              // add resource
            }

            return recov;

        } catch (IOException ioe) {
            if (_debug) {
               dp("---------------[ EXCEPTION ]---------------");
               ioe.printStackTrace();
               dp("-------------------------------------------");
            }
            // IO errors are wrapped so callers only have to handle LogException.
            throw new LogException(ioe, 12);
        }
    }

    /**
     * Reads the logs once and marks recovery done for replay_completion, then runs pending retries
     * on this thread when sync is true, or on a daemon thread otherwise. That thread calls
     * recover(true), which skips the logs because _recoveryDoneLogs is already set. If recoverLogs
     * throws, neither flag is set and no retry starts.
     */
    void recover(boolean sync) throws LogException
    {
        if (!_recoveryDoneLogs) {
           recoverLogs();
           _recoveryDoneLogs = true;
	}
        // Set before retries run, so replay_completion before this point gets StatusUnknown and a
        // placeholder, and after it gets StatusRolledBack.
        _recoveryDone = true;   // replay_completion AFTER done
        if (_retryTrans != null) {
            if (sync)
                recoverRetry();
            else
                startRecoveryThread();
        }
        return;
    }

    /**
     * initrecover true turns off automatic resolution in step 3. With sync, the logs are read on
     * this thread and any retries go to a background thread; without it, run() does everything,
     * retries included, on a daemon thread.
     */
    void recover(boolean sync, boolean initrecover) throws LogException
    {
        if (initrecover)
            _autoRecovery = false;
        else
            _autoRecovery = true;

        if (sync)
            recover(false);
        else
            startRecoveryThread();
    }

    /**
     * Reads every record of one log and returns true while prepared transactions without a
     * completion remain. _count rises for each prepare record and falls for each matching
     * completion; a completion for an xid prepared in an earlier log lowers that log's count
     * instead and drops the xid from _transactions. Example: log A has PREPARE X; log B has
     * PREPARE Y and COMPLETE X; A ends with count 1, then B brings A to 0 and itself to 1.
     */
    private boolean recoverALog(RecoveringLog rl) throws LogException
    {
        try {
            Log log = rl._log;
            // reslist is local to this log, so resource ids in a prepare record are resolved only
            // against handle records of the same log.
            Hashtable reslist  = new Hashtable();
            Hashtable incompTx = new Hashtable();
            Hashtable incompForeignTx = new Hashtable();

            // Closed and reopened for reading so that its records can be read back from the start.
            log.close();
            log.reOpenForRead() ;         // Prepare for all the records to reconstruct the logs

            Enumeration reclist = log.getRecords(true);

            while (reclist.hasMoreElements()) {
                LogRecord rec = (LogRecord)reclist.nextElement();

                // Record kinds not listed here are ignored.
                switch ( rec.getType() ) {

                    case 1380929364:        // prepared local transaction
                    {
                        GlobalTransactionID xid = GlobalTransactionID.newLocalXID(rec);
                        incompTx.put(xid,rec);
                        rl._count++;
                        break;
                    }
                    case 1396982352:        // prepared foreign transaction
                    {
                        GlobalTransactionID xid = GlobalTransactionID.newLocalXID(rec);
                        incompForeignTx.put(xid,rec);
                        rl._count++;
                        break;
                    }
                    case 1146048069:        // completed transaction
                    {
                        GlobalTransactionID xid = GlobalTransactionID.newLocalXID(rec);
                        if (incompTx.remove(xid) != null)             // Get rid of COMPLETE record
                            rl._count--;        // Good xid.Complete
                        else if(incompForeignTx.remove(xid) != null)
                            rl._count--;        // Good foreign xid.Complete
                        else {
                            RecoveringTransaction rt = (RecoveringTransaction)
                                        _transactions.remove(xid);  // prepared in an earlier log
                            // Null when the xid was never seen prepared in any log read so far;
                            // then no count changes.
                            if (rt != null)
                                rt._recLog._count--;  // Good xid.Complete outside one file
                        }
                        break;
                    }

                    case 1481131084:        // single resource handle
                    {
                        loadResHandle(rec,reslist);
                        break;
                    }

                    case 1480675922:        // list of resource handles
                    {
                        // A count comes first, then that many handle entries, read one after
                        // another by loadResHandle.
                        int sizexares = rec.readInt();
                        for (int ii=0; ii<sizexares; ii++) {
                            loadResHandle(rec,reslist);
                        }
                        break;
                    }
                }   // Switch record type
            }       // Loop through records

            // Prepared records without a matching completion become recovering transactions.
            Enumeration recs = incompTx.keys();

            // Runs after the whole log is read, so handle records that come after a prepare record
            // in the file still resolve its resource ids.
            while(recs.hasMoreElements()) {
                GlobalTransactionID xid = (GlobalTransactionID) recs.nextElement();
                RecoveringTransaction rt = makeRecoveringTransaction(xid,rl,(LogRecord)incompTx.get(xid),reslist,false);

                _transactions.put(xid,rt);
                if (_debug)
                    dp("Unfinished XID: " + xid.dbg());
            }
            recs = incompForeignTx.keys();

            while(recs.hasMoreElements()) {
                GlobalTransactionID xid = (GlobalTransactionID) recs.nextElement();
                RecoveringTransaction rt = makeRecoveringTransaction(xid,rl,(LogRecord)incompForeignTx.get(xid),reslist,true);

                _transactions.put(xid,rt);
                if (_debug)
                    dp("Unfinished XID: " + xid.dbg());
            }
            // True keeps the log and false lets recoverLogs delete it; the count can still drop
            // later, when newer logs complete its transactions.
            return (rl._count > 0);
        } catch (IOException ioe) {
            if (_debug) {
                ioe.printStackTrace();
            }
            throw new LogException(ioe, 12);
        } finally {
            // Always closes the log, and ignores a close failure so it cannot replace the
            // exception being thrown.
            try { rl._log.close(); } catch (Exception ex) {}
        }
    }

    /**
     * Runs recovery steps 1 to 3 in order: read each log, ask each XAResource for in-doubt xids,
     * then resolve all transactions with workers. A failing log is reported and skipped so the
     * others are still read; the first such LogException is rethrown only after every step and the
     * completion notice.
     */
    private void recoverLogs() throws LogException
    {
        LogException lastEx = null;

        LinkList unfinishedLogs = new LinkList();
        RecoveringLog rl;

        if (_debug)
            dp("Start Step 1  : " + _logs.size() + " logs");

        while( _logs.size() > 0 ) {
            rl = (RecoveringLog) _logs.removeFirst();

            if (_debug)
                dp("Recover Log   : " + rl._log.getName());

            try {
                if (recoverALog(rl)) {          // unfinished transactions still left
                    if (_debug)
                        dp("Unfinished Log: " + rl._log.getName());
                    rl._log.close();
                    unfinishedLogs.addLast(rl); // kept until its transactions are finished
                }
                else {                          // Delete the logs
                    // A log with nothing open is deleted at once; the result of delete is only
                    // logged.
                    boolean delstat = rl._log.delete();
                    if (_debug)
                        dp("Delete Log    : " + delstat + " " + rl._log.getName());
                }
            } catch (LogException le) {         // for safety
                if (_debug)
                    le.printStackTrace();
                _tm.reportError("Recovery of log file " + rl._log.getName() + " failed; " + le);
                if (lastEx == null)
                    lastEx = le;
            }
        }
        // Logs kept in step 1 may have reached zero when a newer log completed their transactions,
        // as log A in the recoverALog example; such logs are deleted here and the rest become
        // _logs.
        _logs = scanLogs(unfinishedLogs);        // release completed xids

        // at this point all log files are scanned (prepare and completed records)
        // and left are the unfinished ones

        if (_debug)
            dp("Start Step 2  : " + _xaresources.size() + " XAResources");

        // Runs after every log is read, so recoverXA finds logged xids already in _transactions
        // and only adds resources or new xids.
        if (_xaresources.size() > 0) {    // anything to recover
            Enumeration resources = _xaresources.elements();
            while (resources.hasMoreElements())
                recoverXA((XAResource) resources.nextElement());
        }

        // resource recover could add unfinished transaction

        if (_debug)
            dp("Start Step 3  : " + _transactions.size() + " prepared Xids");

        // Skipped when automatic recovery is off or nothing is open; in that case the XAResources
        // are not released and _transactions is kept.
        if (_transactions.size() > 0 && _autoRecovery) {
            // Setting the enumeration switches getRecoveringTransaction into step 3 mode for the
            // workers.
            _recoveryTrans = _transactions.elements();
            workersStart();
            // Blocks until every worker has called workerDone; transactions that did not finish
            // are by then in _retryTrans, which recover checks next.
            workersWaitDone();
            releaseXAResources();           // clean up
            _transactions = null;           // no new transactions after Recovery !!
            _recoveryTrans = null;
        }

        // Deletes every log whose count is now zero or below.
        scanLogs();         // summary&cleanup committed txs

        // Called even when some logs failed, before the error is rethrown.
        _tm.notifyRecoveryEventCompleted();

        if (lastEx !=null)
            throw lastEx;
        return;
    }

    /**
     * Starts one retry pass on the calling thread; later rounds happen inside
     * getRecoveringTransaction while workers run. workersWaitDone returns once every worker has
     * stopped, which a worker does when, at the moment it asks, the queue is empty and no retry is
     * pending.
     */
    private void recoverRetry()
    {
        int numTRetry = (_retryTrans == null) ? 0 : _retryTrans.size();

        if (_debug)
            dp("Start Step 4  : " + numTRetry + " Transaction to retry");

        if (numTRetry > 0) {
            _retryQueue = _retryTrans;
            _retryTrans = null;
            workersStart();
            workersWaitDone();

            // clean up before doing a loop again
            scanLogs();         // release retry logs

        }
    }

    /**
     * Asks one resource manager for its in-doubt xids in a single TMSTARTRSCAN call and merges
     * into _transactions those that belong to this instance. An unknown xid gets a new
     * RecoveringTransaction holding just this resource; a known one in state 2 gains this
     * resource; any other is left unchanged. Every exception is swallowed, so one failing resource
     * does not stop the scan of the others.
     */
    private void recoverXA(XAResource xar)
    {

        try {
            // belongsTo matches xids against this instance id, so xids not created by this
            // instance are skipped.
            byte[] mygtrid = _tm.getInstanceID();
            int transactionManag = XAResource.TMSTARTRSCAN;
            Xid xids[] = xar.recover(transactionManag);

            for (int ii=0; ii<xids.length; ii++) {
                if (GlobalTransactionID.belongsTo(xids[ii],mygtrid)) {
                    GlobalTransactionID xid = GlobalTransactionID.fromXID(xids[ii]);
                    RecoveringTransaction rt = (RecoveringTransaction) _transactions.get(xid);
                    if (rt == null) {
                        if (_debug)
                            dp("Recover xid   : " + xid.dbg());
                        _transactions.put(xid,new RecoveringTransaction(this,xid,xar));
                    }
                    else if (rt.getState() == 2) {
                        if (_debug)
                            dp("Recover xid-2 : " + xid.dbg());
                        rt.add(xar);
                    }
                    else
                        if (_debug)
                            dp("Active  xid   : " + xid.dbg());
                }
                 else
                    if (_debug)
                        dp("Skip Xid      : " + GlobalTransactionID.toString(xids[ii]));
            }
        } catch (Exception exx) {
            if (_debug)
                exx.printStackTrace();
        }
        return;
    }

    /**
     * Gives every cached XAResource back to the mapper and drops the cache; any later log read
     * would find _xaresources null.
     */
    private void releaseXAResources()
    {
        if (_xaresources.size() > 0) {    // anything to release
            Enumeration resources = _xaresources.elements();
            while (resources.hasMoreElements())
                _resmapper.release((XAResource) resources.nextElement());
        }
        _xaresources = null;
        return;
    }

    /**
     * Drops the IOR entry, so a later replay_completion from that resource no longer finds a
     * transaction.
     */
    void removeResourceRecTrans(String ior)
    {
        _resourceRecTrans.remove(ior);
    }

    // This method goes to one of the following :
    // a) Returns the previously saved recovery trans
    // b) Create the recovering transaction when determining StatusUnknown
    // c) Recovery already done, gives StatusRolledback
    Status replay_completion(Resource res)
    {
        // The key is the IOR string the resource's own ORB produces for it.
        String ior = resourceKey(res);
        RecoveringTransaction rt = (RecoveringTransaction) _resourceRecTrans.get(ior);

        if (rt != null) {   // a) Coordinator Alive, recover, return correct value
            return rt.replay_completion(ior);
        }
        else {      // received the replay_completion before recovery completed
            if (!_recoveryDone && ior != null) {   // b) just before AutoRecovery Batch Complete
                // The placeholder lets a repeat call from the same resource take case a) until log
                // reading replaces it.
                _resourceRecTrans.put(ior,new RecoveringTransaction(this,res));
                if (_debug)
                    dp("replay_completion StatusUnknown put Res->RecTrans (" + ior + ")");
                return Status.StatusUnknown;
            }
            else  {
                // c) AutoRecovery is done
                return Status.StatusRolledBack;
            }
        }
    }

    /**
     * The cast requires a stub that extends ObjectImpl; any other object type throws
     * ClassCastException.
     */
    String resourceKey(Resource res)
    {
        // Associate a resource with a recovering transaction is
        // difficult, use the IOR string as the key
        return ((ObjectImpl) res)._orb().object_to_string(res);
    }

    /**
     * Thread body for startRecoveryThread: runs recover(true), reports a LogException only as a
     * warning, and then wakes any thread waiting on this manager.
     */
    public void run()   // background recovery thread
    {
        try {
            recover(true);
        } catch (LogException ex) {  // just pretend
            if (_debug) {
                ex.printStackTrace();
            }
            _tm.reportWarning("Recovery completed abnormally.");
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Deletes finished logs from _logs and keeps the rest.
     */
    void scanLogs()
    {
        _logs = scanLogs(_logs);
        return;
    }

    /**
     * Empties theLogs as it goes and returns a new list of the logs whose count is above zero; the
     * others are deleted. It shares the monitor with getRecoveringTransaction, which calls it from
     * worker threads.
     */
    synchronized private LinkList scanLogs(LinkList theLogs)
    {
        RecoveringLog rl;
        LinkList llist = new LinkList();

        while( theLogs.size() > 0 ) {
            rl = (RecoveringLog) theLogs.removeFirst();
            if (rl._count <= 0) {
                boolean delstat = rl._log.delete();
                if (_debug)
                    dp("Delete Log    : " + delstat + " " + rl._log.getName());
            } else
                llist.add(rl);
        }
        return llist;
    }

    void startRecoveryThread()
    {
        // A daemon thread, so it does not keep the JVM alive.
        Thread t = new Thread(this,"JBrokerJTS_RecoveryManager");
        t.setDaemon(true);
        t.start();
    }

    /**
     * maxWorkers sets the number of worker threads per round; automatic recovery starts on until
     * recover(sync, true) turns it off.
     */
    RecoveryManager(TransactionManagerImpl tm, XAResourceHandleMapper resmapper, int maxWorkers)
    {
        _tm = tm;
        _resmapper = resmapper;

        _logs = new LinkList();
        _transactions = new Hashtable();
        _recoveryTrans = null;

        _xaresources = new Hashtable();
        _resourceRecTrans = new Hashtable();      // resource to transaction

        _autoRecovery = true;               // implicit call to recover .. batch, sync
        _recoveryDone = false;
        _recoveryDoneLogs = false;
        _maxWorkers = maxWorkers;
        _numWorkers = 0;    //No workers when scaning
    }

    /**
     * Each worker calls this once when it stops; notify wakes workersWaitDone to check the count
     * again.
     */
    synchronized void workerDone()
    {
        _numWorkers--;

        if (_debug)
            dp("workerDone " + _numWorkers + " workers remain");

        notify();       // wake workersWaitDone
    }

    /**
     * Creates all threads first, then raises _numWorkers before each start, so a worker's
     * decrement can never come before its increment and the count is complete before
     * workersWaitDone runs.
     */
    private void workersStart()
    {
        Thread[] t = new Thread[_maxWorkers];
        for (int i = 0, len = t.length; i < len; i++) {
            t[i] = new Thread(new RecoveryWorker(this)  , "JBrokerJTS_RecoveryWorker" + (i+1));
        }
        for (int i = 0, len = t.length; i < len; i++) {
            synchronized (this) {
                _numWorkers++;
            }
            t[i].start();
        }
    }

    /**
     * Returns once the count is zero; an interrupt is only logged and the wait resumes.
     */
    private synchronized void workersWaitDone()
    {
        while ( _numWorkers > 0 ) {
            try {
                if (_debug)
                    dp("workersWaitDone waiting for " + _numWorkers + " workers");
                wait();
            } catch (InterruptedException ie) {
                if (_debug)
                    dp("workersWaitDone interrupted");
            }
        }
    }

}
