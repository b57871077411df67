/*
 * Modal dialog that shows one wizard pane above Finish and Cancel. Finish closes the dialog only
 * when the pane's doFinish returns true, so a pane that rejects its input keeps the wizard open.
 */
package com.syrorio.b2b.dt.properties;

import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;

import java.awt.event.ActionEvent;

/**
 * A wizard: its pane above Finish and Cancel.
 */
public class GVBasicWizard extends GVStandardDialog
{
	private final GVBasicWizardPane mPane;

	public GVBasicWizard(GVFrame aFrame, String asTitle, GVBasicWizardPane aPane)
	{
		super(aFrame, asTitle, true);
		mPane = aPane;
		getContentPane().add(aPane);
		setStandardBehavoir();
		setButtonText(mOK.getText(), GVMessage.getMsg("properties.GVBasicWizard.Finish"));
		// Keeps the current x and opens at the vertical offset shared by all wizards through
		// GVBasicWizardPane.setYStart.
		setLocation(getX(), GVBasicWizardPane.siYStart);
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		if (mPane.doFinish())
			setVisible(false);
	}
}
