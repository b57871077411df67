package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * A condition of a process object.
 */
public interface IGNVCondition extends IGNVProcessObject {
  String getCondition();

  /**
   * Evaluation yields an int code, and setResult maps a boolean onto such a code.
   */
  int evaluate() throws GNVProcessException;

  int setResult(boolean result);
}
