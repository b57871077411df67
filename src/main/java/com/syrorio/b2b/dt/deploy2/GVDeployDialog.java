/*
 * Deploys the selected deployment object to the selected server profile when OK is pressed. The
 * chosen profile first becomes the project's default, and an editor window open on the object must
 * pass its own check. Then the deploy manager deploys the object and the status bar reports
 * success, while a GVException from these steps appears in a message dialog.
 */
package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVBaseJ2EEDeployable;

import java.awt.event.ActionEvent;

/**
 * Deploys a deployment object of the project to the server of a server profile: the archive
 * dialog whose OK deploys the archive it builds.
 */
public class GVDeployDialog extends GVArchiveDialog
{
	public GVDeployDialog(GVFrame aFrame)
	{
		super(aFrame);
		setTitle(new GVDeployMessage("dtDEPLOYMENT001504").getTitle());
		setButtonText(GVDeployMessage.getMsg("Archive"), GVDeployMessage.getMsg("Deploy"));
	}

	public void setDeploymentObjectSelection(String asName)
	{
		setArchivementObjectSelection(asName);
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// If either list is empty there is nothing to deploy, so none of the deploy steps below
		// run.
		if (mArchive.getItemCount() == 0 || mProfile.getItemCount() == 0)
		{
			super.mOK_actionPerformed(e); // tells what is missing
			return;
		}
		GNVBaseJ2EEDeployable.setCurrentXObjectFactory(getFrame().getGNVXObjectFactory());
		// The status is set and the dialog hidden before any deploy work, so a later failed check
		// or deploy shows a message instead of changing the status.
		mbStatus = true;
		setVisible(false);
		String lsName = mArchive.getSelectedItem().toString();
		try
		{
			GVXObjectFactory.getProject().setDefaultServerProfile(mProfile.getSelectedItem().toString());
			GVComponentWindow lWindow = GVXObjectFactory.getOpenXObject("deployment", lsName);
			// A failed check on the open editor stops the deploy with no further message from
			// here.
			if (lWindow != null && !lWindow.verifyComponentStatus())
				return;
			GVDeployManager.getInstance().deploy(lsName, getSelectedServerProfile());
			getFrame().setStatusBar(new GVDeployMessage("dtDEPLOYMENT001506", new Object[] {lsName}).getText());
		}
		catch (GVException gve)
		{
			GVMessageDialog.showMessageDialog(getFrame(), new GVDeployMessage("dtDEPLOYMENT001505").getText(), gve);
		}
	}
}
