/*
 * Hosts the multi-row layout pane in a standard dialog. OK asks the pane to write its fields into
 * the multi-row, and the dialog closes only when that succeeds. The result is kept for wasOK, and
 * proceedWithEditing reports whether the component currently holds a screen.
 */
package com.syrorio.b2b.ee.tds.dt.multirow;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.ee.tds.dt.GV3270ComponentWindow;
import com.syrorio.b2b.ee.tds.dt.GVTdsMessage;
import com.syrorio.b2b.ee.tds.rt.GNVMultiRow3270;

import java.awt.event.ActionEvent;

/**
 * Edits the layout of an existing multi-row; it can be edited while the component shows a screen
 * to lay it on.
 */
public class GVMultiRowDialog extends GVStandardDialog
{
	private final GV3270ComponentWindow mWindow;
	private final GVMultiRowWizardPane mPane;
	private boolean mbOK;

	public GVMultiRowDialog(GV3270ComponentWindow aWindow, GNVMultiRow3270 aMultiRow) throws GVException
	{
		super(aWindow, GVTdsMessage.getMsg("GVMultiRowDialog.Title"), true);
		mWindow = aWindow;
		mPane = new GVMultiRowWizardPane(aWindow, this, aMultiRow);
		getContentPane().add(mPane);
		setStandardBehavoir();
	}

	public boolean proceedWithEditing()
	{
		return mWindow.getComponent().getCurrentScreen() != null;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// This is an assignment, not a comparison: mbOK keeps the pane's result, so a rejected
		// number leaves the dialog open and wasOK false.
		if (mbOK = mPane.finish())
			setVisible(false);
	}

	public boolean wasOK()
	{
		return mbOK;
	}
}
