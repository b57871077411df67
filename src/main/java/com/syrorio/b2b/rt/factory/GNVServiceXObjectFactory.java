/*
 * Creates service component objects, empty or read from a DOM element, filed under the COMPONENT
 * category at path "service". Initialisation runs the base init and then loads the system
 * templates.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.service.GNVServiceComponent;

import org.w3c.dom.Element;

public final class GNVServiceXObjectFactory
	extends GNVCoreXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVServiceXObjectFactory() 
	{
		super("service");
		setXObjectCategoryName("COMPONENT");
		String[] sXOPath = { "service" };
		setXObjectPath(sXOPath);
	}
	
	public void init(GNVXObjectFactory serverFactory) throws GNVException
	{
		super.init(serverFactory);	
		// Runs only after super.init returns normally. An exception from the base init skips
		// template loading.
		loadSystemTemplates();

	}
	
	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		String xObjectTypeName = getXObjectTypeName();
		
		return new GNVServiceComponent(serverFactory, xObjectTypeName);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xObjectTypeName = getXObjectTypeName();
		
		GNVServiceComponent thisComponent = 
			new GNVServiceComponent(serverFactory, xObjectTypeName);
			
		thisComponent.readFromDOM(element);
		return thisComponent;
	}
		
	protected GNVResourceBundle getBundle()
	{
		// No locale is passed here, unlike the jar and deployment factories, which ask for the JVM
		// default.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
	}


	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string.
		return ""; 
	}

}
