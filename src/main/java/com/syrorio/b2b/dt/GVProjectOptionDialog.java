package com.syrorio.b2b.dt;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Offers to create a new project or open one when there is no project to work on; with the
 * exit button, Cancel reads Exit (the caller then ends the designer).
 */
public class GVProjectOptionDialog extends GVFormDialog
{
	protected JRadioButton mCreate = new JRadioButton(GVMessage.getMsg("GVProjectOptionDialog.Create_a_new_project"), true);
	protected JRadioButton mOpen = new JRadioButton(GVMessage.getMsg("GVProjectOptionDialog.Open_an_existing_project"));

	public GVProjectOptionDialog(GVFrame aFrame, String asMessage)
	{
		super(aFrame, GVExplorerFrame.getProductName());
		addField(null, new JLabel(asMessage));
		ButtonGroup lGroup = new ButtonGroup();
		lGroup.add(mCreate);
		lGroup.add(mOpen);
		addField(null, mCreate);
		addField(null, mOpen);
		setStandardBehavoir();
	}

	/**
	 * pack runs after the label change so the dialog is resized to fit the new button text.
	 */
	public void enableExitButton(boolean abExit)
	{
		mCancel.setText(GVMessage.getMsg(abExit ? "GVProjectOptionDialog.Exit" : "Cancel"));
		pack();
	}

	/** 0 to create a new project, 1 to open one. */
	public int getSelected()
	{
		// Both buttons are in one ButtonGroup and mCreate starts selected, so anything other than
		// create means open.
		return mCreate.isSelected() ? 0 : 1;
	}
}
