package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.codetable.GNVCodeTable;

import org.w3c.dom.Element;

/**
 * This XObjectFactory creates code table XObjects. 
 */

public final class GNVCodeTableXObjectFactory extends GNVCoreXObjectFactory implements IGNVInstallableXObjectFactory
{
    /**
     * Constructor for GNVCodeTableXObjectFactory
     */
    public GNVCodeTableXObjectFactory()
    {
        // The type name, category and single-level path are set here. getPath needs the path to be
        // set before it is used.
        super("codetable");
        setXObjectCategoryName("RESOURCE");
        setXObjectPath(new String[] { "codetable" });
    }
    
    /**
     * Accessor method to return the a GNVCodeTable object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @return a GNVCodeTable object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException
    {
        return new GNVCodeTable(xof, getXObjectTypeName());
    }
    
    /**
     * Accessor method to return the a GNVCodeTable object for this factory type.
     * @param xof - the GNVXObjectFactory that created this GNVXObject object
     * @param xobjDOM Preloaded DOM for resource
     * @return a GNVCodeTable object
     */
    public GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException
    {
      GNVCodeTable result = new GNVCodeTable(xof, getXObjectTypeName());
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
        // Because there is no bundle, this factory has no system templates, and
        // loadSystemTemplates would throw.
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
