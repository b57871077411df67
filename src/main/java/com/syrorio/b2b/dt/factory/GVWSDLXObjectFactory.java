/*
 * Supplies the design-time side of the "wsdl" resource type: its messages come from the WSDL
 * bundle under the "dtWSDL" prefix, and its objects open in their own resource window. The
 * connection pages, the connection test and the icon lookup come from the base factory unchanged.
 */
package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.wsdl.GVWSDLResourceWindow;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

/**
 * The design-time factory of the WSDL resources: they open in the <code>GVWSDLResourceWindow</code>.
 */
public final class GVWSDLXObjectFactory extends GVBaseXObjectFactory
{
	public GVWSDLXObjectFactory()
	{
		super("wsdl");
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.wsdl.DTMessages");
	}

	protected String getRootPropertyName()
	{
		return "dtWSDL";
	}

	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		// The cast expects a GNVWSDLResource; any other xObject passed here throws
		// ClassCastException.
		return new GVWSDLResourceWindow(aFrame, (GNVWSDLResource) aComponent);
	}
}
