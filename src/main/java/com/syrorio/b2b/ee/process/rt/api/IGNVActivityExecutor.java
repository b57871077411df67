/*
 * Runs an activity's work within a process: execute receives the input message, and activityReturn
 * receives a returned message and yields a message.
 */
package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

import org.w3c.dom.Element;

/**
 * Carries out the work of an activity.
 */
public interface IGNVActivityExecutor {
  void execute(IGNVProcess process, IGNVActivity activity, IGNVMessage message) throws GNVProcessException;

  IGNVMessage activityReturn(IGNVProcess process, IGNVActivity activity, IGNVMessage message)
      throws GNVProcessException;

  boolean isComplete();

  void setComplete(boolean complete);

  void interrupt();

  boolean isInterrupted();

  /**
   * State is kept under a DOM element the caller supplies, read and written as a pair.
   */
  void readState(Element parent) throws GNVProcessException;

  void writeState(Element parent) throws GNVProcessException;
}
