/*
 * Builds and saves default stylesheets for the requested flavor, each only while its loaded flag
 * in GNVStyleSheet3270 is false; every sheet gets parameters, flavor GUI styles and default 3270
 * styles before saving.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVXObjectFactory;

/**
 * this class creates the default stylesheets.
 */
public class GNVCreateDefaultStyleSheets
{
	/**
	 * creates the default stylesheet(s)
	 */
	public static void createStyleSheets(GNVXObjectFactory objfac, String flavor)
	{
		// Flavor is compared by reference, so callers must pass the GNVStyleSheet3270 constants
		// themselves; an equal but separate string matches neither flavor.
		if ((flavor == GNVStyleSheet3270.GREENSCREEN_FLAVOR || flavor == GNVStyleSheet3270.ALL_FLAVORS) && !GNVStyleSheet3270.sbGreenScreenLoaded)
		{
			GNVStyleSheet3270 ss = new GNVStyleSheet3270(objfac, "stylesheet", GNVStyleSheet3270.GREENSCREEN_FLAVOR);
			ss.setParameters(7.2, 13.0, java.awt.Color.black);
			ss.addDefaultGUIStyles(GNVStyleSheet3270.GREENSCREEN_FLAVOR);
			ss.addDefault3270Styles();
			// The green-screen sheet becomes the default for 3270 sessions.
			ss.setDefault3270StyleSheet(ss);
			ss.saveStyleSheet(ss);
		}

		if ((flavor == GNVStyleSheet3270.AMBERSCREEN_FLAVOR || flavor == GNVStyleSheet3270.ALL_FLAVORS) && !GNVStyleSheet3270.sbAmberScreenLoaded)
		{
			GNVStyleSheet3270 ss = new GNVStyleSheet3270(objfac, "stylesheet", GNVStyleSheet3270.AMBERSCREEN_FLAVOR);
			ss.setParameters(7.2, 13.0, java.awt.Color.black);
			ss.addDefaultGUIStyles(GNVStyleSheet3270.AMBERSCREEN_FLAVOR);
			ss.addDefault3270Styles();
			// The amber-screen sheet becomes the default for 5250 sessions.
			ss.setDefault5250StyleSheet(ss);
			ss.saveStyleSheet(ss);
		}

		// The GUI sheet ignores the flavor argument and is built on every call until it is loaded.
		if (!GNVStyleSheet3270.sbGUIScreenLoaded)
		{
			GNVStyleSheet3270 ss = new GNVStyleSheet3270(objfac, "stylesheet", GNVStyleSheet3270.GUI_FLAVOR);
			ss.setParameters(10.0, 18.0, java.awt.Color.lightGray);
			ss.addDefaultGUIStyles(GNVStyleSheet3270.GUI_FLAVOR);
			ss.addDefault3270Styles();
			ss.saveStyleSheet(ss);
		}
	}
}
