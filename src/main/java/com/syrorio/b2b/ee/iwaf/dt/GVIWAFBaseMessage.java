/*
 * Message text of the iWay adapter design-time classes, looked up by id in this package's
 * DTMessages bundle and optionally formatted with arguments.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Messages of the iWay adapter design-time classes (ids dtIWAF...).
 */
public class GVIWAFBaseMessage extends GVMessage
{
	public GVIWAFBaseMessage(String asID)
	{
		super(asID);
	}

	public GVIWAFBaseMessage(String asID, Object[] aArgs)
	{
		super(asID, aArgs);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.iwaf.dt.DTMessages");
	}
}
