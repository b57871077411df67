/*
 * Defines the contract for a process message that exposes a DOM Document of named part elements,
 * tied to a process id and message type. It can be queried by XPath in the context of a component,
 * filled through a map, and serialized either as an XML string or into a caller-supplied parent
 * element.
 */
package com.syrorio.b2b.ee.process.rt.api;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVComponent;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A message of a process: an XML document made of named parts.
 */
public interface IGNVMessage {
  String getName();

  long getProcessId();

  int getMessageType();

  Document getDocument();

  Element getPart(String name);

  void setPart(String name, Element part);

  List getPartList();

  Date getCreationDate();

  void setCreationDate(Date date);

  boolean isPersisted();

  void setPersisted(boolean persisted);

  boolean hasXPath(GNVComponent comp, String xpath) throws GNVProcessException;

  /**
   * Returns the raw XPath result as an Object, whereas evaluateXPath yields a String.
   */
  Object evaluateObjectXPath(GNVComponent comp, String xpath) throws GNVProcessException;

  String evaluateXPath(GNVComponent comp, String xpath) throws GNVProcessException;

  void applyMap(GNVComponent comp, IGNVMap map, boolean ignore) throws GNVProcessException;

  String toXML();

  void writeState(Element parent) throws GNVProcessException;
}
