/*
 * Builds action components (GNVActionComponent) and registers them as an installable COMPONENT
 * factory under the repository path "map". Both create methods take the type name from the
 * inherited getXObjectTypeName(), so every object made here carries whatever type name the base
 * class holds. One create method returns an empty component; the other fills it from a DOM
 * element.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

public final class GNVXMLActionXObjectFactory extends GNVCoreXObjectFactory implements
		IGNVInstallableXObjectFactory
{
	public GNVXMLActionXObjectFactory() 
	{
		super("map");
		// COMPONENT category, where the other XML factories here use RESOURCE.
		setXObjectCategoryName(IGNVInstallableXObjectFactory.COMPONENT);		
		String pPath[] = { "map" };
		setXObjectPath(pPath);
	}    

	protected GNVResourceBundle getBundle() 
	{
		return null;
	}

	public GNVXObject createXObject(GNVXObjectFactory pFactory) throws GNVException 
	{
		String lType = getXObjectTypeName();
		return new GNVActionComponent(pFactory, lType);
	}	

	public GNVXObject createXObject(GNVXObjectFactory pFactory, Element pID) throws GNVException 
	{
		String lType = getXObjectTypeName();
		GNVActionComponent lComp  = new GNVActionComponent(pFactory, lType);
		// The result of readFromDOM is not checked here, unlike the xmldoc factory, which rejects
		// a null result.
		lComp.readFromDOM(pID);
		return lComp;
	}	

	/** 
	* No license is required for this object type.
	* @param pKey The license key.
	* @return always an empty string.
	*/
	public String validateLicense(String pKey) throws GNVLicenseException {
		// The key is ignored, and no license exception is raised.
		return "";
	}	
}
