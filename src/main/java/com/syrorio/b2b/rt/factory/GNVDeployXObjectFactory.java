/*
 * Builds deployment profile objects, either empty or read from a DOM element, and keeps a list of
 * deployable factories named in the server configuration's deploy manager element. Each factory
 * class is loaded by name through the server factory, and the factory itself comes from that
 * class's static no-argument getDefaultFactory method. The list is filled on the first lookup and
 * reused after that. Lookups by module name scan this list. The default module name starts as
 * "j2ee" and is replaced, in lowercase, by the configuration's DEFAULT child while the list loads.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.IGNVDeployableFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Element;

public class GNVDeployXObjectFactory
	extends GNVBaseXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	/**
	 * Null until the first lookup. loadDeployableFactories then fills it, and every later call
	 * reuses the same list.
	 */
	protected ArrayList mDeployableFactories = null;
	/**
	 * Module name used by getDefaultDeployableFactory. It is overwritten with the lowercased
	 * DEFAULT value when the deploy manager element has one.
	 */
	public String msDefaultModule = "j2ee";
	
	public GNVDeployXObjectFactory() 
	{
		super("deployment");
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { "deployment" };
		setXObjectPath(sXOPath);
		// Deployment profiles are excluded from suite installs
		mbExcludeInSuiteInstall = true;
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		return new GNVDeployProfile(serverFactory, "deployment");
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xobjectType = getXObjectTypeName();
		GNVDeployProfile profile = new GNVDeployProfile(serverFactory, xobjectType);
		profile.readFromDOM(element);
		return profile;
	}
	
	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages", Locale.getDefault());
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		// Ignores the argument and returns an empty string without throwing.
		return "";
	}

	public Iterator getDeployableFactories() {
		if(mDeployableFactories == null)
			loadDeployableFactories();
		return mDeployableFactories.iterator();
	}
	
	public IGNVDeployableFactory getDeployableFactory(String module) {
		if(mDeployableFactories == null)
			loadDeployableFactories();
		// The match is exact and case sensitive, so "J2EE" does not find a factory whose module
		// name is "j2ee". A null module matches nothing, and the method then returns null.
		for(Iterator i = mDeployableFactories.iterator(); i.hasNext(); ) {
			IGNVDeployableFactory df = (IGNVDeployableFactory)i.next();
			// Failed creations are never added to the list, since
			// createDeployableFactory returns null on any error.
			if(df.getModuleName().equals(module))
				return df;
		}
		
		return null;		
	}
	
	public IGNVDeployableFactory getDefaultDeployableFactory() {
		return getDeployableFactory(msDefaultModule);
	}
	
	
	/**
	 * Every DEPLOYABLE_FACTORY child whose class loads is added in document order; failed
	 * creations are skipped, so the list holds no nulls.
	 */
	protected void loadDeployableFactories() {
		// The field is assigned before the configuration is read. If a later step throws, the
		// field stays non-null, and later calls keep the partial list instead of loading again.
		mDeployableFactories = new ArrayList();
		
		GNVXObjectFactory serverfactory =  this.getXObjectFactory();
		Element deployManager = serverfactory.getConfigDoc().getDeployManager();
		Element[] deployableFactoryElements = GNVBase.getSubElements(deployManager, "DEPLOYABLE_FACTORY");
		for(int i = 0; i < deployableFactoryElements.length; i++) {
			Element nvElement = deployableFactoryElements[i];
			String className = GNVBase.getSubElementString(nvElement, "NONVISUAL");
			// What deployables does that factory contain.
			Element deployables = GNVBase.getSubElement(nvElement, "DEPLOYABLES");
			IGNVDeployableFactory df = createDeployableFactory(className);
			if (df != null)
				mDeployableFactories.add(df);
		}
		// Default is specified in the deploy manager element.
		String defaultValue = GNVBase.getSubElementString(deployManager, "DEFAULT");
		if (defaultValue != null)
			msDefaultModule = defaultValue.toLowerCase();
	}
	
	protected IGNVDeployableFactory createDeployableFactory(String className) {
		IGNVDeployableFactory result = null;
		GNVXObjectFactory serverFactory =  this.getXObjectFactory();
		
		try {
			// Any failure lands in the catch, where it is printed and result stays null. This
			// covers a class that cannot be found, a missing public getDefaultFactory, an
			// exception thrown from it, or a result that is not an IGNVDeployableFactory.
			Class dfClass = serverFactory.getClassForName(className);
			// All deployable factories should support a getDefaultFactory method.
			Method defaultFactoryMethod = dfClass.getMethod("getDefaultFactory",null);
			result = (IGNVDeployableFactory)defaultFactoryMethod.invoke(null,null);
		} catch(Exception e) {e.printStackTrace();}
		
		return result;
		
	}
}
