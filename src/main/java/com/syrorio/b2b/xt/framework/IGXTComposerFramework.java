package com.syrorio.b2b.xt.framework;

import java.util.Vector;

/**
 * The framework of the Composer designer: it also shows the profile pages.
 */
public interface IGXTComposerFramework extends IGXTFramework
{
	/**
	 * Shows the profile pages in one dialog, a tab each.
	 * @param aPanels GNVKeyValuePair entries: the tab title and its page (a Component)
	 */
	void openProfileDialog(Vector aPanels);
}
