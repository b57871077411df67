package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.impl.GNVProcessActivityEvent;

/**
 * A process activity listener is a user exit that can intercept executing
 * activities for each process type. This is an alternative to using the
 * process plugins, which applies listeners to a generic process type. An
 * implementation should just implement this interface, and register with the
 * service providers for that process.
 */

public interface IGNVProcessActivityListener {
  /**
   * This method is called from a process to notify of a process activity
   * event.
   * @param event The process activity event being fired
   * @return Returns false to abort further execution; otherwise continue with the
   *         next event.
   */
  boolean activityEvent(GNVProcessActivityEvent event);
}
