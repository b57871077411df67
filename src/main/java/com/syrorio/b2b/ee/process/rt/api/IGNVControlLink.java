package com.syrorio.b2b.ee.process.rt.api;

/**
 * A link that passes control from one activity to the next when its transition condition holds.
 */
public interface IGNVControlLink extends IGNVLink {
  int getState();

  /**
   * The result is given as a boolean, while getState reports an int.
   */
  void setTransitionCondition(boolean result);
}
