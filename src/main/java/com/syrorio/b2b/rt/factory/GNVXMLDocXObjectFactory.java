/*
 * Builds XML document components (GNVXMLDocComponent) and registers them as an installable
 * RESOURCE factory under the path held in GL_XML_XOBJECT_PATH_NAME. The create method that reads
 * from a DOM element checks the load, so a caller never gets back a component whose read returned
 * null.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNVXMLDocXObjectFactory extends GNVCoreXObjectFactory implements
		IGNVInstallableXObjectFactory
{
	/**
	 * Read only by the constructor, so a new value affects only factories built after the change.
	 */
	public static String GL_XML_XOBJECT_PATH_NAME = "xmlcategories";
	public GNVXMLDocXObjectFactory() 
	{
		super("xmldoc");
		setXObjectCategoryName(IGNVInstallableXObjectFactory.RESOURCE);
		String pPath[] = { GL_XML_XOBJECT_PATH_NAME };
		setXObjectPath(pPath);
	}

	protected GNVResourceBundle getBundle() 
	{
		return null;
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory) throws GNVException 
	{
		String lType = getXObjectTypeName();
		return new GNVXMLDocComponent(pFactory, lType);
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pID) throws GNVException 
	{
		String lType = getXObjectTypeName();
		GNVXMLDocComponent pDocComponent = new GNVXMLDocComponent(pFactory, lType);
		// A null result from readFromDOM counts as a failed load and is reported as error code
		// rt006101.
		if ( (pDocComponent.readFromDOM(pID)) == null ) {
			throw new GNVException("rt006101");
		}
		return pDocComponent;
	}

	/**
	 * The key is ignored, and no license exception is raised.
	 */
	public String validateLicense(String pKey) throws GNVLicenseException 
	{
		// NO LICENSE REQUIRED FOR THIS
		return "";
	}
}
