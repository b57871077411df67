package com.syrorio.b2b.dt.xwb;

import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.GNVException;

import java.io.File;

/**
 * Where the designer's help pages are: the help folder of the system directory.
 */
public class GVXWBHelpSystem
{
	/** The URL of the help folder, ending in '/', to which a help page's path is appended. */
	public static String getHelpBaseURL() throws GNVException
	{
		// The system directory comes from the configuration document; help is a subfolder of it.
		return new File(GVXObjectFactory.getConfigDoc().getSystemDirectory(), "help").toURI().toString().replaceAll("/?$", "/");
	}
}
