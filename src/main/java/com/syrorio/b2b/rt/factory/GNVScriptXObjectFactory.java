/*
 * Creates script component objects, either empty or populated from a DOM element through
 * readFromDOM, using the type name given to super("script"). They are filed under RESOURCE at path
 * "script".
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVScriptComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNVScriptXObjectFactory
	extends GNVCoreXObjectFactory
	implements IGNVInstallableXObjectFactory
{


	public GNVScriptXObjectFactory() 
	{
		super("script");
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { "script" };
		setXObjectPath(sXOPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		String xobjectType = getXObjectTypeName();
		return new GNVScriptComponent(serverFactory, xobjectType);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xobjectType = getXObjectTypeName();
		GNVScriptComponent scrRes = new GNVScriptComponent(serverFactory, xobjectType);
		// The component is built first and then filled from the element, so a readFromDOM failure
		// propagates as GNVException.
		scrRes.readFromDOM(element);
		return scrRes;
	}
	
	protected GNVResourceBundle getBundle()
	{
		// No bundle is supplied for scripts, so callers get null.
		return null;
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string.
		return ""; 
	}
}
