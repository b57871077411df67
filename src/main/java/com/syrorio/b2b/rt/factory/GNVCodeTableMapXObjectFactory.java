package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.codetable.GNVCodeTableMap;

import org.w3c.dom.Element;

/**
 * Factory for code table map resources, which belong to the RESOURCE category and are stored under
 * "codetablemap". It has no resource bundle, so loadSystemTemplates would fail with rt002904.
 */
public final class GNVCodeTableMapXObjectFactory extends GNVCoreXObjectFactory implements IGNVInstallableXObjectFactory
{

    /**
     * Constructor for GNVCodeTableMapXObjectFactory
     */
    public GNVCodeTableMapXObjectFactory()
    {
        super("codetablemap");
        setXObjectCategoryName("RESOURCE");
        setXObjectPath(new String[] { "codetablemap" });
    }

    /**
     * Accessor method to return the a GNVCodeTableMap object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @return a GNVCodeTableMap object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException
    {
        return new GNVCodeTableMap(xof, getXObjectTypeName());
    }
    
    /**
     * Accessor method to return the a GNVCodeTableMap object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @param xobjDOM Preloaded DOM for resource
     * @return a GNVCodeTableMap object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException
    {
      GNVCodeTableMap result = new GNVCodeTableMap(xof, getXObjectTypeName());
      // The object is created empty and then filled from the preloaded DOM element.
      result.readFromDOM(xobjDOM);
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
