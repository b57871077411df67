package com.syrorio.b2b.ee.sbl.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the adapter XObject Factory that registers the SBL adapter within Greenview.
 */
public final class GVSblXObjectFactory extends GVIWAFBaseXObjectFactory implements IGVAdapterXObjectFactory
{

  /**
   * Constructor. Passes the adapter name to the superclass and sets the XObject icon.
   * @throws GVException
   */
  public GVSblXObjectFactory() throws GVException {
    // Same adapter name as GVSblAdapter uses.
    super("sbl");
    setXObjectIcon("sbl", getBundle());
  }


  /**
   * Returns an enumeration holding the runtime/design-time adapter class name pair.
   *
   * @param asXObjectType
   * @return Enumeration of GNVKeyValuePair objects
   */
  protected Enumeration getAdapters(String asXObjectType) {

    Vector lVect = new Vector();

    // The pair holds the runtime class first and the design-time class second; both names must
    // match real classes since they are given as strings.
    GNVKeyValuePair lPair = new GNVKeyValuePair("com.syrorio.b2b.ee.sbl.rt.GNVSblAdapter",
                                                "com.syrorio.b2b.ee.sbl.dt.GVSblAdapter");
    lVect.add(lPair);
    return lVect.elements();

  }


  /**
   * Method to provide access to this adapters Resource Bundle.
   * @return GNVResourceBundle
   */
  public GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.dt.DTMessages");
  }
}
