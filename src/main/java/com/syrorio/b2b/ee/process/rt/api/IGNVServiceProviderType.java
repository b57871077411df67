package com.syrorio.b2b.ee.process.rt.api;

import java.util.Enumeration;

/**
 * The interface for a runtime service provider implementation. A service provider
 * is an abstracted way of invoking a any runtime implementation of a process
 * or one of its activities.
 */

public interface IGNVServiceProviderType {
  /**
   * A service provider type should describe all supported input and output
   * message protocols.
   * @return An enumeration of port types
   */
  Enumeration getPortTypes();
}
