package com.syrorio.b2b.dt;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * A window inside the explorer frame; its dialogs are owned by the explorer frame, and its
 * status text goes to the explorer's status bar.
 */
public abstract class GVInternalFrame extends JInternalFrame implements GVFrame
{
	protected GVFrame mFrame;

	public GVInternalFrame(GVFrame aFrame, String asTitle)
	{
		super(asTitle, true, true, true, true);
		mFrame = aFrame;
	}

	public JFrame getJFrame()
	{
		Window lWindow = SwingUtilities.getWindowAncestor(this);
		return lWindow instanceof JFrame ? (JFrame) lWindow : mFrame == null ? null : mFrame.getJFrame();
	}

	public GVExplorerFrame getExplorerFrame()
	{
		return mFrame == null ? GVExplorerFrame.getCurrentExplorerFrame() : mFrame.getExplorerFrame();
	}

	public void setStatusBar(String asText)
	{
		GVExplorerFrame lFrame = getExplorerFrame();
		if (lFrame != null)
			lFrame.setStatusBar(asText);
	}
}
