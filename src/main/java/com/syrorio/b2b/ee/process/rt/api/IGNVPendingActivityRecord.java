/*
 * A queued activity: fixed ids and names, an addressee and lock that can change, priority and
 * dates, and its input and info messages.
 */
package com.syrorio.b2b.ee.process.rt.api;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * An entry of the pending activity queue: an activity that waits for an addressee.
 */
public interface IGNVPendingActivityRecord {
  long getProcessId();

  String getProcessName();

  String getActivityName();

  String getCorrelationId();

  String getAddressee();

  void setAddressee(String addressee);

  String getPriority();

  Date getCreationDate();

  Date getExpireDate();

  String getLockedBy();

  void setLockedBy(String lockedBy);

  Date getLockUntil();

  void setLockUntil(Date lockUntil);

  IGNVMessage getInputMessage();

  void setInputMessage(IGNVMessage message);

  IGNVMessage getPendingActivityInfo();

  /**
   * Info goes in as a DOM element but is read back as a message.
   */
  void addPendingActivityInfo(Element info);
}
