package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * A link from a source activity to a target activity.
 */
public interface IGNVLink extends IGNVProcessObject {
  IGNVActivity getSourceActivity();

  String getSourceActivityName();

  IGNVActivity getTargetActivity();

  String getTargetActivityName();

  /**
   * The boolean is passed through as loop on every execution of the link.
   */
  void execute(boolean loop) throws GNVProcessException;
}
