package com.syrorio.b2b.ee.psft.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * XObject factory for the PeopleSoft adapter.
 *
 */
public class GNVPsftXObjectFactory extends GNVIWAFBaseXObjectFactory
    implements IGNVAdapterXObjectFactory {

  /** The XObject type name for the PeopleSoft adapter. */
  public static final String GL_PSFT_TYPE_NAME = "psft";


  /**
   * Constructor
   *
   * @throws GNVException
   */
  public GNVPsftXObjectFactory() throws GNVException {

    super(GNVPsftXObjectFactory.GL_PSFT_TYPE_NAME);
    String[] path = {GNVPsftXObjectFactory.GL_PSFT_TYPE_NAME};
    setXObjectPath(path);

  }

  /**
   * Initialized this factory.
   *
   * @param factory GNVXObjectFactory the factory
   * @throws GNVException
   */
  public void
      init(GNVXObjectFactory factory) throws GNVException {
    super.init(factory);
  }

  /**
   * No configuration values to initialize; the adapter is registered
   * through the getAdapters method.
   */
  protected void initConfigValues() {
  }

  /**
   * Get the adapters
   *  @param String the type name
   * @return Enumeration of adapter classes
   * @throws GNVException
   */
  protected Enumeration getAdapters(String typeName) throws GNVException {

    Vector adapters = new Vector();

    // The only adapter; this class name must stay in step with GNVPsftAdapter.
    adapters.add("com.syrorio.b2b.ee.psft.rt.GNVPsftAdapter");

    return adapters.elements();
  }

  /**
   * Get the localized string bundle.
   *
   * @return GNVResourceBundle
   */
  protected GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.psft.rt.RTMessages");
  }

  /**
   * Returns the current build
   * number.
   *
   * @return Integer
   */
  public static Integer getBuildNumber() {
   // Reports the adapter build number, not the process one.
   return new Integer(GNVPsftBuildNumber.getBuildNumber());
  }

  protected int getProductType(){
   // Product type code of this adapter.
   return 14;
  }
  public String getVersion() {
   return GNVPsftBuildNumber.getVersionNumber();
  }

}
