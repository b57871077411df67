/*
 * Creates JSP page objects, empty or read from a DOM element, passing "jsp" as their type, and
 * excludes them from suite installs.
 */
package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.jsp.GNVJspPage;

import org.w3c.dom.Element;

public final class GNVJspXObjectFactory
	extends GNVXWBXObjectFactory
	implements IGNVInstallableXObjectFactory
{

	public GNVJspXObjectFactory()
	{
		super();
		mbExcludeInSuiteInstall = true;
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory) throws GNVException
	{	
		return new GNVJspPage(serverFactory, this.getEditorExtension());
	}

	public GNVXObject createXObject(GNVXObjectFactory serverFactory, Element element) throws GNVException
	{
		return new GNVJspPage(serverFactory, this.getEditorExtension(), element);
	}


	protected String getEditorExtension()
	{
		return "jsp";
	}

	public boolean isResourceXMLBased()
	{
		// Reported as not XML based; hasExternalFile marks a separate page file.
		return false;
	}
	
	
	/**
	 * Stored object files use the "xml" extension, although the editor extension is "jsp".
	 */
	public String getXObjectExtension()
	{
		return "xml";
	}
	
	public boolean hasExternalFile()
	{
		return true;
	}
}
