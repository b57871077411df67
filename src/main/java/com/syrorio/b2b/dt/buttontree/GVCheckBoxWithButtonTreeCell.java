package com.syrorio.b2b.dt.buttontree;

import com.syrorio.b2b.dt.GVIconFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Tree cell of a check box with a small button at its right, for nodes whose value is chosen
 * from a list.
 */
public class GVCheckBoxWithButtonTreeCell extends JPanel
{
	private final JCheckBox mCheckBox = new GVCheckBoxTreeCell();
	private final JButton mButton = new JButton("...");

	public GVCheckBoxWithButtonTreeCell()
	{
		super(new BorderLayout());
		setOpaque(false);
		// Tight margins and a fixed 22 by 16 size keep the "..." button within a tree row.
		mButton.setMargin(new Insets(0, 2, 0, 2));
		mButton.setPreferredSize(new Dimension(22, 16));
		// The check box takes all the width the button leaves.
		add(mCheckBox, BorderLayout.CENTER);
		add(mButton, BorderLayout.EAST);
	}

	public JCheckBox getCheckBoxComponent()
	{
		return mCheckBox;
	}

	public JButton getButtonComponent()
	{
		return mButton;
	}

	/** The icon of a partly selected node. */
	public ImageIcon getCellIcon()
	{
		// The same icon from the shared factory on each call.
		return GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.CHECK_BOX_SHADED);
	}
}
