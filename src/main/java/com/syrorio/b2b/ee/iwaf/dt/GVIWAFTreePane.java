/*
 * Panel that puts an iWay metadata tree, built from the given root, in a scroll pane under a title
 * label.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An iWay adapter's metadata tree below its label.
 */
public class GVIWAFTreePane extends JPanel
{
	private final JLabel mLabel = new JLabel(new GVIWAFBaseMessage("dtIWAF000011").getText());
	private final GVIWAFTree mTree;

	public GVIWAFTreePane(GVIWAFTreeNode aRoot, IGVIWAFInteractionWizPanel aPanel)
	{
		super(new BorderLayout());
		mTree = new GVIWAFTree(aRoot);
		add(mLabel, BorderLayout.NORTH);
		add(new JScrollPane(mTree), BorderLayout.CENTER);
	}

	public GVIWAFTree getIWAFTree()
	{
		return mTree;
	}

	/**
	 * Removes only the label; the scrolled tree stays in the center.
	 */
	public void removeLabel()
	{
		remove(mLabel);
	}
}
