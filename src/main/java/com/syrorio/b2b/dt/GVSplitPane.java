package com.syrorio.b2b.dt;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane of the designer screens.
 */
public class GVSplitPane extends JSplitPane
{
	/**
	 * Orientation is JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT; when vertical, aLeft is on
	 * top.
	 */
	public GVSplitPane(int aiOrientation, Component aLeft, Component aRight)
	{
		super(aiOrientation, aLeft, aRight);
	}
}
