package com.syrorio.b2b.dt.buttontree;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A button tree in a scroll pane, under a label naming its root.
 */
public class GVButtonTreePane extends JPanel
{
	private final JLabel mLabel;

	public GVButtonTreePane(GVButtonTree aTree)
	{
		super(new BorderLayout());
		// The root's user object is read once; a null one shows as "null".
		mLabel = new JLabel(String.valueOf(aTree.getRootNode().getUserObject()));
		add(mLabel, BorderLayout.NORTH);
		add(new JScrollPane(aTree), BorderLayout.CENTER);
	}

	public void removeLabel()
	{
		remove(mLabel);
		// Revalidate so the tree takes over the label's space.
		revalidate();
	}
}
