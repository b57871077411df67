package com.syrorio.b2b.ee.process.rt.api;

/**
 * A process listener is a user exit that can intercept executing processes
 * within a process component. This is an alternative to using the process
 * plugins, which applies listeners to a generic process type. An implementation
 * should just implement this interface, and register with the service providers
 * for that process.
 */
public interface IGNVProcessListener {
  /**
   * This method is called from a process to notify of a process event.
   * @param e The process event being fired
   */
  void processEvent(IGNVProcessEvent e);
}
