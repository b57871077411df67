/*
 * Runtime factory of the Baan table service components. The constructor registers the adapter type
 * constant with the base factory, and getAdapters names the one adapter class that serves it. The
 * message bundle, build number and version come from the Baan runtime bundle and
 * GNVBaanBuildNumber.
 */
package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Factory of the Baan table service components, served by GNVBaanTableServiceAdapterInterface.
 */
public class GNVBaanTableServiceXObjectFactory extends GNVIWAFBaseServiceXObjectFactory
{
    public GNVBaanTableServiceXObjectFactory() throws GNVException
    {
        super(GNVBaanTableServiceAdapterInterface.GNV_ADAPTER_TYPE_BAANTABLESERVICE);
    }

    /**
     * Returns the same single class name whatever type is asked for; the argument is not read.
     */
    protected Enumeration getAdapters(String type) throws GNVException
    {
        Vector objList = new Vector();
        objList.add("com.syrorio.b2b.ee.baan.rt.GNVBaanTableServiceAdapterInterface");
        return objList.elements();
    }

    protected GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.baan.rt.service.RTMessages");
    }

    public static Integer getBuildNumber()
    {
        return Integer.valueOf(GNVBaanBuildNumber.getBuildNumber());
    }

    protected int getProductType()
    {
        return 18;
    }

    public String getVersion()
    {
        return GNVBaanBuildNumber.getVersionNumber();
    }
}
