/*
 * Creates WSIL resource objects with the type name "wsil", either empty or read from a DOM
 * element. They are filed under RESOURCE at a path of the same name and stored with the "wsil"
 * extension. The type name is passed up to GNVWSILResourceXObjectFactory through its constructor.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsil.GNVWSILResource;
import com.syrorio.b2b.rt.wsil.GNVWSILResourceXObjectFactory;

import org.w3c.dom.Element;

public final class GNVWSILXObjectFactory
	extends GNVWSILResourceXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVWSILXObjectFactory()
	{
		// Uses the constant declared at the end of the class; it also supplies the single path
		// segment below.
		super(GNVWSILXObjectFactory.XOBJECT_TYPE_NAME);
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { GNVWSILXObjectFactory.XOBJECT_TYPE_NAME };
		setXObjectPath(sXOPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory xObjectFactory)
		throws GNVException
	{
		String xObjectTypeName = getXObjectTypeName();

		return new GNVWSILResource(xObjectFactory, xObjectTypeName);
	}

	public GNVXObject createXObject(
		GNVXObjectFactory xObjectFactory,
		Element element)
		throws GNVException
	{
		String xObjectTypeName = getXObjectTypeName();

		GNVWSILResource wsilResource = new GNVWSILResource(xObjectFactory, xObjectTypeName);
		// Fills the new resource from the element before returning it, so parse failures surface
		// as GNVException.
		wsilResource.readFromDOM(element);
		return wsilResource;
	}

	public String getXObjectExtension()
	{
		return "wsil";
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string.
		return "";
	}

	public static final String XOBJECT_TYPE_NAME = "wsil";
}
