package com.syrorio.b2b.dt.properties;

import javax.swing.Icon;

/**
 * A page of the properties editor of an xObject.
 */
public interface IGVPropertiesPanel
{
	/**
	 * False keeps the properties editor open. It is asked of every page before any page saves.
	 */
	boolean isValidInput();

	/** The title of the page. */
	String getPropertyDescription();

	String getHelp();

	Icon getIcon();

	/** Writes the page's values into the xObject. */
	boolean saveProperties();
}
