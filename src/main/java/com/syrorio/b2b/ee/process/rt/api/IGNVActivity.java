/*
 * Contract of one process step: its state and role flags, its message set, its correlation ids and
 * join evaluation, how it is started and given its returned message, and three periods in
 * milliseconds that can fail with a process exception.
 */
package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * An activity (a step) of a process.
 */
public interface IGNVActivity extends IGNVProcessObject {
  int getState();

  void setState(int state);

  boolean isRunning();

  boolean isStartActivity();

  boolean isEndActivity();

  boolean isSynchronous();

  boolean shouldReexecuteOnFailure();

  IGNVMessageSet getMessageSet();

  String getMapPolicy();

  void addCorrelationId(String correlationId);

  /**
   * The join result is an int rather than a boolean, so it can carry more than two outcomes.
   */
  int evaluateJoinCondition() throws GNVProcessException;

  boolean preExecute() throws GNVProcessException;

  void executeNow();

  void performDPE();

  void activityReturn(IGNVMessage message) throws GNVProcessException;

  void terminate();

  long getTimeoutPeriodInMillis() throws GNVProcessException;

  long getRetryDelayInMillis() throws GNVProcessException;

  long getNextAvailablePeriodInMillis() throws GNVProcessException;
}
