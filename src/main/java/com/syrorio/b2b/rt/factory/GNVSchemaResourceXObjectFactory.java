/*
 * Creates schema resources, empty or read from a DOM element, filed under RESOURCE at path
 * "schema" and stored with the "xsd" extension. It does not set mbExcludeInSuiteInstall, so that
 * flag keeps whatever the superclass gives it.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;

import org.w3c.dom.Element;

public final class GNVSchemaResourceXObjectFactory
	extends GNVCoreXObjectFactory
	implements IGNVInstallableXObjectFactory
{

	public GNVSchemaResourceXObjectFactory()
	{
		super("schema");
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { "schema" };
		setXObjectPath(sXOPath);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		String xobjectType = getXObjectTypeName();
		return new GNVSchemaResource(serverFactory, xobjectType);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xobjectType = getXObjectTypeName();
		GNVXMLResource schemaRes = new GNVSchemaResource(serverFactory, xobjectType);
		// Called through the GNVXMLResource base type, and the filled object is returned as is.
		schemaRes.readFromDOM(element);
		return schemaRes;
	}
	
	protected GNVResourceBundle getBundle()
	{
		// No resource bundle is supplied for this type, so callers get null.
		return null;
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string.
		return ""; 
	}

	public String getXObjectExtension()
	{
		return "xsd";
	}

}
