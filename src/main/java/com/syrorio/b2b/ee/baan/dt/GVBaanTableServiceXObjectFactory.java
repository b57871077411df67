package com.syrorio.b2b.ee.baan.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseXObjectFactory;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The design-time factory of the Baan table services: its objects open with GVBaanTableServiceAdapterInterface.
 */
public final class GVBaanTableServiceXObjectFactory extends GVIWAFBaseXObjectFactory
{
	public GVBaanTableServiceXObjectFactory() throws GVException
	{
		// The type name, also the key under which the icon is looked up in the bundle.
		super("baantableservice");
		setXObjectIcon("baantableservice", getBundle());
	}

	/** The runtime and the design-time adapter class of the type. */
	protected Enumeration getAdapters(String asXObjectType)
	{
		Vector lVect = new Vector();
		// Key is the runtime adapter class, value the design-time one, both given by name; every
		// type gets this same pair.
		lVect.add(new GNVKeyValuePair("com.syrorio.b2b.ee.baan.rt.GNVBaanTableServiceAdapterInterface", "com.syrorio.b2b.ee.baan.dt.GVBaanTableServiceAdapterInterface"));
		return lVect.elements();
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.baan.dt.service.DTMessages");
	}
}
