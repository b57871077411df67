package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

/**
 * A map of a data link: copies a message, part or field to another.
 */
public interface IGNVMap {
  /**
   * Each get method has a has method that tells whether that side of the map names a message, part
   * or field.
   */
  String getSourceMessage();

  boolean hasSourceMessage();

  String getTargetMessage();

  boolean hasTargetMessage();

  String getSourcePart();

  boolean hasSourcePart();

  String getTargetPart();

  boolean hasTargetPart();

  String getSourceField();

  boolean hasSourceField();

  String getTargetField();

  boolean hasTargetField();

  /**
   * Reports its outcome as a boolean and may throw GNVProcessException.
   */
  boolean execute() throws GNVProcessException;
}
