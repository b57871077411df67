package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Factory of the Lwsn file service components, served by GNVLwsnFileServiceAdapterInterface.
 */
public class GNVLwsnFileServiceXObjectFactory extends GNVIWAFBaseServiceXObjectFactory
{
    public GNVLwsnFileServiceXObjectFactory() throws GNVException
    {
        super(GNVLwsnFileServiceAdapterInterface.GNV_ADAPTER_TYPE_LWSNFILESERVICE);
    }

    protected Enumeration getAdapters(String type) throws GNVException
    {
        Vector objList = new Vector();
        // Only the runtime class name is listed, as a plain string the compiler does not check.
        objList.add("com.syrorio.b2b.ee.lwsn.rt.GNVLwsnFileServiceAdapterInterface");
        return objList.elements();
    }

    protected GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.rt.service.RTMessages");
    }

    public static Integer getBuildNumber()
    {
        // This boxes the build number, which stays 0 unless BuildInfo.properties supplies a valid
        // one.
        return Integer.valueOf(GNVLwsnBuildNumber.getBuildNumber());
    }

    protected int getProductType()
    {
        return 15;
    }

    public String getVersion()
    {
        return GNVLwsnBuildNumber.getVersionNumber();
    }
}
