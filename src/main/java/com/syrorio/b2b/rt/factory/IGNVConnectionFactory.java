/*
 * Declares how a connection component's connection is obtained, released and tested; isTestable is
 * asked by type string rather than by component.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

public interface IGNVConnectionFactory {
  Object getConnection(GNVConnectionComponent connectionComp) throws GNVException;

  void releaseConnection(GNVConnectionComponent connectionComp) throws GNVException;

  boolean testConnection(GNVConnectionComponent connectionComp) throws GNVException;
  
  boolean isTestable(String type);
  
}
