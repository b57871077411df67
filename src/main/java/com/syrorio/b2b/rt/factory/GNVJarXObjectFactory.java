/*
 * Creates jar resource objects, empty or read from a DOM element, filed under the RESOURCE
 * category at path "jar" and left out of suite installs. Deleting or renaming a jar fires a
 * project-changed event. This happens only outside the runtime, by loading the design-time factory
 * class by name and calling it through reflection.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVJarResource;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.lang.reflect.Method;
import java.util.Locale;

import org.w3c.dom.Element;

public class GNVJarXObjectFactory
	extends GNVCoreXObjectFactory
	implements IGNVInstallableXObjectFactory
{
	public GNVJarXObjectFactory() 
	{
		super("jar");
		setXObjectCategoryName("RESOURCE");
		String[] sXOPath = { "jar" };
		setXObjectPath(sXOPath);
		mbExcludeInSuiteInstall = true;
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		String xobjectType = getXObjectTypeName();
		return new GNVJarResource(serverFactory, xobjectType);
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		String xobjectType = getXObjectTypeName();
		GNVJarResource jarRes = new GNVJarResource(serverFactory, xobjectType);
		jarRes.readFromDOM(element);
		return jarRes;
	}
	
	protected GNVResourceBundle getBundle()
	{
		// Messages come from the runtime message bundle in the JVM default locale.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages", Locale.getDefault());
	}

	public String validateLicense(String licenseString) throws GNVLicenseException
	{
		return "";
	}
	
	public void objectDeletedNotification(
		String xObjectPath,
		String name)
		throws GNVException
	{
		// The path and name are not used; any delete only refreshes the project.
		notifyProjectListeners();
	}
	
	public void objectRenamedNotification(
		String xObjectPath,
		String oldName,
		String newName)
		throws GNVException
	{
		notifyProjectListeners();
	}
	private void notifyProjectListeners ()
	{
		// Only the design time has a project to notify
		if (GNVXObjectFactory.isRuntime())
			return;
		try
		{
			// The class is loaded by name through the context class loader. The object returned by
			// its static getProject then receives a no-argument fireProjectChangedEvent call.
			Class gvFactClz = Thread.currentThread().getContextClassLoader().loadClass("com.syrorio.b2b.dt.GVXObjectFactory");
			Method projectGetter = gvFactClz.getMethod("getProject", null);
			Object project = projectGetter.invoke(null, null);
			Method firer = project.getClass().getMethod("fireProjectChangedEvent", null);
			firer.invoke(project, null);
		}
		catch (Exception e){}// no project no biggie
	}
	
	public boolean hasExternalFile()
	{
		return true;
	}
}
