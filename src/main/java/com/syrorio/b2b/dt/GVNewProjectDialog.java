package com.syrorio.b2b.dt;

import java.io.File;
import java.util.Hashtable;

/**
 * The designer's new-project dialog: the project's name, the folder for its xObjects (its
 * project file goes there) and its deployment context.
 */
public class GVNewProjectDialog extends GVFormDialog
{
	/**
	 * The characters a name may not hold; control characters are refused too.
	 */
	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	protected GVTextField mName = new GVTextField("", 30);
	protected GVTextField mLocation;
	protected GVTextField mContext = new GVTextField("", 30);

	public GVNewProjectDialog(GVFrame aFrame)
	{
		this(aFrame, GVMessage.getMsg("GVNewProjectDialog.New_Project"));
	}

	protected GVNewProjectDialog(GVFrame aFrame, String asTitle)
	{
		super(aFrame, asTitle);
		addField(GVMessage.getMsg("GVNewProjectDialog.Name"), mName);
		mLocation = addFileField(GVMessage.getMsg("GVNewProjectDialog.Location"), true);
		addField(GVMessage.getMsg("GVNewProjectDialog.Deployment_context"), mContext);
		setStandardBehavoir();
		setFocus(mName);
	}

	/** A name is valid when it is not empty and has no character that file names cannot hold. */
	public static boolean isValidFileName(String asName)
	{
		// A name of only spaces is refused. Callers pass names that are already trimmed.
		if (asName == null || asName.trim().length() == 0)
			return false;
		// Null, blank or any listed or control character makes the name invalid.
		for (int i = 0; i < asName.length(); i++)
			if (INVALID_CHARS.indexOf(asName.charAt(i)) >= 0 || Character.isISOControl(asName.charAt(i)))
				return false;
		return true;
	}

	protected boolean accept()
	{
		if (!isValidFileName(getProjectName()))
			return refuse(GVMessage.getMsg("GVNewProjectDialog.Invalid_name"));
		if (getProjectLocation().length() == 0)
			return refuse(GVMessage.getMsg("GVNewProjectDialog.No_location"));
		// Refused if the folder already holds name.spf, so an existing project file is never
		// overwritten.
		if (new File(getProjectLocation(), getProjectName() + GVProject.SPF_EXT).exists())
			return refuse(GVMessage.getMsg("GVNewProjectDialog.Project_exists"));
		return true;
	}

	public String getProjectName()
	{
		return mName.getText().trim();
	}

	public String getProjectLocation()
	{
		return mLocation.getText().trim();
	}

	public String getDeploymentContext()
	{
		return mContext.getText().trim();
	}

	/** The entries of the project file besides name, context and type: the designer it is for. */
	public Hashtable getProjectParams()
	{
		Hashtable lParams = new Hashtable();
		// Marks the project file as this designer's; GVProject.getSPFType reads it back.
		lParams.put("spftype", "composer");
		return lParams;
	}
}
