/*
 * Factory for the Siebel external-object type. It registers under the type name "sbl", uses that
 * name as its object path, and for any requested type names GNVSblAdapter as its only adapter
 * class. The version and build number come from GNVSblBuildNumber, and the remaining methods defer
 * to the base factory.
 */
package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

public final class GNVSblXObjectFactory
           extends GNVIWAFBaseXObjectFactory
           implements IGNVAdapterXObjectFactory
{
    /**
     * Constant containing the external object type.
     */
    public static final String GL_SBL_TYPE_NAME = "sbl";
    
    /**
     * Constructor.
     * 
     * @throws GNVException if there was a problem during initialization
     */
    public GNVSblXObjectFactory() throws GNVException
    {
        super(GNVSblXObjectFactory.GL_SBL_TYPE_NAME);
        // The object path is a one-element array that holds the same type name given to the super
        // constructor.
        this.setXObjectPath(new String[] { GL_SBL_TYPE_NAME });
    }
    
    public void init(GNVXObjectFactory aXObjectFactory) throws GNVException
    {
        super.init(aXObjectFactory);
    }
    
    protected Enumeration getAdapters(String asXObjectType) throws GNVException
    {
        Vector lVect = new Vector();
        // The adapter is named by a fully qualified class name string, so moving or renaming
        // GNVSblAdapter requires changing this string; asXObjectType is not consulted.
        lVect.add("com.syrorio.b2b.ee.sbl.rt.GNVSblAdapter");
        return lVect.elements();
    }
    
    protected GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }
    
    public static Integer getBuildNumber()
    {
        // Wraps the int build number in an Integer for callers that need an object.
        return new Integer(GNVSblBuildNumber.getBuildNumber());
    }
    
    protected int getProductType()
    {
        return 16;
    }
    
    public String getVersion()
    {
        return GNVSblBuildNumber.getVersionNumber();
    }
    
    protected void initConfigValues()
    {
        super.initConfigValues();
    }

}
