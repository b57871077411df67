package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;

import org.w3c.dom.Element;

/**
 * The IGNVProcessObject is the common interface for all process runtime
 * objects.
 */

public interface IGNVProcessObject {
  /**
   * Indicates that the cached object should be queried.
   */
  public final static int Q_CACHE = 0;

  /**
   * Indicates that the database instance object should be queried.
   */
  public final static int Q_STORE = 1;

  /**
   * Retrieve the name of the object.
   * @return The name of the object
   */
  String getName();

  /**
   * Write the current state of the object to the parent element.
   * @param parent Element that will contain this object
   * @throws GNVProcessException Thrown if an error occurs
   */
  void writeState(Element parent) throws GNVProcessException;

  /**
   * Read the given state element into the current object.
   * @param parent Element that contains the object
   * @throws GNVProcessException Thrown if an error occurs
   */
  void readState(Element parent) throws GNVProcessException;

  /**
   * Returns the XML representing the process [context, name, version, etc]
   * @return XML representation
   */
  String toXML();

  /**
   * Return the parent process to the current object. If this is a process, it
   * returns itself.
   * @return Parent process
   */
  IGNVProcess getProcess();

  /**
   * Log a message.
   * @param severity Severity of the message among the following values:
   * IBPLog.SEV_INFO, IBPLog.SEV_SEVERE, IBPLog.SEV_WARNING, etc.
   * @param msg Message to be written
   */
  void log(int severity, String msg);

  /**
   * Log a message.
   * @param severity Severity of the message among the following values:
   * IBPLog.SEV_INFO, IBPLog.SEV_SEVERE, IBPLog.SEV_WARNING, etc.
   * @param msg Message to be written
   * @param eventId Unique id for this msg
   */
  void log(int severity, String msg, int eventId);
}
