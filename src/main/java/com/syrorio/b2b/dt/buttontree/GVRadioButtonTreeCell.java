package com.syrorio.b2b.dt.buttontree;

import javax.swing.JRadioButton;

/**
 * Radio button that draws a radio button tree node.
 */
public class GVRadioButtonTreeCell extends JRadioButton
{
	public GVRadioButtonTreeCell()
	{
		// Not opaque, so the tree's background and selection colour show through.
		setOpaque(false);
	}
}
