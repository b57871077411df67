package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * A link that maps data from the messages of one activity to those of another.
 */
public interface IGNVDataLink extends IGNVLink {
  /**
   * A no-argument execute sits beside the execute(boolean) inherited from IGNVLink.
   */
  void execute() throws GNVProcessException;
}
