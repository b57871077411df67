/*
 * Central contract of the process runtime. It versions process definitions, creates processes from
 * a factory and a message, runs them by call or spawn, and reports their state and messages by
 * process id. Activities are executed, returned, retried, timed out and re-executed through it by
 * process id and activity name. It adds and removes three kinds of activity timers by long ids,
 * and it fronts the pending activity queue, whose records are found by correlation id and
 * addressee or by process id and activity name, and are locked, unlocked and reassigned.
 */
package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessVersionEntry;

import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The process engine: starts, runs, times and stores processes and keeps the queue of pending
 * activities.
 */
public interface IGNVEngine {
  void initEngine();

  String getEngineName();

  float getVersion();

  GNVProcessVersionEntry getCurrentActiveVersion(String processName, String processNamespace);

  Element updateProcessVersion(String processName, String context, float version, long expire, Element definition)
      throws GNVProcessException;

  /**
   * Returns a long, the same kind of id that the per-process methods below take as processId.
   */
  long createProcess(GNVXObjectFactory factory, long parentId, String processName, IGNVMessage message)
      throws GNVProcessException;

  void saveProcess(IGNVProcess process) throws GNVProcessException;

  IGNVMessage call(long processId) throws GNVProcessException;

  IGNVMessage spawn(long processId) throws GNVProcessException;

  void terminate(long processId) throws GNVProcessException;

  void terminateSubprocesses(long processId) throws GNVProcessException;

  int getState(long processId) throws GNVProcessException;

  boolean isEngineExecutingProcess(long processId) throws GNVProcessException;

  String getProcessResultMessageName(long processId) throws GNVProcessException;

  void addMessage(long processId, IGNVMessage message) throws GNVProcessException;

  IGNVMessage getMessage(long processId, String messageName) throws GNVProcessException;

  byte[] getMessageContent(long processId, String messageName) throws GNVProcessException;

  void activityExecute(IGNVActivity activity) throws GNVProcessException;

  void activityReturn(long processId, String activityName, IGNVMessage message) throws GNVProcessException;

  /**
   * The timer id travels with the process id and activity name; the add timer methods return ids
   * of this type.
   */
  void activityRetry(long processId, String activityName, long timerId) throws GNVProcessException;

  void activityTimeout(long processId, String activityName, long timerId, String faultDetail) throws GNVProcessException;

  void reexecuteActivity(long processId, String activityName) throws GNVProcessException;

  /**
   * Unlike activityReturn, this declares no process exception.
   */
  void subprocessReturn(long processId, IGNVMessage message);

  void redirectWebServiceReceive(String correlationId, long processId, String processName, String activityName,
      IGNVMessage message) throws GNVProcessException;

  IGNVServiceProvider createServiceProvider(GNVXObjectFactory factory, String providerName, String providerType,
      String targetName) throws GNVProcessException;

  long addActivityTimer(IGNVActivity activity) throws GNVProcessException;

  long addActivityRetryTimer(IGNVActivity activity) throws GNVProcessException;

  long addActivityAvailableTimer(IGNVActivity activity) throws GNVProcessException;

  void removeActivityTimer(long timerId) throws GNVProcessException;

  void removeActivityRetryTimer(long timerId) throws GNVProcessException;

  void removeActivityAvailableTimer(long timerId) throws GNVProcessException;

  void enqueuePendingActivity(IGNVActivity activity, String correlationId, String addressee, IGNVMessage infoMessage,
      IGNVMessage inputMessage) throws GNVProcessException;

  /**
   * There are two lookups of the same records, by correlation id and addressee or by process id
   * and activity name; the remove flag tells whether the record is also taken out.
   */
  IGNVPendingActivityRecord dequeuePendingActivity(String correlationId, String addressee, boolean remove)
      throws GNVProcessException;

  IGNVPendingActivityRecord dequeuePendingActivity(long processId, String activityName, boolean remove)
      throws GNVProcessException;

  Vector getPendingActivitiesForAddressee(String addressee) throws GNVProcessException;

  /**
   * The lock end arrives here as a long, while the record stores it as a Date.
   */
  void lockPendingActivity(String lockedBy, long until, long processId, String activityName) throws GNVProcessException;

  void unlockPendingActivity(long processId, String activityName) throws GNVProcessException;

  void reassignPendingActivities(String fromAddressee, String toAddressee, long processId, String activityName)
      throws GNVProcessException;

  void log(int logLevel, String message);

  void log(int logLevel, IGNVProcess process, int messageType, String objectName, String message);
}
