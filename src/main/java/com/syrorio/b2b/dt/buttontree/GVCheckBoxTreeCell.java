package com.syrorio.b2b.dt.buttontree;

import javax.swing.JCheckBox;

/**
 * Check box that draws a check box tree node.
 */
public class GVCheckBoxTreeCell extends JCheckBox
{
	public GVCheckBoxTreeCell()
	{
		// Not opaque, so the tree's background and selection colour show through.
		setOpaque(false);
	}
}
