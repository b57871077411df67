package com.syrorio.b2b.dt;

/**
 * Asks for the name, folder and deployment context under which the open project is saved as a
 * new project.
 */
public class GVSaveProjectDialog extends GVNewProjectDialog
{
	public GVSaveProjectDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVSaveProjectDialog.Save_Project_As"));
		GVProject lProject = GVXObjectFactory.getProject();
		// The context is filled in only when an open project has one. Otherwise the field keeps
		// what GVNewProjectDialog set.
		if (lProject != null && lProject.getProjectContext() != null)
			mContext.setText(lProject.getProjectContext());
	}
}
