package com.syrorio.b2b.dt;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the designer screens.
 */
public class GVTabbedPane extends JTabbedPane
{
	/**
	 * Starts with no tabs, and tabs are placed at the top.
	 */
	public GVTabbedPane()
	{
	}
}
