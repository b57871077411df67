/*
 * Builds XSL resources (GNVXSLResource) and registers them as an installable RESOURCE factory
 * under the path "xsl", with the stored extension "xsl". It sets the inherited
 * mbExcludeInSuiteInstall flag in its constructor, so it differs from the XML resource factory
 * both in the class it creates and in how it is installed.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXSLResource;

import org.w3c.dom.Element;

public final class GNVXSLResourceXObjectFactory extends GNVCoreXObjectFactory implements
		IGNVInstallableXObjectFactory
{
	public GNVXSLResourceXObjectFactory()
	{
		super("xsl");
		setXObjectCategoryName(IGNVInstallableXObjectFactory.RESOURCE);
		String pPath[] = { "xsl" };
		setXObjectPath(pPath);
		// not loaded as part of a suite install
		mbExcludeInSuiteInstall = true;
	}

	protected GNVResourceBundle getBundle()
	{
		return null;
	}

	public String getXObjectExtension()
	{
		// The extension matches the path segment "xsl" set in the constructor.
		return "xsl";
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory) throws GNVException
	{
		String lType = getXObjectTypeName();
		return new GNVXSLResource(pFactory, lType);
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pID) throws GNVException
	{
		String lType = getXObjectTypeName();
		// The variable is typed as GNVXMLResource, which compiles only because GNVXSLResource is
		// assignable to it. readFromDOM still runs on the XSL object.
		GNVXMLResource lRes  = new GNVXSLResource(pFactory, lType);
		// The result of readFromDOM is discarded, so a failed read is not reported here.
		lRes.readFromDOM(pID);
		return lRes;
	}

	public String validateLicense(String pKey) throws GNVLicenseException
	{
		// NO LICENSE NEEDED FOR XSL RESOURCE!
		return "";
	}
}
