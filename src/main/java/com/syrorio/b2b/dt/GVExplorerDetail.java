package com.syrorio.b2b.dt;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The detail pane of the explorer: the icons of a list of objects (the objects of a folder, or
 * the results of a search), scrolling.
 */
public class GVExplorerDetail extends JPanel
{
	protected GVExplorerIconPanel mIconPanel = new GVExplorerIconPanel();

	public GVExplorerDetail()
	{
		super(new BorderLayout());
		// The icon panel fills the centre and scrolls once its icons outgrow the pane.
		add(new JScrollPane(mIconPanel));
	}

	public GVExplorerIconPanel getIconPanel()
	{
		return mIconPanel;
	}
}
