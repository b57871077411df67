package com.syrorio.b2b.ee.process.rt.api.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.impl.GNVFilterCriteria;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTask;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The process store provides persistence for IGNVProcess objects. The schema of
 * a process store is fixed; you cannot assume that other applications will be
 * permitted to write to the store directly.
 */

public interface IGNVProcessStorage {
  /**
   * Return the next available process id.
   * @return Next available process id
   * @throws GNVProcessException Thrown if an error occurs
   */
  long getNextPID() throws GNVProcessException;

  /**
   * Return the next available timed event id.
   * @return Next timed event id
   * @throws GNVProcessException Thrown if an error occurs
   */
  long getNextTID() throws GNVProcessException;

  /**
   * Adds a timed event to the database
   * @param pid Process Id
   * @param t Timer task for this process
   * @throws GNVProcessException Thrown if an error occurs
   */
  void addTimedEvent(long pid, GNVTimerTask t)
    throws GNVProcessException;

  /**
   * Removes a timed event from the database
   * @param tid Timer task id
   * @throws GNVProcessException Thrown if an error occurs
   */
  void removeTimedEvent(long tid) throws GNVProcessException;

  /**
   * Removes all timed events scheduled for the given process.
   * @param pid Process Id
   * @throws GNVProcessException Thrown if an error occurs
   */
  void removeTimedEvents(long pid) throws GNVProcessException;

  /**
   * Return a vector of timed tasks.
   * @param myEnginesClusteredProcessId Process id
   * @return Vector of timer tasks
   * @throws GNVProcessException Thrown if an error occurs
   */
  Vector getTimedEvents(long myEnginesClusteredProcessId)
    throws GNVProcessException;

  /**
   * Check to see if any of the JDBC connection stuff has changed by
   * looking in the engine metadata table.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void reloadDBInfo() throws GNVProcessException;

  /**
   * Add a new process instance to the database. This will be called directly
   * after process instantiation, therefore the state of the active set of
   * activities will not be set yet. This method should call IGNVProcess.writeState(null)
   * to generate the formatted state document after the process record is
   * created.
   * @param p IGNVProcess object to be added
   * @throws GNVProcessException Thrown if an error occurs
   */
  void addProcess(IGNVProcess p) throws GNVProcessException;

  /**
   * Update the running process instance. This method should call the
   * IGNVProcessObject.writeState(null) method to get the string representation of the current
   * Process instance.
   * @param p IGNVProcess object to be updated
   * @throws GNVProcessException Thrown if an error occurs
   */
  void updateProcess(IGNVProcess p) throws GNVProcessException;

  /**
   * Lock a process instance. In both cases, the lock object is an exclusive
   * lock under the given transaction.
   * @param continueThreadId Id of the thread of the process
   * @param pid Process Id
   * @return Returns the outcome of the lock
   * @throws GNVProcessException Thrown if an error occurs
   */
  boolean lockProcess(int continueThreadId, long pid)
    throws GNVProcessException;

  /**
   * Unlock an already locked process instance. This will be used to set the
   * STATE='RUNNING' to indicate that some other process manager can handle
   * this process.
   * @param pid Process Id
   * @throws GNVProcessException Thrown if an error occurs
   */
  void unlockProcess(long pid) throws GNVProcessException;

  /**
   * Marks the process as being completed
   * @param pid Process Id
   * @throws GNVProcessException Thrown if an error occurs
   */
  void processCompleted(long pid) throws GNVProcessException;

  /**
   * Increments the process instance count for the current process definition.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void incrementProcessInstanceCount() throws GNVProcessException;

  /**
   * Adds a message to the database
   * @param msg Message to be added
   * @throws GNVProcessException Thrown if an error occurs
   */
  void addMessage(IGNVMessage msg) throws GNVProcessException;

  /**
   * Updates a message in the database
   * @param msg Message to be updated
   * @throws GNVProcessException Thrown if an error occurs
   */
  void updateMessage(IGNVMessage msg) throws GNVProcessException;

  /**
   * Get a message from the database
   * @param pid Process Id the message is for
   * @param msgName Name of the message
   * @return Contents of the message
   * @throws GNVProcessException Thrown if an error occurs
   */
  byte[] getMessage(long pid, String msgName) throws GNVProcessException;

  /**
   * This implementation of the queue manager does not require servicing for
   * processing the queue. In a persistent environment, you will most likely
   * want a client to call getRunningProcesses() and poll the result set for
   * a row where ADDRESSEE is null and get the message from the SUBJECT column
   * and progress the corrsponding instance.
   * @return An enumeration of processes that are running
   * @throws GNVProcessException Thrown if an error occurs
   */
  Enumeration getRunningProcesses() throws GNVProcessException;

  /**
   * Return an enumeration of running subprocesses for the given parent process.
   * @param pid Process Id
   * @return An enumeration of processes that are running
   * @throws GNVProcessException Thrown if an error occurs
   */
  Enumeration getRunningSubprocesses(long pid)
    throws GNVProcessException;

  /**
   * Adds a pending activity to the queue manager.
   * @param userRole Addressee
   * @param rec Queue record to be added
   * @throws GNVProcessException Thrown if an error occurs
   */
  void addQueuedActivity(
    String userRole, IGNVPendingActivityRecord rec)
    throws GNVProcessException;

  /**
   * Returns the pending activity record for the user role and activity name.
   * @param userRole User Role
   * @param activityName Activity name
   * @return Queue record for the process instance
   * @throws GNVProcessException Thrown if an error occurs
   */
  IGNVPendingActivityRecord getQueuedActivity(
    String userRole, String activityName)
    throws GNVProcessException;

  /**
   * Returns the pending activity record for the process instance and activity
   * name.
   * @param processInstance Process ID
   * @param activityName Activity name
   * @return Queue record for the process instance
   * @throws GNVProcessException Thrown if an error occurs
   */
  IGNVPendingActivityRecord getQueuedActivity(long processInstance,
    String activityName) throws GNVProcessException;

  /**
   * Reassigns all pending activities from oldUserRole to newUserRole.
   * @param oldUserRole old User Role
   * @param newUserRole new User Role
   * @throws GNVProcessException Thrown if an error occurs
   */
  void reassignQueuedActivities(String oldUserRole,
    String newUserRole) throws GNVProcessException;

  /**
   * Reassigns a specific queued activity from oldUserRole to newUserRole.
   * @param oldUserRole old User Role
   * @param newUserRole new User Role
   * @param processInstance Process Id
   * @param activityName Activity name
   * @throws GNVProcessException Thrown if an error occurs
   */
  void reassignQueuedActivity(String oldUserRole,
    String newUserRole, long processInstance,
    String activityName) throws GNVProcessException;

  /**
   * Returns a vector of all pending activities for the user role.
   * @param userRole User Role
   * @return vector of all pending activities for the user role.
   * @throws GNVProcessException Thrown if an error occurs
   */
  Vector getQueuedActivitiesForAddressee(String userRole)
    throws GNVProcessException;

  /**
   * Removes a queued activity for user with user Role.
   * @param userRole User Role
   * @param activityName Activity Name
   * @throws GNVProcessException Thrown if an error occurs
   */
  void removeQueuedActivity(String userRole,
    String activityName) throws GNVProcessException;

  /**
   * Removes a queued activity for the process Instance.
   * @param processInstance Process Id
   * @param activityName Activity Name
   * @throws GNVProcessException Thrown if an error occurs
   */
  void removeQueuedActivity(long processInstance,
    String activityName) throws GNVProcessException;

  /**
   * Removes all queued activities for the process Instance.
   * @param processInstance Process Id
   * @throws GNVProcessException Thrown if an error occurs
   */
  void removeQueuedActivities(long processInstance) throws GNVProcessException;

  /**
   * Locks an activity and marks it with the updated updated and locked time.
   * @param userRole User Role
   * @param processInstance Process Instance
   * @param threadId Thread Id
   * @param activityName Activity Name
   * @throws GNVProcessException Thrown if an error occurs
   */
  void lockQueuedActivity(String userRole, long processInstance,
    long threadId, String activityName) throws GNVProcessException;

  /**
   * Unlocks a queued activity.
   * @param processInstance Process Instance
   * @param activityName Activity Name
   * @throws GNVProcessException Thrown if an error occurs
   */
  void unlockQueuedActivity(long processInstance, String activityName)
    throws GNVProcessException;

  /**
   * Log a message.
   * @param processInstance Process Id
   * @param procContext Process context
   * @param msg Message to be added
   * @param sev Severity of the message among the following values:
   * IBPLog.SEV_INFO, IBPLog.SEV_SEVERE, IBPLog.SEV_WARNING, etc.
   * @throws GNVProcessException Thrown if an error occurs
   */
  void log(
    long processInstance, String procContext, String msg,
    int sev) throws GNVProcessException;

  /**
   * Log a message with stack trace information attached.
   * @param processInstance Process Id
   * @param procContext Process context
   * @param msg Message to be added
   * @param sev Severity of the message among the following values:
   * IBPLog.SEV_INFO, IBPLog.SEV_SEVERE, IBPLog.SEV_WARNING, etc.
   * @param evtid Task Id
   * @param stackTrace Stack trace
   * @throws GNVProcessException Thrown if an error occurs
   */
  void log(
    long processInstance, String procContext, String msg,
    int sev, int evtid, String stackTrace)
    throws GNVProcessException;

  /**
   * Return the current database type
   * @return Current database type
   */
  String getType();

  /**
   * Return the JDBC driver name, if one is used
   * @return JDBC driver name
   */
  String getDBDriver();

  /**
   * Return the JDBC URL, if one is used
   * @return JDBC URL
   */
  String getDBURL();

  /**
   * Appends database info
   * @param parent Parent element containing the database info
   * @return Returns the appended database info
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document appendDBInfo(Element parent)
    throws GNVProcessException;

  /**
   * Returns a document containing database info for this engine. This
   * containts basic stats on the various process instance tables like
   * count, min created date, etc.
   * @param createdStartDate The user provided start date or null
   * @param createdEndDate The user provided end date or null
   * @param criteria The filter criteria
   * @param parent The engine
   * @return Returns the appended document
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getProcessStatsDoc(int createdStartDate,
    int createdEndDate, GNVFilterCriteria criteria, IGNVEngine parent)
    throws GNVProcessException;

  /**
   * Returns the process list into a document.
   * @param createdStartDate The user provided start date or null
   * @param createdEndDate The user provided end date or null
   * @param criteria The filter criteria maintained in the filter object trapped
   *          from the defined params elements.
   * @param processName An optional parameter. This may contain a formal process
   *          name or null.
   * @return Returns the process list xml document
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getProcessListDoc(int createdStartDate, int createdEndDate,
    GNVFilterCriteria criteria, String processName) throws GNVProcessException;

  /**
   * Returns the process detail into a document.
   * @param criteria The filter criteria maintained in the filter object trapped
   *          from the define params elements.
   * @return Returns the process detail xml doc.
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getProcessDetailDoc(GNVFilterCriteria criteria)
    throws GNVProcessException;

  /**
   * Returns activity queue statistics into a document.
   * @return Returns the queue statistics xml doc.
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getQueueStatisticsDoc() throws GNVProcessException;

  /**
   * Returns activity queue status into a document.
   * @param createdStartDate The user provided start date or null
   * @param createdEndDate The user provided end date or null
   * @param criteria The filter criteria maintained in the filter object trapped
   *          from the defined params elements.
   * @return Returns the queue statistics xml doc.
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getQueueStatusDoc(int createdStartDate,
    int createdEndDate, GNVFilterCriteria criteria)
    throws GNVProcessException;

  /**
   * Returns the engine log information into a document.
   * @param createdStartDate The user provided start date or null
   * @param createdEndDate The user provided end date or null
   * @param criteria The filter criteria maintained in the filter object trapped
   *          from the defined params elements.
   * @return The engine log information into a document.
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document getEngineLogDoc(int createdStartDate, int createdEndDate,
    GNVFilterCriteria criteria) throws GNVProcessException;

  /**
   * Deletes the process information from the database.
   * @param criteria The filter criteria maintained in the filter object trapped
   *          from the defined params elements.
   * @return Returns the set of process identifiers for the delete process
   * @throws GNVProcessException Thrown if an error occurs
   */
  Document deleteProcessInfo(GNVFilterCriteria criteria)
    throws GNVProcessException;

  /**
   * Returns the context associated with a process id from the date store. This
   * is utilzed in the engine inquiry mechanism.
   * @param processId Process Id
   * @return Returns the context from the datastore.
   * @throws GNVProcessException Thrown if an error occurs
   */
  String getContextForProcess(long processId)
    throws GNVProcessException;

  /**
   * Returns a hash table containing active versions for defined processes.
   * @return Hash table containing active versions for defined processes
   * @throws GNVProcessException Thrown if an error occurs
   */
  HashMap getProcessActiveVersions() throws GNVProcessException;

  /**
   * Either updates or adds the process version definition to the database.
   * This must check for the existance of the process definition and perform an
   * update or add accordingly.
   * @param context Process context
   * @param processName Process name
   * @param version Version
   * @param expiration Expiry date
   * @param md5 MD5 hash of the process definition
   * @param processDef Process definition
   * @throws GNVProcessException Thrown if an error occurs
   */
  void addProcessVersionDefinition(String context, String processName,
    float version, long expiration, String md5, Element processDef)
    throws GNVProcessException;

  /**
   * Updates the process defintion with the given version and context.
   * @param context Process context
   * @param processName Process name
   * @param version Version
   * @param expiration Expiry date
   * @param md5 MD5 hash of the process definition
   * @param processDef Process definition
   * @throws GNVProcessException Thrown if an error occurs
   */
  void updateProcessVersionDefinition(String context, String processName,
    float version, long expiration, String md5, Element processDef)
    throws GNVProcessException;

  /**
   * Returns the process defintion with the given version.
   * @param context Process context
   * @param processName Process name
   * @param version Version
   * @return Returns the process definition
   * @throws GNVProcessException Thrown if an error occurs
   */
  Element getProcessDefinition(String context, String processName, float version)
    throws GNVProcessException;

  /**
   * Returns the process defintion checksum with the given version.
   * @param context Process context
   * @param processName Process name
   * @param version Version
   * @return The process defintion checksum with the given version.
   * @throws GNVProcessException Thrown if an error occurs
   */
  String getProcessDefinitionMD5(String context, String processName,
    float version) throws GNVProcessException;

  /**
   * Updates the expire field for the process defintion with the given version.
   * @param pName Process name
   * @param pContext Process context
   * @param expire Expiry date
   * @param pVersion Version
   * @throws GNVProcessException Thrown if an error occurs
   */
  void setProcessVersionExpiry(String pName, String pContext, long expire,
    float pVersion) throws GNVProcessException;

  /**
   * Updates the process version isActive flag for the process defintion with
   * the given version.
   * @param pName Process name
   * @param pContext Process context
   * @param pVersion Version
   * @throws GNVProcessException Thrown if an error occurs
   */
  void setActiveProcessVersion(String pName, String pContext, float pVersion)
    throws GNVProcessException;

  /**
   * Add the engine to the database cluster.
   * @param enginekey Key for the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void addEngineToCluster(String enginekey)
    throws GNVProcessException;

  /**
   * Remove the engine from the database cluster.
   * @param enginekey Key for the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public String removeEngineFromCluster(String enginekey)
    throws GNVProcessException;

  /**
   * Set the engine start time in the cluster database. This is done by setting
   * the ENGINE_START_TIME column in the database
   * @param enginekey Key for the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void setClusteredEngineStartTime(String enginekey) throws
      GNVProcessException;

  /**
   * Set the engine shutdown time in the cluster database. This is done by
   * setting the SHUTDOWN_TIME column in the database
   * @param enginekey Key for the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void setClusteredEngineShutdownTime(String enginekey)
    throws GNVProcessException;

  /**
   * Set the engine heartbeat timestamp in the cluster database. This is done by
   * setting the HEARTBEAT column in the database.
   * @param enginekey Key for the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void setClusteredEngineHeartbeat(String enginekey)
    throws GNVProcessException;

  /**
   * This method cleans up any processes that were marked as simple clustered or
   * fully clustered and then checks the redirected receives table for receive
   * activity entries.
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void cleanClusteredProcesses() throws GNVProcessException;

  /**
   * Returns the value of the HEARTBEAT_TIMEOUT DBMD parameter which indicates
   * the number of seconds missed from a scheduled heartbeat before an engine
   * should be treated as down.
   * @return the value of the HEARTBEAT_TIMEOUT DBMD parameter
   */
  public long getHeartbeatTimeout() throws GNVProcessException;

  /**
   * Returns the value of the ORPHANED_PROCESS DBMD parameter which indicates
   * the number of seconds to wait before reassigning processes that have not
   * been updated.
   * @return returns the value of the ORPHANED_PROCESS DBMD parameter
   */
  public long getOrphanedProcess() throws GNVProcessException;

  /**
   * Reassigns a process back to the engine by updating the ENGINE field in
   * GNVPROCESS table to the correct engine (by engineName passed in).
   * @param engineName key of the engine (name of the deployment)
   * @param processid id of the process definition
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void assignProcessToEngine(String engineName, long processid)
    throws GNVProcessException;

  /**
   * Retrieves any receive activities which has been redirected because of
   * orchestration level clustering.
   * @param engineName key of the engine (name of the deployment)
   * @return list of redirected activities
   * @throws GNVProcessException Thrown if an error occurs
   */
  public Enumeration getRedirectedReceives(String engineName)
    throws GNVProcessException;

  /**
   * Method removes a redirected receive by process instance and activity name.
   *
   * @param pid process identifier
   * @param activityToRemove name of the receive activity
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void removeRedirectedReceive(long pid, String activityToRemove)
    throws GNVProcessException;

  /**
   * Checks the database to see if a given engine is running a given process by
   * process id.
   * @param engine key of the engine (name of the deployment)
   * @param pid id of the given process definition
   * @return true if the engine is running the given process
   * @throws GNVProcessException Thrown if an error occurs
   */
  public boolean isEngineExecutingProcess(String engine, long pid)
    throws GNVProcessException;

  /**
   * Adds a redirect entry to the receive redirect table so this receive
   * activity, when executed, will be propagated to the described node group
   * destination.
   * @param sourceNode the target clustered engine
   * @param pid the process definition id
   * @param activityname the activity name in the receive activity table
   * @param fromRole the receive activity from role
   * @param message the received message
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void addReceiveRedirect(String sourceNode, long pid,
    String activityname, String fromRole, IGNVMessage message)
    throws GNVProcessException;

  /**
   * Checks the database for the given engine (deployment name) to see if it's a
   * member of the clustered engine pool.
   * @param enginekey key of the engine (name of the deployment)
   * @return true if the engine is defined in the database
   * @throws GNVProcessException Thrown if an error occurs
   */
  public boolean isEngineInCluster(String enginekey)
    throws GNVProcessException;

  /**
   * Queries the database for the newest HEARTBEAT time stamp and returns it to
   * the caller.
   * @return heartbeat time stamp in milliseconds.
   * @throws GNVProcessException thrown if an error occurs
   */
  public long getHeartbeatTime() throws GNVProcessException;

  /**
   * Queries the database for processes that are executing on a given engine
   * (deployment name) and returns them as an enumeration
   * @param enginekey key of the engine (name of the deployment)
   * @return an enumeration of processids, empty if none executing
   */
  public Enumeration getEngineProcesses(String enginekey)
    throws GNVProcessException;

  /**
   * Appends the list of clustered engine information to the passed document.
   * @param document document to append information to
   * @throws GNVProcessException Thrown if an error occurs
   */
  public Document appendClusterInfo(Element document)
    throws GNVProcessException;

  /**
   * Method to update the the Heartbeat Properties table with updated information.
   * @param heartbeat timeout value for hearbeat
   * @param ophphanedProcess value for orphaned processes
   * @throws GNVProcessException thrown if an error occurs
   */
  public void setHeartbeatProperties(long heartbeat, long ophphanedProcess)
    throws GNVProcessException;

  /**
   * Updates the engine name recorded for processes.
   * @param engineName Name of the engine
   * @throws GNVProcessException Thrown if an error occurs
   */
  public void updateProcessEngineName(String engineName) throws
    GNVProcessException;

  /**
   * Returns Heartbeat Factor Value to the calling method.
   * @return Returns the values of HEARTBEAT_FACTOR cell.
   * @throws GNVProcessException Thrown if an error occurs
   */
  public long getHeartbeatFactor() throws GNVProcessException;

}
