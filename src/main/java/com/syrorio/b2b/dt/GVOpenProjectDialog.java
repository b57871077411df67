package com.syrorio.b2b.dt;

import java.io.File;

/**
 * Asks for the project file (.spf, or an old .xcp one) of a project to open.
 */
public class GVOpenProjectDialog extends GVFormDialog
{
	protected GVTextField mFile;

	public GVOpenProjectDialog(GVFrame aFrame)
	{
		this(aFrame, GVMessage.getMsg("GVOpenProjectDialog.Open_Project"));
	}

	protected GVOpenProjectDialog(GVFrame aFrame, String asTitle)
	{
		super(aFrame, asTitle);
		mFile = addFileField(GVMessage.getMsg("GVOpenProjectDialog.Project_file"), false);
		setStandardBehavoir();
		setFocus(mFile);
	}

	protected boolean accept()
	{
		// Only checks that the path names an existing file; the extension is not checked. Empty
		// text is refused.
		return getProjectFile().isFile() ? true : refuse(GVMessage.getMsg("GVOpenProjectDialog.No_project_file"));
	}

	public String getProjectFileLocation()
	{
		return mFile.getText().trim();
	}

	public File getProjectFile()
	{
		// A relative path is resolved against the working directory.
		return new File(getProjectFileLocation());
	}
}
