package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;

import org.w3c.dom.Element;

/**
 * This class represents a connection XObjectFactory.
 */
public final class GNVConnectionXObjectFactory extends GNVCoreXObjectFactory implements IGNVInstallableXObjectFactory
{
  /**
   * Constructor for GNVConnectionXObjectFactory
   */
  public GNVConnectionXObjectFactory()
  {
    // The type name, category and single-level path are set here. getPath needs the path to be set
    // before it is used.
    super("connection");
    setXObjectCategoryName("RESOURCE");
    setXObjectPath(new String[] { "connection" });
  }


  /**
   * Accessor method to return the GNVConnectionComponent object for this factory type.
   * @param xof - the GNVXObjectFactory that created this GNVXObject object
   * @return a GNVConnectionComponent object
   * @throws GNVException if an error occurs
   */
  public GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException
  {
  	return new GNVConnectionComponent(xof, getXObjectTypeName());
  }

  /**
   * Accessor method to return the a GNVConnectionComponent object for this factory type.
   * @param xof - the GNVXObjectFactory that created this GNVXObject object
   * @param xobjDOM Preloaded DOM for resource
   * @return a GNVConnectionComponent object, or null if not a valid connection type
   * @throws GNVException if an error occurs
   */
  public GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException
  {
    // The connection object is built from the DOM first, so that its type can be checked against
    // the types known to the engine.
    GNVConnectionComponent result = new GNVConnectionComponent(xof, getXObjectTypeName());
    result.readFromDOM(xobjDOM);
    boolean bError = true;
    // Use the connection resource to verify that we support the connection type.
    String sConnType = result.getConnectionType();
    Enumeration connTypeList = xof.getConnectionTypeListNames();
    // The type comparison ignores case. If the engine returns no list of type names, no type can
    // match.
    if (connTypeList != null)
    {
      while (connTypeList.hasMoreElements())
      {
        if (((String)connTypeList.nextElement()).equalsIgnoreCase(sConnType))
        {
            bError = false;
            break;
        }
      }
    }

    if (bError) // not a valid connection type.
    {
      // Callers receive null, not an exception, when the connection type is not supported.
      result = null;
    }
    
    return result; 	
  }

  /**
   * Accessor to retrieve the bundle associated with this factory
   * @return An instance of the GNVResourceBundle associated with the factory, or null if none
   */
  protected GNVResourceBundle getBundle()
  {
    return null;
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
  
}
