package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.copybook.GNVCopybookResource;

import org.w3c.dom.Element;

public final class GNVCopybookXObjectFactory
  extends GNVCoreXObjectFactory
  implements IGNVInstallableXObjectFactory
{
  /**
   * This one constant is used as both the type name and the path.
   */
  public static final String XOBJECT_TYPE_NAME="copybook";

  /**
   * Constructor for GNVCopybookXObjectFactory
   */
  public GNVCopybookXObjectFactory()
  {
    super(XOBJECT_TYPE_NAME);
    setXObjectCategoryName("RESOURCE");
    setXObjectPath(new String[]{XOBJECT_TYPE_NAME});
  }

  /**
   * Accessor method to return the a GNVCopybookResource object for this factory type.
   * @param xof - the GNVXObjectFactory that created this GNVXObject object
   * @return a GNVCopybookResource object
   */
  public GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException
  {
    return new GNVCopybookResource(xof, getXObjectTypeName());
  }

  /**
   * Accessor method to return the a GNVCopybookResource object for this factory type.
   * @param xof - the GNVXObjectFactory that created this GNVXObject object
   * @param xobjDOM Preloaded DOM for resource
   * @return a GNVCopybookResource object
   */
  public GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException
  {
    GNVCopybookResource result = new GNVCopybookResource(xof, getXObjectTypeName());
    // The object is created empty and then filled from the preloaded DOM element.
    result.readFromDOM(xobjDOM);
    return result;
  }

  public String getXObjectExtension()
  {
  	return "xml";
  }

  /**
   * Validate the licensing key
   * @param key The licensing key
   * @return A string identifying the license, here always empty
   * @throws GNVLicenseException If a non-retirable license violation occurs
   */
  public String validateLicense(String key) throws GNVLicenseException
  {
    // The license check is skipped completely: any key, including null, is accepted.
    return "";
  }

  /**
   * Accessor to retrieve the bundle associated with this factory
   * @return An instance of the GNVResourceBundle associated with the factory, or null if none
   */
  protected GNVResourceBundle getBundle()
  {
    return null;
  }
}
