package com.syrorio.b2b.ee.process.rt.api;

/**
 * This condition evaluates to apply or not apply on the bases of criteria
 * a condition can evaluate, like a decision or mandatory link.
 */

public interface IGNVTransitionCondition extends IGNVCondition {
  /**
   * Returns the associated control link for this transition condition.
   * @return IGNVControlLink object
   */
  IGNVControlLink getControlLink();
}
