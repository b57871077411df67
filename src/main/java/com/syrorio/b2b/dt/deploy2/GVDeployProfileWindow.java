package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;

/**
 * The editor window of a deployment object; before it is archived the edits shown must be
 * valid.
 */
public class GVDeployProfileWindow extends GVComponentWindow
{
	public GVDeployProfileWindow(GVFrame aFrame, GNVDeployProfile aProfile)
	{
		super(aFrame, aProfile);
	}

	/** Whether the deployment object is complete; reports the first fault to the user. */
	public boolean verifyComponentStatus()
	{
		try
		{
			// A GNVException from validate is shown to the user as an error and counts as
			// incomplete.
			return ((GNVDeployProfile) getXComponent()).validate();
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.ERROR, e);
			return false;
		}
	}
}
