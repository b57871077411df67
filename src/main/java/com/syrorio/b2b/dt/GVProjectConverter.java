package com.syrorio.b2b.dt;

import java.io.File;
import java.util.Hashtable;

/**
 * Converts a project of the old format: a project file (.spf) of the same name is written
 * beside the old one (.xcp), for the xObjects of its folder.
 */
public class GVProjectConverter
{
	protected File mNewFile;

	public GVProjectConverter(File aOldFile, String asContext) throws GVException
	{
		String lsName = aOldFile.getName();
		// The last extension is dropped, so "orders.xcp" gives "orders"; a name with no dot is
		// used whole.
		int i = lsName.lastIndexOf('.');
		Hashtable lParams = new Hashtable();
		lParams.put("spftype", "composer");
		// The new project is made in the old file's folder.
		mNewFile = new GVProject(GVXObjectFactory.getGNVXObjectFactory(), lParams, i < 0 ? lsName : lsName.substring(0, i),
			asContext, aOldFile.getAbsoluteFile().getParent(), -1).getProjectFile();
	}

	public File getNewProjectFile()
	{
		return mNewFile;
	}
}
