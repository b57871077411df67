/*
 * Builds plain XML resources (GNVXMLResource) and registers them as an installable RESOURCE
 * factory under the path "xml_resource". It also overrides the stored file extension as "xml".
 * Created objects take their type name from the inherited getXObjectTypeName().
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNVXMLResourceXObjectFactory extends GNVCoreXObjectFactory implements
		IGNVInstallableXObjectFactory
{
	public GNVXMLResourceXObjectFactory() 
	{
		super("xml_resource");
		setXObjectCategoryName(IGNVInstallableXObjectFactory.RESOURCE);
		String pPath[] = { "xml_resource" };
		setXObjectPath(pPath);
	}

	protected GNVResourceBundle getBundle()
	{
		return null;
	}

	/**
	 * Overridden only here and in the XSL factory, so xml_resource objects are stored with an
	 * explicit "xml" extension.
	 */
	public String getXObjectExtension()
	{
		return "xml";
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory) throws GNVException
	{
		String lType = getXObjectTypeName();
		return new GNVXMLResource(pFactory, lType);
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pID) throws GNVException
	{
		String lType = getXObjectTypeName();
		GNVXMLResource lRes  = new GNVXMLResource(pFactory, lType);
		// A failed read is not detected here, because the result of readFromDOM is discarded.
		lRes.readFromDOM(pID);
		return lRes;
	}

	public String validateLicense(String pKey) throws GNVLicenseException
	{
		// NO LICENSE NEEDED FOR XML RESOURCE!
		return "";
	}
}
