/*
 * Registers the Orac table service type with the shared service factory. The constructor passes
 * the adapter interface's type constant to the base class, and the overrides supply the adapter
 * class, the runtime message bundle, a product code and the version and build values read from
 * GNVOracBuildNumber.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Factory of the Orac table service components, served by GNVOracTableServiceAdapterInterface.
 */
public class GNVOracTableServiceXObjectFactory extends GNVIWAFBaseServiceXObjectFactory
{
    public GNVOracTableServiceXObjectFactory() throws GNVException
    {
        super(GNVOracTableServiceAdapterInterface.GNV_ADAPTER_TYPE_ORACTABLE_SERVICE);
    }

    protected Enumeration getAdapters(String type) throws GNVException
    {
        Vector objList = new Vector();
        // Lists the adapter by class name only, as one entry whatever type is asked for.
        objList.add("com.syrorio.b2b.ee.orac.rt.GNVOracTableServiceAdapterInterface");
        return objList.elements();
    }

    protected GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.service.RTMessages");
    }

    public static Integer getBuildNumber()
    {
        // Static, so the build number can be read without constructing the factory, whose
        // constructor can throw.
        return Integer.valueOf(GNVOracBuildNumber.getBuildNumber());
    }

    protected int getProductType()
    {
        return 19;
    }

    public String getVersion()
    {
        return GNVOracBuildNumber.getVersionNumber();
    }
}
