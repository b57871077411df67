package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.dt.xwb.GVXWBFramework;

import javax.swing.JOptionPane;

/**
 * Lets the user pick an xObject of the project by type and name, and deletes it after asking:
 * its open window is closed, and it leaves the recent list and the to-do list.
 */
public class GVDeleteComponent extends GVOpenComponent
{
	public GVDeleteComponent(GVFrame aFrame, IGVExplorerObject aCurrentObject)
	{
		super(aFrame, aCurrentObject, GVMessage.getMsg("GVDeleteComponent.Delete_xObject"));
		setButtonText(mOK.getText(), GVMessage.getMsg("GVDeleteComponent.Delete"));
	}

	protected boolean apply(String asType, String asName)
	{
		// Any answer but Yes, including closing the dialog, cancels the delete.
		if (GVOptionPane.showConfirmDialog(this, new GVMessage("dt001934", new Object[] {asName}).getText(), getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		// The open window is closed first, even if the delete then fails.
		GVComponentWindow lWindow = GVXObjectFactory.getOpenXObject(asType, asName);
		if (lWindow != null)
			lWindow.dispose();
		// On failure, the recent list and the to-do list are left as they were.
		if (!getFrame().getGNVXObjectFactory().deleteXObjectByName(asType, asName))
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, new GVException("dt001935", new Object[] {asName}));
			return false;
		}
		// This is checked first because the explorer's getBasicMenu makes a menu bar when there is
		// none.
		if (getFrame().getExplorerFrame().getJMenuBar() instanceof GVBasicMenu)
			getFrame().getBasicMenu().removeXObjectFromRecentList(asType, asName);
		if (GVXWBFramework.getFramework().getTodoList() != null)
			GVXWBFramework.getFramework().getTodoList().removeComponent(asName, asType);
		getFrame().getExplorerFrame().refreshDetailList();
		return true;
	}
}
