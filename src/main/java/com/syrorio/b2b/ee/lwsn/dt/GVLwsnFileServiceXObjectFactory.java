package com.syrorio.b2b.ee.lwsn.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseXObjectFactory;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The design-time factory of the Lawson file services: its objects open with GVLwsnFileServiceAdapterInterface.
 */
public final class GVLwsnFileServiceXObjectFactory extends GVIWAFBaseXObjectFactory
{
	public GVLwsnFileServiceXObjectFactory() throws GVException
	{
		// The type string here and the one given to setXObjectIcon below are kept equal.
		super("lwsnfileservice");
		setXObjectIcon("lwsnfileservice", getBundle());
	}

	/** The runtime and the design-time adapter class of the type. */
	protected Enumeration getAdapters(String asXObjectType)
	{
		Vector lVect = new Vector();
		// Both class names are plain strings, so renaming either adapter class is not caught by
		// the compiler.
		lVect.add(new GNVKeyValuePair("com.syrorio.b2b.ee.lwsn.rt.GNVLwsnFileServiceAdapterInterface", "com.syrorio.b2b.ee.lwsn.dt.GVLwsnFileServiceAdapterInterface"));
		return lVect.elements();
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.dt.service.DTMessages");
	}
}
