/*
 * Registers XHTML form objects under the "form" path, excluded from suite installs. They use
 * "xhtml" as both the editor and the stored-file extension and are treated as XML based.
 */
package com.syrorio.b2b.rt.factory;

public final class GNVXHTMLXObjectFactory
	extends GNVXWBXObjectFactory
	implements IGNVInstallableXObjectFactory
{

	public final static String XHML_XOBJECT_PATH = "form";
	
	public GNVXHTMLXObjectFactory()
	{
		super();
		mbExcludeInSuiteInstall = true;
		String[] sXOPath = {XHML_XOBJECT_PATH};
		setXObjectPath(sXOPath);
	}

	protected String getEditorExtension()
	{
		return "xhtml";
	}


	public String getXObjectExtension()
	{
		return this.getEditorExtension();
	}
	
	public boolean isResourceXMLBased()
	{
		return true;
	}
	
	
}
