package com.syrorio.b2b.dt.context;

import com.syrorio.b2b.dt.GVFrame;

import java.awt.Component;

import javax.swing.JInternalFrame;

/**
 * Finds the component a context command of a window is meant for.
 */
public class GVContextMenuHelper
{
	/** The component of the window that has (or last had) the focus. */
	public static Component getSelectedComponent(GVFrame aFrame)
	{
		// May be null when nothing in the window has had the focus; callers test with instanceof.
		return aFrame instanceof JInternalFrame ? ((JInternalFrame) aFrame).getMostRecentFocusOwner() : aFrame.getJFrame().getMostRecentFocusOwner();
	}
}
