/*
 * Creates WSDL resource objects with the type name "wsdl", either empty or read from a DOM
 * element. They are filed under RESOURCE at a path of the same name and stored with the "wsdl"
 * extension. The type name is passed up to GNVWSDLResourceXObjectFactory through its constructor.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResourceXObjectFactory;

import org.w3c.dom.Element;

public final class GNVWSDLXObjectFactory
	extends GNVWSDLResourceXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVWSDLXObjectFactory()
	{
		// Uses the constant declared at the end of the class; it also supplies the single path
		// segment below.
		super(GNVWSDLXObjectFactory.XOBJECT_TYPE_NAME);
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { GNVWSDLXObjectFactory.XOBJECT_TYPE_NAME };
		setXObjectPath(sXOPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory xObjectFactory)
		throws GNVException
	{
		String xObjectTypeName = getXObjectTypeName();

		return new GNVWSDLResource(xObjectFactory, xObjectTypeName);
	}

	public GNVXObject createXObject(
		GNVXObjectFactory xObjectFactory,
		Element element)
		throws GNVException
	{
		String xObjectTypeName = getXObjectTypeName();

		GNVWSDLResource wsdlResource = new GNVWSDLResource(xObjectFactory, xObjectTypeName);
		// Fills the new resource from the element before returning it, so parse failures surface
		// as GNVException.
		wsdlResource.readFromDOM(element);
		return wsdlResource;
	}

	public String getXObjectExtension()
	{
		return "wsdl";
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string.
		return "";
	}

	public static final String XOBJECT_TYPE_NAME = "wsdl";
}
