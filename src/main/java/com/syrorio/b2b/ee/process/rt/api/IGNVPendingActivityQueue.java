/*
 * Pending activity records, reached either by correlation id or by process id plus activity name.
 * put files two messages under a correlation id, get reads and remove takes out records, and
 * records can be listed and reassigned by addressee.
 */
package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

import java.util.Vector;

/**
 * The queue of activities that wait for an addressee.
 */
public interface IGNVPendingActivityQueue {
  void put(String correlationId, IGNVMessage infoMessage, IGNVMessage inputMessage);

  IGNVPendingActivityRecord get(String correlationId);

  IGNVPendingActivityRecord get(long processId, String activityName);

  IGNVPendingActivityRecord remove(String correlationId);

  IGNVPendingActivityRecord remove(long processId, String activityName);

  Vector getRecordsForAddressee(String addressee);

  void reassignRecords(String oldAddressee, String newAddressee, long processId, String activityName);

  /**
   * Only locking declares a process exception; unlocking cannot fail this way.
   */
  void lockQueuedActivity(String lockedBy, long until, long processId, String activityName) throws GNVProcessException;

  void unlockQueuedActivity(long processId, String activityName);
}
