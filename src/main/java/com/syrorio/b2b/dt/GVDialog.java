package com.syrorio.b2b.dt;

import java.awt.Font;

import javax.swing.JDialog;

/**
 * Dialog of the designer, owned by the frame of the window it is opened from.
 */
public class GVDialog extends JDialog
{
	protected GVFrame mFrame;

	public GVDialog(GVFrame aFrame, String asTitle, boolean abModal)
	{
		// Without a frame the dialog has no owner.
		super(aFrame == null ? null : aFrame.getJFrame(), asTitle, abModal);
		mFrame = aFrame;
		setFont(getDefaultFont());
	}

	public GVDialog(GVFrame aFrame, String asTitle)
	{
		// The dialog is modal unless the caller says otherwise.
		this(aFrame, asTitle, true);
	}

	public GVFrame getFrame()
	{
		return mFrame;
	}

	public static Font getDefaultFont()
	{
		return GVFrame.getDefaultFont();
	}
}
