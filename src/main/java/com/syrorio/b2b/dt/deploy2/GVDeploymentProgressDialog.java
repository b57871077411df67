/*
 * Shows a progress bar the caller owns, under a caption label, in a small non-modal window centred
 * on its owner; the caller keeps updating the bar.
 */
package com.syrorio.b2b.dt.deploy2;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Window that shows the progress bar of a deployment or archive build while it runs.
 */
public class GVDeploymentProgressDialog extends JDialog
{
	public GVDeploymentProgressDialog(Frame aOwner, JProgressBar aProgress, String asCaption, String asLabel)
	{
		// Not modal, so the code running the deployment or build keeps going while the window is
		// shown.
		super(aOwner, asCaption, false);
		JPanel lPanel = new JPanel(new BorderLayout(0, 5));
		lPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lPanel.add(new JLabel(asLabel), BorderLayout.NORTH);
		lPanel.add(aProgress, BorderLayout.CENTER);
		getContentPane().add(lPanel);
		setSize(350, 100);
		setLocationRelativeTo(aOwner);
	}
}
