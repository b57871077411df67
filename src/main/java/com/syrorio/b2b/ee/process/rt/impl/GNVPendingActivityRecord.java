package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One pending activity, filled either from the PendingActivity part of an info message or from
 * explicit values.
 */
public class GNVPendingActivityRecord
    implements IGNVPendingActivityRecord {
    IGNVMessage mInputMessage = null;

    // instance fields for the pending activity
    protected String msActivityName;
    protected long mProcessId = -1;
    protected String msProcessName;
    protected String msCorrelationId;
    protected String msAddressee;
    protected String msPriority;
    protected Date mCreationDate;

    //this is exposed as TimeToLive in the info message
    //it is always viewed as an expiration date
    protected Date mExpireDate;
    protected String msLockedBy;
    protected Date mdLockUntil;

    /**
     * constructor
     */
    public GNVPendingActivityRecord(IGNVMessage infoMessage,
        IGNVMessage inputMessage) {
        // intialize this object from the info message
        parseDoc(infoMessage);
        // If the info message has no PendingActivity part, every field keeps its default and the
        // process id stays at -1.
        setInputMessage(inputMessage);
    }

    /**
     * create a pending activity record
     *
     * @param processId the process ID
     * @param processName the process name
     * @param activityName ths activity name
     * @param correlationId the correlation ID
     * @param addressee the addressee
     * @param priority the priority
     * @param creationDate the creation date
     * @param expirationDate the expiration date
     * @param lockedBy the userid lock owner
     * @param lockUntil the date till which the lock will hold
     * @param inputMsg the input message for the activity
     */
    public GNVPendingActivityRecord(long processId, String processName,
        String activityName, String correlationId, String addressee,
        String priority, Date creationDate, Date expirationDate,
        String lockedBy, Date lockUntil, IGNVMessage inputMsg) {
        mProcessId = processId;
        msActivityName = activityName;
        msCorrelationId = correlationId;
        msAddressee = addressee;
        msPriority = priority;
        mExpireDate = expirationDate;
        mCreationDate = creationDate;
        msProcessName = processName;
        msLockedBy = lockedBy;
        mdLockUntil = lockUntil;
        setInputMessage(inputMsg);
    }

    /**
     * build the pending activity info message
     *
     * @return IGNVMessage the pending activity info message
     */
    public IGNVMessage getPendingActivityInfo() {
        // create the info document
        Document doc =
            createPendingActivityInfoDoc(getActivityName(), getProcessId(),
                getProcessName(), getCorrelationId(), getAddressee(),
                getPriority(), getCreationDate(), getExpireDate(),
                getLockedBy(), getLockUntil());

        // create the info message
        return (new GNVMessage(getProcessId(), "", -1, doc));
    }

    public void addPendingActivityInfo(Element elem) {
        Element e = GNVBase.createSubElement(elem, "PendingActivity");

        GNVBase.createSubElement (e, "ProcessID", "" +getProcessId());
        GNVBase.createSubElement (e, "QueueDate",
            (getCreationDate() == null ? "" : GNVStringUtil.getDateString(getCreationDate())));

        GNVBase.createSubElement (e, "ActivityName", getActivityName());
        GNVBase.createSubElement (e, "ProcessName", (getProcessName() == null ? "" : getProcessName()));
        GNVBase.createSubElement (e, "CorrelationID", getCorrelationId());
        GNVBase.createSubElement (e, "Addressee", getAddressee());
        GNVBase.createSubElement (e, "Priority", getPriority());
        GNVBase.createSubElement (e, "TimeToLive",
            (getExpireDate() == null ? "" : GNVStringUtil.getDateString(getExpireDate())));

        // A lock that has expired is written out as empty LockedBy and LockedUntil elements, so
        // readers see the activity as unlocked.
        if ((getLockUntil () == null) || (System.currentTimeMillis() >= (getLockUntil().getTime())) ) {
            // If the current date is greater than this date, then this task is unlocked
                GNVBase.createSubElement (e, "LockedBy");
                GNVBase.createSubElement (e, "LockedUntil");
        }
        else {
            GNVBase.createSubElement (e, "LockedBy", getLockedBy());
            GNVBase.createSubElement (e, "LockedUntil",
                                 GNVStringUtil.getDateString(getLockUntil()));
        }
    }

    /**
     * Builds the pending activity info document.
     * This function handles the string translation for the values
     *
     * @param activityName    Activity Name
     * @param processId    Process ID
     * @param processName    Process Name
     * @param correlationId    Correlation Id
     * @param addressee    Addressee
     * @param priority    Priority
     * @param creationDate    Creation Date
     * @param expireDate    Expiration Date
     * @param lockedBy      LockedBy
     * @param lockUntil    LockUntil
     *
     * @return Document    The Info message Document
     */
    public static Document createPendingActivityInfoDoc(String activityName,
        long processId, String processName, String correlationId,
        String addressee, String priority, Date creationDate, Date expireDate,
        String lockedBy, Date lockUntil) {
        Document doc = GNVXMLFactory.createDocument();
        Element docElem = doc.createElement("MESSAGE");
        doc.appendChild(docElem);

        Element elem = GNVBase.createSubElement(docElem,
                "PendingActivity");
        GNVBase.createSubElement (elem, "ProcessID", "" + processId);
        GNVBase.createSubElement (elem, "QueueDate",
            (creationDate == null ? "" : GNVStringUtil.getDateString(creationDate)) );
        GNVBase.createSubElement (elem, "ActivityName", activityName);
        GNVBase.createSubElement (elem, "ProcessName", (processName == null ? "" : processName));
        GNVBase.createSubElement (elem, "CorrelationID", correlationId);
        GNVBase.createSubElement (elem, "Addressee", addressee);
        GNVBase.createSubElement (elem, "Priority", (""+priority));
        GNVBase.createSubElement (elem, "TimeToLive",
            (expireDate == null ? "" : GNVStringUtil.getDateString(expireDate)) );

        // if the current date is greater than lockUntil, or lockUntil is null clear the data
        boolean bLocked = false;
        // Same rule as addPendingActivityInfo: the lock is shown only while lockUntil is still in
        // the future.
        if ( (lockUntil != null) && (lockUntil.getTime() > System.currentTimeMillis()) ) {
            bLocked = true;
        }

        GNVBase.createSubElement (elem, "LockedBy", bLocked ? lockedBy : "");
        GNVBase.createSubElement (elem, "LockedUntil", bLocked ?
                                  GNVStringUtil.getDateString(lockUntil) : "");

        return doc;
    }

    /**
     * get the activity input message
     *
     * @return IGNVMessage The input message for the activity
     */
    public IGNVMessage getInputMessage() {
        return mInputMessage;
    }

    /**
     * get the activity name
     *
     * @return the activity name
     */
    public String getActivityName() {
        return msActivityName;
    }

    /**
     * get the process id
     *
     * @return the process id
     */
    public long getProcessId() {
        return mProcessId;
    }

    /**
     * get the process name
     *
     * @return the process name
     */
    public String getProcessName() {
        return msProcessName;
    }

    /**
     * get the Correlation ID
     *
     * @return the correlation ID
     */
    public String getCorrelationId() {
        return msCorrelationId;
    }

    /**
     * get the addressee for the activity
     *
     * @return the addressee for the activity
     */
    public String getAddressee() {
        // we surpress null to be an empty string
        if (msAddressee == null) {
            return "";
        }

        return msAddressee;
    }

    /**
     * Sets the addressee for the activity
     *
     * @param addressee The addressee for the activity
     */
    public void setAddressee(String addressee) {
        msAddressee = addressee;
    }

    /**
     * get the priority for the activity
     *
     * @return the priority for the activity
     */
    public String getPriority() {
        // we surpress null to be an empty string
        if (msPriority == null) {
            return "";
        }

        return msPriority;
    }

    /**
     * this method gets the crearion date for the record
     *
     * @return the creation date of the record
     */
    public Date getCreationDate() {
        return mCreationDate;
    }

    /**
     * get the expiration date for the record
     *
     * @return the expiration date of the record
     */
    public Date getExpireDate() {
        return mExpireDate;
    }


    /**
     * get the User Id for who has locked the pending activity
     *
     * @return the User Id
     */
    public String getLockedBy() {
        return msLockedBy;
    }


    /**
     * sets the User Id for who has locked the pending activity
     *
     * @param lockedBy    The User Id
     */
    public void setLockedBy(String lockedBy) {
        msLockedBy = lockedBy;
    }

    /**
     * gets the Lock expiration date for the pending activity record
     *
     * @return the Lock expiration date
     */
    public Date getLockUntil() {
        return mdLockUntil;
    }


    /**
     * sets the lock expiration date for the activity
     *
     * @param lockUntil    The expiration date for the lock on the record
     */
    public void setLockUntil(Date lockUntil) {
        mdLockUntil = lockUntil;
    }


    /**
     * Sets the input Message for the activity
     *
     * @param inputMsg The message to set
     */
    public void setInputMessage(IGNVMessage inputMsg) {
        mInputMessage = inputMsg;
    }

        /**
        * This method collects the attribute data from a GNVMessage
        * object and sets them in the member variables.
        *
        * @param message The message instance
        */
   protected void parseDoc(IGNVMessage message) {
        // retrieve attributes of the pending activity message part
        Element pendingElement = message.getPart("PendingActivity");
        if (pendingElement == null) {
            return;
        }

        String strTmp = GNVBase.getSubElementString (pendingElement, "ActivityName",
                                              "");
        msActivityName = strTmp;
        
        // ProcessID and the dates are read without a default, so a missing element returns null
        // and the field is left unchanged.
        strTmp = GNVBase.getSubElementString (pendingElement, "ProcessID");
        if (strTmp != null && strTmp.trim().length() > 0) {
            try {
                mProcessId = Long.parseLong(strTmp);
            }
            catch(NumberFormatException nfex) {
            }
        }

        strTmp = GNVBase.getSubElementString (pendingElement, "ProcessName",
                                              "");
        msProcessName = strTmp;
        
        strTmp = GNVBase.getSubElementString (pendingElement, "CorrelationID",
                                              "");
        msCorrelationId = strTmp;
        
        strTmp = GNVBase.getSubElementString (pendingElement, "Addressee",
                                              "");
        msAddressee = strTmp;
        
        strTmp = GNVBase.getSubElementString (pendingElement, "Priority",
                                              "");
        msPriority = strTmp;
        
        strTmp = GNVBase.getSubElementString (pendingElement, "QueueDate");
        if (strTmp != null && strTmp.trim().length() > 0) {
            try {
                mCreationDate = GNVStringUtil.getDate (strTmp);
            }
            catch (GNVException ex) {
                ex.printStackTrace();
            }
        }
        
        strTmp = GNVBase.getSubElementString (pendingElement, "TimeToLive");
        if (strTmp != null && strTmp.trim().length() > 0) {
            try {
                // TimeToLive holds the absolute expiration date, as written by this class.
                mExpireDate = GNVStringUtil.getDate (strTmp);
            }
            catch (GNVException ex) {
                ex.printStackTrace();
            }
        }
        
        strTmp = GNVBase.getSubElementString (pendingElement, "LockedBy",
                                              "");
        msLockedBy = strTmp;
        
        strTmp = GNVBase.getSubElementString (pendingElement, "LockedUntil");
        if (strTmp != null && strTmp.trim().length() > 0) {
            try {
                mdLockUntil = GNVStringUtil.getDate (strTmp);
            }
            catch (GNVException ex) {
                ex.printStackTrace();
            }
        }
    }
}
