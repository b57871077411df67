package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityQueue;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * In-memory store of pending activity records, keyed by correlation id. Every lookup by process id
 * and activity name is a linear scan over the table.
 */
public class GNVPendingActivityQueue
    implements IGNVPendingActivityQueue {
    protected Hashtable mPendingTable = null;

    /**
     * construct an instance of the activity queue
     */
    public GNVPendingActivityQueue() {
        mPendingTable = new Hashtable(10);
    }

    /**
     * @see com.syrorio.b2b.ee.process.rt.impl.GNVBaseEngine#getPendingActivity
     */
    public IGNVPendingActivityRecord get(String correlationId) {
        return (IGNVPendingActivityRecord) mPendingTable.get(correlationId);
    }

    /**
     * see is a pending activity exists
     *
     * @param processId process id
     * @param activityName activity Name
     */
    public IGNVPendingActivityRecord get(long processId,
        String activityName) {
        IGNVPendingActivityRecord rec = null;
        Vector recordsForAddressee = new Vector(10);
        Enumeration elems = mPendingTable.elements();
        String nextName = null;
        boolean done = false;

        // The scan stops at the first match. If several records share a process id and activity
        // name, which one is returned depends on the table order.
        while (elems.hasMoreElements() && !done) {
            rec = (IGNVPendingActivityRecord) elems.nextElement();
            nextName = rec.getActivityName();

            // stop if process id and activity name match
            if ((rec.getProcessId() == processId) &&
                (nextName != null) &&
                nextName.equals(activityName)) {
                done = true;
            }
        }

        if (done) {
            return rec;
        }

        return null;
    }

    /**
     * get a list of queued activities for a particular user
     *
     * @param addressee addressee name
     * @return vector of records
     */
    public Vector getRecordsForAddressee(String addressee) {
        IGNVPendingActivityRecord rec = null;
        Vector recordsForAddressee = new Vector(10);
        Enumeration elems = mPendingTable.elements();

        while (elems.hasMoreElements()) {
            rec = (IGNVPendingActivityRecord) elems.nextElement();

            // if the activity is pending for the addressee, then collect it
            if (rec.getAddressee().equals(addressee)) {
                recordsForAddressee.add(rec);
            }
        }

        return recordsForAddressee;
    }

    /**
     * Reassign pending activities.  If a process Id and an activity name are provided, then
     * only 1 pending activity record is changed, otherwise, All pending activities
     * assigned to the old addressee is re-assigned to the new addressee
     *
     * @param oldAddressee    The old addressee
     * @param newAddressee    The new addressee
     * @param processId The process ID
     * @param activityName The Activity Name
     */
    public void reassignRecords(String oldAddressee, String newAddressee,
        long processId, String activityName) {
        // A process id of -1, a null activity name or an empty activity name means every record
        // held by the old addressee is reassigned.
        if ((processId == -1) ||
            (activityName == null) ||
            activityName.equals("")) {
            reassignAllRecords(oldAddressee, newAddressee);
        } else {
            reassignSpecificRecord(oldAddressee, newAddressee, processId,
                activityName);
        }
    }

    /**
     * Reassign all pending activities assigned to the old addressee to the new addressee
     *
     * @param oldAddressee    The old Addressee
     * @param newAddressee    The new Addressee
     */
    private void reassignAllRecords(String oldAddressee, String newAddressee) {
        IGNVPendingActivityRecord rec = null;
        Enumeration enums = mPendingTable.elements();
        String nextAddr = null;

        while (enums.hasMoreElements()) {
            rec = (IGNVPendingActivityRecord) enums.nextElement();
            nextAddr = rec.getAddressee();

            if ((nextAddr != null) && nextAddr.equals(oldAddressee)) {
                rec.setAddressee(newAddressee);
            }
        }
    }

    /**
     * Reassign a specific pending activity to the new addressee
     *
     * @param oldAddressee The old addressee
     * @param newAddressee The new addressee
     * @param processId The process Id
     * @param activityName The activity name
     */
    private void reassignSpecificRecord(String oldAddressee,
        String newAddressee, long processId, String activityName) {
        IGNVPendingActivityRecord rec = null;
        Enumeration enums = mPendingTable.elements();
        String nextAddr = null;
        String nextAct = null;
        long nextId = -1;

        while (enums.hasMoreElements()) {
            rec = (IGNVPendingActivityRecord) enums.nextElement();
            nextAddr = rec.getAddressee();
            nextAct = rec.getActivityName();
            nextId = rec.getProcessId();

            if ((nextAddr != null) && nextAddr.equals(oldAddressee)) {
                // The activity name is read here without a null check, so a record that has no
                // name will throw.
                if (nextAct.equals(activityName) && (nextId == processId)) {
                    rec.setAddressee(newAddressee);
                }
            }
        }
    }

    /**
     * Lock the queued activity
     *
     * @param username     The user name of who to lock the activity
     * @param until        The expiry date for the lock
     * @param processId    The process ID
     * @param activityName The activity name
     * @exception GNVProcessException    If an error occurs
     */
    public void lockQueuedActivity(String username, long until, long processId,
        String activityName)
        throws GNVProcessException {
        IGNVPendingActivityRecord rec = null;
        Enumeration enums = mPendingTable.elements();
        String nextAct = null;
        long nextId = -1;
        boolean found = false;

        while (enums.hasMoreElements() && !found) {
            rec = (IGNVPendingActivityRecord) enums.nextElement();
            nextAct = rec.getActivityName();
            nextId = rec.getProcessId();

            // This loop stops at the first record whose process id and activity name both match.
            if (nextAct.equals(activityName) && (nextId == processId)) {
                //check the lock date
                Date lockDate = rec.getLockUntil();

                // if the lock date is null, the activity is not locked
                // if the system date is less than the lock date, the activity is locked
                // if the two names match, the activity is locked by the same user
                if ((lockDate == null) ||
                    (System.currentTimeMillis() >= lockDate.getTime()) ||
                    username.equals(rec.getLockedBy())) {
                    rec.setLockedBy(username);
                    rec.setLockUntil(new Date(until));
                    found = true;
                } else {
                    // the task is locked, and has not expired
                    throw new GNVProcessException("rtPROCESS026001");
                }
            }
        }

        // if no activity was found , throw an exception
        if (!found) {
            // When nothing matched, the caller gets an error instead of having the call ignored
            // silently.
            throw new GNVProcessException("rtPROCESS026002");
        }
    }

    /**
     * Unlock the queued activity
     *
     * @param processId    The process ID
     * @param activityName The activity name
     */
    public void unlockQueuedActivity(long processId, String activityName) {
        IGNVPendingActivityRecord rec = null;
        Enumeration enums = mPendingTable.elements();
        String nextAct = null;
        long nextId = -1;

        while (enums.hasMoreElements()) {
            rec = (IGNVPendingActivityRecord) enums.nextElement();
            nextAct = rec.getActivityName();
            nextId = rec.getProcessId();

            // Only the first matching record is unlocked. A missing record is ignored without any
            // error.
            if (nextAct.equals(activityName) && (nextId == processId)) {
                //Remove the lock
                rec.setLockedBy(null);
                rec.setLockUntil(null);
                break;
            }
        }
    }

    /**
     * Get information about a pending activity
     *
     * @param correlationId    The pending correlation Id
     * @return IGNVMessage    The information about the pending activity
     */
    public IGNVMessage getPendingActivityInfo(String correlationId) {
        IGNVMessage infoMsg = null;
        IGNVPendingActivityRecord record = get(correlationId);

        if (record != null) {
            infoMsg = record.getPendingActivityInfo();
        }

        return infoMsg;
    }

    /**
     * get a pending activity input message by correlation Id
     *
     * @param correlationId    The pending correlation Id
     * @return IGNVMessage    The input message of the pending activity
     */
    public IGNVMessage getPendingActivityInputMessage(String correlationId) {
        IGNVMessage returnMsg = null;
        IGNVPendingActivityRecord record = get(correlationId);

        if (record != null) {
            returnMsg = record.getInputMessage();
        }

        return returnMsg;
    }

    /**
     * remove a pending activity record
     *
     * @param correlationId of the record
     * @return pending activity information record
     */
    public IGNVPendingActivityRecord remove(String correlationId) {
        IGNVPendingActivityRecord record = null;

        record = get(correlationId);

        if (record != null) {
            mPendingTable.remove(correlationId);
        }

        return record;
    }

    /**
     * remove a pending activity record
     *
     * @param processId the process id of the record
     * @param activityName the activity name of the record
     * @return pending activity information record
     */
    public IGNVPendingActivityRecord remove(long processId, String activityName) {
        IGNVPendingActivityRecord record = null;

        record = get(processId, activityName);

        if (record != null) {
            // The record is removed under its own stored correlation id. If that id differs from
            // the table key, which includes the prefix, nothing is removed.
            mPendingTable.remove(record.getCorrelationId());
        }

        return record;
    }

    /**
     * add an activity to the activity queue
     *
     * @param correlationId correlationId
     * @param infoMsg activity info message
     * @param inputMsg activity input message
     */
    public void put(String correlationId, IGNVMessage infoMsg,
        IGNVMessage inputMsg) {
        IGNVPendingActivityRecord rec = new GNVPendingActivityRecord(infoMsg,
                inputMsg);

        put(correlationId, rec);
    }

    /**
     * Put a element in the pending queue.
     *
     * @param correlationId    The correlation id
     * @param rec    The pending activity record
     */
    public void put(String correlationId, IGNVPendingActivityRecord rec) {
        // An existing record under the same key is replaced without notice.
        mPendingTable.put(correlationId, rec);
    }
}
