package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCComponent;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;

/**
 * The design-time factory of the JDBC components: they open in the <code>GVJDBCComponentWindow</code>.
 */
public final class GVJDBCXObjectFactory extends GVBaseXObjectFactory
{
	public GVJDBCXObjectFactory()
	{
		super("jdbc");
	}

	protected GNVResourceBundle getBundle()
	{
		// The same DTMessages bundle as GVJDBCMessage.BUNDLE.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jdbc.dt.DTMessages");
	}

	protected String getRootPropertyName()
	{
		// Root of the dtJDBC ids that GVJDBCException also uses.
		return "dtJDBC";
	}

	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		// The component must be a GNVJDBCComponent; any other type fails the cast.
		return new GVJDBCComponentWindow(aFrame, (GNVJDBCComponent) aComponent);
	}
}
