/*
 * Factory the framework uses to set up this adapter type. The constructor sets the type key and a
 * one-element xobject path made of the same key. getAdapters names the adapter class to load, and
 * the build and version getters delegate to the build-number class.
 */
package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

public class GNVLwsnXObjectFactory extends GNVIWAFBaseXObjectFactory
    	implements IGNVAdapterXObjectFactory
{
	public static final String GL_LWSN_TYPE_NAME = "lwsn";

	public GNVLwsnXObjectFactory() throws GNVException
	{
		super(GL_LWSN_TYPE_NAME);
		String[] xobjectPath = {GL_LWSN_TYPE_NAME};
		setXObjectPath(xobjectPath);
	}

	/**
	 * Ignores xobjName and lists the single adapter class by its fully qualified name.
	 */
	protected Enumeration getAdapters(String xobjName) throws GNVException
	{
		Vector ret = new Vector();
		ret.add("com.syrorio.b2b.ee.lwsn.rt.GNVLwsnAdapter");
		return ret.elements();
	}

    public void init(GNVXObjectFactory parentFactory) throws GNVException
    {
        super.init(parentFactory);
    }

	protected int getProductType()
	{
		return 15;
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.rt.RTMessages");
	}

	/**
	 * Boxes the build number, which is 0 when the build resource could not be read or parsed.
	 */
	public static Integer getBuildNumber()
	{
		return new Integer(GNVLwsnBuildNumber.getBuildNumber());
	}

	public String getVersion()
	{
	    return GNVLwsnBuildNumber.getVersionNumber();
	}

    protected void initConfigValues()
    {
        // no configuration values to initialize
    }
}
