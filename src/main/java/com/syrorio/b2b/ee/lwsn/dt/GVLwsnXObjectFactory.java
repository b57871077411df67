package com.syrorio.b2b.ee.lwsn.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseXObjectFactory;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The design-time factory of the Lawson adapter components: its objects open with GVLwsnAdapter.
 */
public final class GVLwsnXObjectFactory extends GVIWAFBaseXObjectFactory
{
	public GVLwsnXObjectFactory() throws GVException
	{
		// This type string and the one passed to setXObjectIcon below are kept equal.
		super("lwsn");
		setXObjectIcon("lwsn", getBundle());
	}

	/** The runtime and the design-time adapter class of the type. */
	protected Enumeration getAdapters(String asXObjectType)
	{
		Vector lVect = new Vector();
		// These class names are plain strings that the compiler never checks against the real
		// classes.
		lVect.add(new GNVKeyValuePair("com.syrorio.b2b.ee.lwsn.rt.GNVLwsnAdapter", "com.syrorio.b2b.ee.lwsn.dt.GVLwsnAdapter"));
		return lVect.elements();
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.dt.DTMessages");
	}
}
