/*
 * Creates security resource objects under the type name "certificate", either empty or read from a
 * DOM element. They are filed under RESOURCE at a path of the same name and stored with the "xml"
 * extension.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.security.GNVSecurityResource;

import org.w3c.dom.Element;

public final class GNVSecurityXObjectFactory
	extends GNVCoreXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVSecurityXObjectFactory()
	{
		// XOBJECT_TYPE_NAME is a compile-time constant, so it can be used here although it is
		// declared at the end of the class.
		super(GNVSecurityXObjectFactory.XOBJECT_TYPE_NAME);
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { GNVSecurityXObjectFactory.XOBJECT_TYPE_NAME };
		setXObjectPath(sXOPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		String xobjectType = getXObjectTypeName();
		return new GNVSecurityResource(serverFactory, xobjectType);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xobjectType = getXObjectTypeName();
		GNVSecurityResource secRes = new GNVSecurityResource(serverFactory, xobjectType);
		secRes.readFromDOM(element);
		return secRes;
	}
	
	public String getXObjectExtension()
	{
		return "xml";
	}
	
	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		return "";
	}
	
	protected GNVResourceBundle getBundle()
	{
		// No bundle is supplied for security resources, so callers get null.
		return null;
	}

	/**
	 * Shared by the constructor for both the type name and the single path segment.
	 */
	public static final String XOBJECT_TYPE_NAME = "certificate";
}
