package com.syrorio.b2b.ee.process.rt.api;

/**
 * The names of the input and output messages of an activity.
 */
public interface IGNVMessageSet extends IGNVProcessObject {
  /**
   * Only message names are held here, not the messages.
   */
  String getInputMessage();

  void setInputMessage(String message);

  String getOutputMessage();

  void setOutputMessage(String message);
}
