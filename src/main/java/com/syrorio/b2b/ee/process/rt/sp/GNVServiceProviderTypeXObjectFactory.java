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
 * This class represents the ServiceProviderType
 * factory class.
 *
 */
public final class GNVServiceProviderTypeXObjectFactory extends GNVBaseXObjectFactory
    implements IGNVInstallableXObjectFactory{

  /**
   * Also the name getServiceProviderTypeImplementation.getServiceProviderType looks types up by,
   * so the two must match.
   */
  public static final String GL_SERVICEPROVIDERTYPE_TYPE_NAME
        = "serviceprovidertype";

  public GNVServiceProviderTypeXObjectFactory() {

    super(GNVServiceProviderTypeXObjectFactory.GL_SERVICEPROVIDERTYPE_TYPE_NAME);
    setXObjectCategoryName("RESOURCE");
    String[] path = {GL_SERVICEPROVIDERTYPE_TYPE_NAME};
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
   * Create an GNVXObject using this factory's type name.
   *
   * @param factory GNVXObjectFactory
   * @throws GNVException
   * @return GNVXObject
   */
  public GNVXObject createXObject(GNVXObjectFactory factory) throws
      GNVException {
    String objectName = getXObjectTypeName();
    // A new empty type named after the factory type; the caller fills it in.
    GNVXObject xObject = new GNVServiceProviderType(factory, objectName);
    return xObject;
  }

  /**
   * Create an GNVServiceProviderType using this factory's type name and DOM node.
   *
   * @param factory GNVXObjectFactory
   * @param elt Element
   * @throws GNVException
   * @return GNVServiceProviderType
   */
  public GNVXObject createXObject(GNVXObjectFactory factory, Element elt) throws
      GNVException {
    String objectName = getXObjectTypeName();
    // The type is filled from elt before it is returned, so a read failure shows up at creation.
    GNVXObject xObject = new GNVServiceProviderType(factory, objectName);
    ( (GNVServiceProviderType) xObject).readFromDOM(elt);
    return xObject;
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
    // Wraps the process build number, not a value of its own, so all process factories report the
    // same build.
    return new Integer(GNVProcessBuildNumber.getBuildNumber());
  }

  public String getVersion() {
    return GNVProcessBuildNumber.getVersionNumber();
  }

}
