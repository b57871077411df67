package com.syrorio.b2b.dt;

/**
 * Asks for the project file of the project to delete.
 */
public class GVDeleteProjectDialog extends GVOpenProjectDialog
{
	public GVDeleteProjectDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVDeleteProjectDialog.Delete_Project"));
		GVProject lProject = GVXObjectFactory.getProject();
		// The field starts with the open project's file, when the project has one.
		if (lProject != null && lProject.getProjectFileLocation() != null)
			mFile.setText(lProject.getProjectFileLocation());
	}
}
