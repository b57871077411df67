package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * Evaluates the join condition of an activity over the states of its incoming links.
 */
public interface IGNVJoinConditionEvaluator {
  void addVariable(String name, Object value);

  /**
   * Returns an int code like IGNVCondition.evaluate.
   */
  int evaluate(String condition, boolean evalImmediate) throws GNVProcessException;
}
