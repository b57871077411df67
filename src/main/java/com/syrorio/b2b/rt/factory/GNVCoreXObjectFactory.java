package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVBuildNumber;

/**
 * This class represents a core XObjectFactory of the engine
 */
public abstract class GNVCoreXObjectFactory extends GNVBaseXObjectFactory
{

  /**
   * Constructor for GNVCoreXObjectFactory
   * @param sXOFName The friendly type name of the XObject
   */
  protected GNVCoreXObjectFactory(String sXOFName)
  {
    // Only passes the type name on to the base class. The category and path are left to the
    // subclass.
    super(sXOFName);
  }

  /**
   * Returns the build number
   * @return The build number of the XObject
   */
  public static Integer getBuildNumber()
  {
    // Wraps the engine-wide build number, so every factory reports the same value.
    return new Integer(GNVBuildNumber.getBuildNumber());
  }

}
