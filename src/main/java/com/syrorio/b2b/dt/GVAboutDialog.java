/*
 * Shows an about box with an HTML label naming the product, the Java version and vendor, and the
 * operating system name and version, above a right-aligned OK button that hides the dialog.
 */
package com.syrorio.b2b.dt;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Names the product and the Java runtime and system it runs on.
 */
public class GVAboutDialog extends GVDialog
{
	public GVAboutDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVAboutDialog.About") + " " + GVExplorerFrame.getProductName());
		// The html wrapper makes the label break its text into lines at each br tag.
		JLabel lText = new JLabel("<html><b>" + GVExplorerFrame.getProductName() + "</b><br>Java " + System.getProperty("java.version") + " ("
			+ System.getProperty("java.vendor") + ")<br>" + System.getProperty("os.name") + " " + System.getProperty("os.version") + "</html>");
		lText.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		getContentPane().add(lText);
		JPanel lButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		GVButton lOK = new GVButton(GVMessage.getMsg("OK"));
		lOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		lButtons.add(lOK);
		getContentPane().add(lButtons, BorderLayout.SOUTH);
		// As the default button, OK also takes the Enter key.
		getRootPane().setDefaultButton(lOK);
		pack();
		// This follows pack, so the dialog is centred on its owner at its final size.
		setLocationRelativeTo(getOwner());
	}
}
