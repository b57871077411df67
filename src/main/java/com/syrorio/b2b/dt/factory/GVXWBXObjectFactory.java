package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Base of the factories of text resources (DTDs, ...) edited in the workbench's text editor;
 * the type is named by the editor's file extension.
 */
public abstract class GVXWBXObjectFactory extends GVBaseXObjectFactory
{
	public GVXWBXObjectFactory()
	{
		// The null never reaches callers of getXObjectTypeName, which returns the editor extension
		// instead.
		super(null);
	}

	public String getXObjectTypeName()
	{
		return getEditorExtension();
	}

	protected abstract String getEditorExtension();

	/** The class of the editor the resource is edited with, and the editor's id. */
	protected abstract String getXWBEditorClass();

	protected abstract String getXWBEditorId();

	/** The icon id of the type (GVIconFactory). */
	protected abstract int getIcon();

	protected GNVResourceBundle getBundle()
	{
		// All text-resource factories share the general design-time bundle.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.dt.DTMessages");
	}
}
