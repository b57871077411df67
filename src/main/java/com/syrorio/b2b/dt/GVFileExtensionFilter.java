package com.syrorio.b2b.dt;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter of files with one of the given extensions (with or without the dot).
 */
public class GVFileExtensionFilter extends FileFilter
{
	private final String[] msExtensions;
	private final String msDescription;

	public GVFileExtensionFilter(String[] asExtensions, String asDescription)
	{
		msExtensions = asExtensions;
		msDescription = asDescription;
	}

	public boolean accept(File aFile)
	{
		// Directories are accepted so the chooser can still open them.
		if (aFile.isDirectory())
			return true;
		String lsName = aFile.getName().toLowerCase();
		// Matching ignores case, and a missing dot is added. Both "xml" and ".XML" accept "a.Xml".
		for (int i = 0; i < msExtensions.length; i++)
			if (lsName.endsWith((msExtensions[i].startsWith(".") ? "" : ".") + msExtensions[i].toLowerCase()))
				return true;
		return false;
	}

	public String getDescription()
	{
		return msDescription;
	}
}
