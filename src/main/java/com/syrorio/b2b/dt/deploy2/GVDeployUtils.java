package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVTextArea;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Layout helpers of the deployment dialogs.
 */
public class GVDeployUtils
{
	/** A read-only wrapping text area that looks like a label, for help text. */
	public static GVTextArea createMultilineLabel()
	{
		// Not focusable, so tabbing skips it. Transparent and in the label font, so it reads as a
		// label.
		GVTextArea lArea = new GVTextArea();
		lArea.setEditable(false);
		lArea.setFocusable(false);
		lArea.setLineWrap(true);
		lArea.setWrapStyleWord(true);
		lArea.setOpaque(false);
		lArea.setFont(UIManager.getFont("Label.font"));
		return lArea;
	}

	/** The label above the field. */
	public static JPanel createLabeledField(JLabel aLabel, JComponent aField)
	{
		// NORTH keeps the label at its preferred height, and the field takes the rest.
		JPanel lPanel = new JPanel(new BorderLayout());
		lPanel.add(aLabel, BorderLayout.NORTH);
		lPanel.add(aField, BorderLayout.CENTER);
		return lPanel;
	}
}
