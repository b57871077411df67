package com.syrorio.b2b.rt;

import java.util.Vector;

/**
 * IGNVXMLDocLists is an interface that is used for determining what the external
 * IDs that the GNVXObject has within it.  Only XMLResources and extensions to it
 * have the ability to reside within these docs and have them accessed from external
 * IDs.  This allows solution designers to determine information about the Object
 * without having to read the map and its size.
 *
 */
public interface IGNVXMLDocLists {

  //Retrieves the Vector of the output external IDs for this GNVXObject
  public Vector getOutputExtIDs();

  //Retrieves the vector of input and output external IDs for this GNVXObject
  public Vector getAllExtIDs();



}
