/*
 * Shows the open project's name and file as labels and its context and sub-projects as editable
 * text. The sub-project files are joined by the platform path separator. On OK the context is set
 * on the project, then the split list goes to setSubProjects, which saves the project file.
 */
package com.syrorio.b2b.dt;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The settings of the open project: its deployment context and its sub-projects (their project
 * files); they are written to the project file.
 */
public class GVProjectConfigDialog extends GVFormDialog
{
	protected GVTextField mContext = new GVTextField("", 30);
	protected GVTextField mSubProjects = new GVTextField("", 30);

	public GVProjectConfigDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVProjectConfigDialog.Project_Settings"));
		GVProject lProject = GVXObjectFactory.getProject();
		addField(GVMessage.getMsg("GVNewProjectDialog.Name"), new javax.swing.JLabel(lProject.getProjectName()));
		// String.valueOf shows the text "null" for a project without a project file.
		addField(GVMessage.getMsg("GVOpenProjectDialog.Project_file"), new javax.swing.JLabel(String.valueOf(lProject.getProjectFileLocation())));
		mContext.setText(lProject.getProjectContext());
		StringBuffer lSubProjects = new StringBuffer();
		for (Enumeration e = lProject.getSubProjectsEnum(); e.hasMoreElements();)
			lSubProjects.append(lSubProjects.length() == 0 ? "" : File.pathSeparator).append(e.nextElement());
		mSubProjects.setText(lSubProjects.toString());
		addField(GVMessage.getMsg("GVNewProjectDialog.Deployment_context"), mContext);
		addField(GVMessage.getMsg("GVProjectConfigDialog.Sub_projects"), mSubProjects);
		setStandardBehavoir();
	}

	protected boolean accept()
	{
		GVProject lProject = GVXObjectFactory.getProject();
		String lsSubProjects = mSubProjects.getText().trim();
		try
		{
			lProject.setProjectContext(mContext.getText().trim());
			// An empty field clears the list. split takes the separator as a regex, so ";" or ":"
			// splits as written, and "a;b" gives a and b. The context is set first, so the same
			// save writes it too.
			lProject.setSubProjects(Collections.enumeration(lsSubProjects.length() == 0 ? Collections.emptyList() : Arrays.asList(lsSubProjects.split(File.pathSeparator))));
			return true;
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}
}
