package com.syrorio.b2b.ee.process.rt.defn;

import org.w3c.dom.Element;

/**
 * This class contains all functionality required to represent a ServiceProviderType definition.
 * This class adds no new methods for setting or retrieving information from
 * definitions. Instead, it just inherits from its parent.
 *
 */

public class GNVDefnServiceProviderType extends GNVDefnProcessObject  {

   /**
    * Default constructor for the GNVDefnServiceProviderType class.
    */
  public GNVDefnServiceProviderType () {
  }


  /**
   * Constructor for the GNVDefnServiceProviderType, which creates an object representing the
   * service provider type definition read from a parsed XML element.
   */
  public GNVDefnServiceProviderType (Element node) {
      // Without a super() call the default constructor runs implicitly. Only the name and
      // documentation are read.
      readFromDOM(node);
  }
}
