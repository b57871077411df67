package com.syrorio.b2b.ee.process.rt.api;

/**
 * The IGNVProcessEvent contains information regarding a process event and its
 * state. An alternative to using this class is to register with the
 * IGNVProcessDefn interface, which has a subset of event callback points.
 */

public interface IGNVProcessEvent {
  /**
   * Type of event: Process transition event is triggered.
   */
  public final static int T_PROCESS_STATE_CHANGE = 0;

  /**
   * Type of event: Activity transition event is triggered.
   */
  public final static int T_ACTIVITY_STATE_CHANGE = 1;

  /**
   * Type of event: Control link state change.
   */
  public final static int T_CONTROLLINK_STATE_CHANGE = 2;

  /**
   * Returns the currently running process
   * @return Process that is running
   */
  IGNVProcess getProcess();

  /**
   * Returns the Process or sub-object that raised an event.
   * @return Process object
   */
  IGNVProcessObject getOwner();

  /**
   * Returns the type of event among the following values:
   * IGNVProcessEvent.T_PROCESS_STATE_CHANGE,
   * IGNVProcessEvent.T_ACTIVITY_STATE_CHANGE,
   * IGNVProcessEvent.T_CONTROLLINK_STATE_CHANGE.
   * @return Returns the type of process event
   */
  int getEventType();

  /**
   * For state change events, this will return the new state of the object among
   * the following values:
   * IGNVProcess.S_NOTEXISTINGYET,
   * IGNVProcess.S_RUNNING,
   * IGNVProcess.S_SUSPENDED,
   * IGNVProcess.S_NOTEXISTINGANYMORE. For control links, the value can be
   * IGNVCondition.FALSE, IGNVCondition.TRUE, or IGNVCondition.FALSE_DEAD. Note
   * that the new state can be the same as the old state.  For
   * T_CONTROLLINK_STATE_CHANGE type of event the following constants are also
   * available:
   * IGNVCondition.FALSE - control link evaluates to false
   * IGNVCondition.TRUE - control link evaluates to true
   * IGNVCondition.FALSE_DEAD - control link evaluates to false and the entire
   * block of activities immediately downstram gets dead.
   * @return Returns the state of the event triggered
   */
  int getState();
}
