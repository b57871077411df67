package com.syrorio.b2b.ee.process.rt.api;

import java.util.Enumeration;

/**
 * Holds the messages of a process by name.
 */
public interface IGNVMessageManager {
  /**
   * Returns a String rather than the message itself.
   */
  String addMessage(IGNVMessage message);

  IGNVMessage getMessage(String name);

  Enumeration getMessages();

  boolean hasMessage(String name);

  void removeMessage(String name);

  void removeAllMessages();
}
