package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.impl.GNVTimerTask;

/**
 * This implementation should be used by any implementation that needs to
 * maintain a timer portable across all EJB Containers.
 */

public interface IGNVTimer {
  /**
   * Adds a Process Epoch to the list of timed events that are maintained.
   * @param pid Process ID
   * @param event GNVTimer task to be added
   */
  void add(long pid, GNVTimerTask event);

  /**
   * Returns the timer task that is scheduled for a process.
   * @param pid Process ID
   * @return GNVTimer task that is scheduled
   */
  GNVTimerTask getTimerTask(long pid);

  /**
   * Cancels the timer task for a process.
   * @param pid Process ID
   */
  void cancel(long pid);

  /**
   * Stops the timer
   */
  void stop();
}
