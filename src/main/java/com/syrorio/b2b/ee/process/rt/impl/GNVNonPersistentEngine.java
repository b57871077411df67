package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityQueue;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcessEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Non-persistent implementation of the process engine.
 *
 */
public class GNVNonPersistentEngine extends GNVBaseEngine {
    /**
     * Ids are kept in memory only, so both counters restart at 1 each time an engine instance is
     * created.
     */
    protected long mNextFlowId = 1;
    protected long mNextTimedTaskId = 1;
    protected IGNVPendingActivityQueue mQueue = null;

    /**
     * The queue is built before the state is set, so the engine never reports that state while it
     * has no queue.
     */
    public GNVNonPersistentEngine() throws GNVProcessException {
        super();
        mQueue = new GNVPendingActivityQueue();
        setState(1);
    }

    public void initEngine() {

    }

    /**
     * @return engine name
     *
     */
    public String getEngineName() {
        return "NonPersistentEngine";
    }

    /**
     * @see com.syrorio.b2b.ee.process.rt.api.IGNVEngine#getVersion()
     */
    public float getVersion() {
        return 1.0f;
    }

    /**
     * @see com.syrorio.b2b.ee.process.rt.api.IGNVEngine#isEngineExecutingProcess(long)
     */
    public boolean isEngineExecutingProcess(long processId)
        throws GNVProcessException {

        // we have no way to know if it is currently running on this engine, so return true
        return true;
    }

    /**
     * get the next process id
     *
     * @return next process id
     */
    protected long getNextFlowId() throws GNVProcessException {
        // Post-increment hands out 1, 2, 3 and so on; no lock is taken, so callers on separate
        // threads can race on the counter.
        return mNextFlowId++;
    }

    /**
     * get the next timed task id
     *
     * @return task id
     */
    protected long getNextTimedTaskId() throws GNVProcessException {
        return mNextTimedTaskId++;
    }

    /**
     * the non persistent engine doesnt store message content
     *
     * @return null
     *
     */
    public byte[] getMessageContent(long processId, String activityName)
        throws GNVProcessException {
        // no message content for non-persistent engine
        return null;
    }

    /**
     * @see GNVBaseEngine#enqueuePendingActivity
     */
    public void enqueuePendingActivity(IGNVActivity activity,
        String correlationId, String prefix, IGNVMessage infoMsg,
        IGNVMessage inputMsg) throws GNVProcessException {

        // A blank or all-space correlation id is rejected, because it would become part of the
        // queue key together with the prefix.
        if ((correlationId == null) || (correlationId.trim().length() == 0)) {
            throw new GNVProcessException("rtPROCESS005005");
        }

        // The queue key is the prefix joined to the id, so "A" with id "7" is stored as "A7".
        // Lookups must build the key the same way.
        mQueue.put(prefix + correlationId, infoMsg, inputMsg);
        activity.addCorrelationId(correlationId);
    }

    /**
     * @see GNVBaseEngine#dequeuePendingActivity(String)
     */
    public IGNVPendingActivityRecord dequeuePendingActivity(String corrId,
        String prefix, boolean remove) throws GNVProcessException {
        IGNVPendingActivityRecord rc = null;

        // Removing hands the record back and also takes it out of the queue; a plain get leaves it
        // in place for a later call.
        if (remove) {
            rc = mQueue.remove(prefix + corrId);
        } else {
            rc = mQueue.get(prefix + corrId);
        }

        return rc;
    }

    /**
     * @see GNVBaseEngine#dequeuePendingActivity(long,String)
     */
    public IGNVPendingActivityRecord dequeuePendingActivity(long processId,
        String activityName, boolean destructive) throws GNVProcessException {
        IGNVPendingActivityRecord rc = null;

        // Lookup by process id and activity name scans every record, unlike the keyed lookup
        // above.
        if (destructive) {
            rc = mQueue.remove(processId, activityName);
        } else {
            rc = mQueue.get(processId, activityName);
        }

        return rc;
    }

    /**
     * @see GNVBaseEngine#getPendingActivityForAddressee
     */
    public Vector getPendingActivitiesForAddressee(String addressee) {
        Vector records = mQueue.getRecordsForAddressee(addressee);

        return records;
    }

    /**
     * @see GNVBaseEngine#reassignPendingActivities
     */
    public void reassignPendingActivities(String fromAddressee,
        String toAddressee, long processId, String activityName)
        throws GNVProcessException {
        mQueue.reassignRecords(fromAddressee, toAddressee, processId,
            activityName);
    }

    /**
     * @see GNVBaseEngine#lockPendingActivity
     */
    public void lockPendingActivity(String userId, long untilTime,
        long processId, String activityName) throws GNVProcessException {
        mQueue.lockQueuedActivity(userId, untilTime, processId, activityName);
    }

    /**
     * @see GNVBaseEngine#unlockPendingActivity
     */
    public void unlockPendingActivity(long processId, String activityName)
        throws GNVProcessException {
        mQueue.unlockQueuedActivity(processId, activityName);
    }

    /**
     * @see GNVBaseEngine#saveProcess
     */
    public void saveProcess(IGNVProcess process)
        throws GNVProcessException {
        // do nothing for the non persistent process;
    }

    /**
     * This implements the IGNVEngine processEvent method. It receives engine events and
     * publishes them to any registered listeners.
     *
     * @param event    The engine event object.
     */
    public void processEvent(IGNVProcessEvent event) {
        // The base class handles the event first, so listeners see it before a completed process
        // is dropped from the cache.
        super.processEvent(event);

        // Only event type 0 with a process in state 3 triggers the cache removal.
        if (event.getEventType() == 0) {
            IGNVProcess process = event.getProcess();
            if (process != null) {
                // state 3: completed
                if (process.getState() == 3) {
                    removeProcessFromCache(process);
                }
            }
        }
    }

    /**
     * @see com.syrorio.b2b.ee.process.rt.api.IGNVEngine#getRunningSubprocessList(long)
     */
    public Enumeration getRunningSubprocessList(long parentId)
        throws GNVProcessException {
        // iterate over all processes and collect those that have the
        // given parentId and are still running
        Vector list = new Vector();
        // Only child processes that are still running are collected; completed children are left
        // out of the list.
        Enumeration e = getProcesses();
        IGNVProcess process = null;
        while (e.hasMoreElements()) {
            process = (IGNVProcess) e.nextElement();
            if (process.getParentId() == parentId) {
                // found the child process
                // if it's still running, then add it to the list and return it
                if (process.isRunning()) {
                    Long longVal = new Long(process.getId());
                    list.add(longVal);
                }
            }
        }

        return list.elements();
    }

    /**
     * Removes the given process from the cache.
     *
     * @param process The process to remove from the cache
     *
     * @see com.syrorio.b2b.ee.process.rt.api.IGNVEngine#removeProcessFromCache
     */
    protected void removeProcessFromCache(IGNVProcess process) {
        // A top-level process is always removed. A subprocess is kept while its parent is still in
        // the cache and has not reached state 3.
        boolean bRemoveParent = true;
        if (process.isSubprocess()) {
            bRemoveParent = false;

            // If the parent does not exist, or the state of the parent is "completed"
            // then the subprocess can be removed from the cache
            try {
                IGNVProcess parent = getProcess(process.getParentId());
                if (parent.getState() == 3) {
                    bRemoveParent = true;
                }
            } catch (GNVProcessException e) {
                // cannot find the parent process, so just remove the completed subprocess now
                bRemoveParent = true;
            } catch (Throwable t) {
                t.printStackTrace();
                bRemoveParent = true;
            }
        }
        if (bRemoveParent) {
            super.removeProcessFromCache(process);
        }
        // Since we are removing the given process from memory, do some cleanup
        // and remove any outstanding subprocesses that have completed.
        removeCompletedSubprocesses(process.getId());
        // Request garbage collection of the removed process
        System.gc();
        System.runFinalization();
        System.gc();
    }

    /**
     * Removes completed subprocesses of the process with the given id.
     * @param completedProcessId The id of the process to look for completed subprocesses.
     */
    protected void removeCompletedSubprocesses(long completedProcessId) {
        // This recurses through removeProcessFromCache, so completed grandchildren are cleared as
        // well.
        Enumeration e = getProcesses();
        IGNVProcess process = null;
        while (e.hasMoreElements()) {
            process = (IGNVProcess) e.nextElement();
            if (process.getParentId() == completedProcessId) {
                // found the child process
                // now check to see if the process is completed already
                // if it is, then we can remove it from the cache
                if (process.getState() == 3) {
                    removeProcessFromCache(process);
                }
            }
        }
    }

    /**
     * @see IGNVEngine#processMessage(Object)
     */
    public void processMessage(Object message) throws GNVProcessException {
        // Queued message delivery needs persistent storage, so this engine always throws.
        throw new GNVProcessException("Non-persistent engine doesn't support queued activity");
    }

}
