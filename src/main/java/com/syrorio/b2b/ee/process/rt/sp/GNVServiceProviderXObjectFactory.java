package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.ee.process.rt.GNVProcessBuildNumber;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import org.w3c.dom.Element;

/**
 * This class represents the Service Provider factory class.
 *
 */
public final class GNVServiceProviderXObjectFactory extends GNVBaseXObjectFactory
    implements IGNVInstallableXObjectFactory{

  /**
   * Name of the XObject type this factory registers; also used as its only path element.
   */
  public static final String GL_SERVICEPROVIDER_TYPE_NAME
        = "serviceprovider";


  public GNVServiceProviderXObjectFactory() {

    super(GL_SERVICEPROVIDER_TYPE_NAME);
    setXObjectCategoryName("RESOURCE");
    String[] path = {GL_SERVICEPROVIDER_TYPE_NAME};
    setXObjectPath(path);
    // Keeps this resource type out of suite installs.
    mbExcludeInSuiteInstall = true;
   }


  /**
  * This method validates the license string passed. It always
  * returns an empty string.
  *
  * @param licenseString
  * @throws GNVLicenseException
  * @return empty string.
  *
  */
 public String validateLicense(String licenseString) throws
       GNVLicenseException {
   // Accepts any license string, including null, and never throws.
   return "";
 }

  /**
   * Create a GNVServiceProvider using this factory's type name.
   *
   * @param factory GNVXObjectFactory
   * @throws GNVException
   * @return GNVServiceProvider
   *
   */
  public GNVXObject createXObject(GNVXObjectFactory factory) throws GNVException {
    String objectName;
    objectName = getXObjectTypeName();
    // A new empty provider named after the factory type; nothing is read.
    GNVXObject xObject =  new GNVServiceProvider(factory, objectName);
    return xObject;
  }

  /**
   * Create a GNVServiceProvider object using this factory's type name and DOM node.
   *
   * @param factory GNVXObjectFactory
   * @param elt Element
   * @throws GNVException
   * @return GNVServiceProvider
   *
   */
 public GNVXObject createXObject(GNVXObjectFactory factory, Element elt) throws
      GNVException {
      String objectName = getXObjectTypeName();
      GNVServiceProvider so = new GNVServiceProvider(factory, objectName);
      // The provider is filled from elt before it is returned.
      so.readFromDOM(elt);
      return so;
  }

  protected GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.process.rt.RTMessages");
  }


  /**
   * Special method used by the Plug-In class. Returns the current build
   * number.
   *
   * @return Integer
   */
  public static Integer getBuildNumber() {
   // Shares the process build number with the other process factories.
   return new Integer(GNVProcessBuildNumber.getBuildNumber());
  }

  public String getVersion() {
   return GNVProcessBuildNumber.getVersionNumber();
  }

}
