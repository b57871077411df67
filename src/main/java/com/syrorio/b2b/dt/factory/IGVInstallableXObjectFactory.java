package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.rt.GNVXObject;

/**
 * The design-time factory of an xObject type (named VISUAL in xconfig.xml): the window its
 * objects are edited in, and their property pages.
 */
public interface IGVInstallableXObjectFactory
{
	/**
	 * The type name this factory serves, the one given as VISUAL in xconfig.xml.
	 */
	String getXObjectTypeName();

	/**
	 * Builds the window that an object of this type is edited in, inside the given frame.
	 */
	GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent);

	/** The pages of the object's properties, or null for the connection pages. */
	IGVPropertiesPanel[] createPropertyPanels(GVFrame aFrame, GNVXObject aComponent, boolean abIsNew) throws GVException;

	/** Whether the type's objects are services (offered in the New menu's service list). */
	boolean isServiceComponent();

	/** Whether the type's objects are process components. */
	boolean isProcessComponent();
}
