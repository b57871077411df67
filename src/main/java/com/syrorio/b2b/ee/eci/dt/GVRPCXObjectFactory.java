/*
 * Registers the cicsrpc component type with the design-time base factory and opens each such
 * component in its own ECI window.
 */
package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;

/**
 * The design-time factory of the CICS ECI (cicsrpc) components: they open in the
 * <code>GVECIComponentWindow</code>.
 */
public final class GVRPCXObjectFactory extends GVBaseXObjectFactory
{
	public GVRPCXObjectFactory()
	{
		super("cicsrpc");
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.eci.dt.DTMessages");
	}

	/**
	 * Root name the base factory uses for this type's properties; GVRPCMessage's ids share this
	 * dtCICSRPC prefix.
	 */
	protected String getRootPropertyName()
	{
		return "dtCICSRPC";
	}

	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		// The cast throws ClassCastException if the component is not a GNVECIComponent.
		return new GVECIComponentWindow(aFrame, (GNVECIComponent) aComponent);
	}
}
