package com.syrorio.b2b.ee.process.rt.api;

/**
 * The IGNVProcessActivityEvent contains information regarding an activity event
 * and its state. An alternative to using this class is to register with the
 * ProcessActivityDefn interface, which has a subset of event callback points.
 */

public interface IGNVProcessActivityEvent {
  /**
   * This will indicate that a particular activity in the process is ready to
   * start executing. But this event is raised before the actual start of the
   * activity.
   */
  public final static int PRE_ACTIVITY_APPLY = 1;

  /**
   * This will indicate that a particular activity in the process has finished
   * executing. But this event is raised when the process is available to process
   * the results produced by the activity.
   */
  public final static int POST_ACTIVITY_APPLY = 2;

  /**
   * This will indicate that some particular activity in the process is ready
   * to start executing. This event is raised before the actual start of that
   * activity.
   */
  public final static int PRE_PROCESS_APPLY = 3;

  /**
   * This will indicate that a particular activity in the process has finished
   * executing. This event is raised when the process is available to process the
   * results produced by the activity.
   */
  public final static int POST_PROCESS_APPLY = 4;

  /**
   * Returns the activity associated with this activity event.
   * @return Activity
   */
  IGNVActivity getActivity();

  /**
   * Sets the activity associated with this activity event.
   * @param activity Activity
   */
  void setActivity(IGNVActivity activity);

  /**
   * Returns the process associated with this activity event.
   * @return Process
   */
  IGNVProcess getProcess();

  /**
   * Sets the process that raised this activity event.
   * @param process Process
   */
  void setProcess(IGNVProcess process);

  /**
   * Sets the type of this activity event like PRE_ACTIVITY_APPLY,
   * POST_ACTIVITY_APPLY, PRE_PROCESS_APPLY, POST_PROCESS APPLY.
   * @param t Event type
   */
  void setType(int t);

  /**
   * Returns the type of this activity event like PRE_ACTIVITY_APPLY,
   * POST_ACTIVITY_APPLY, PRE_PROCESS_APPLY, POST_PROCESS APPLY.
   * @return Activity event type
   */
  int getType();
}
