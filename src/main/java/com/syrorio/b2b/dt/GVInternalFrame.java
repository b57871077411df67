/*
 * Gives windows on a desktop the GVFrame services by passing them to the top-level window that
 * holds them or to the explorer frame they belong to. mFrame, the window given at construction, is
 * the fallback: getJFrame uses it while the frame is not yet inside a JFrame, and getExplorerFrame
 * asks it before the current explorer frame. Menu handling, status checks and properties are left
 * as defaults that do nothing.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVContextMenuProcessor;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;

/**
 * A window inside the explorer frame; its dialogs are owned by the explorer frame, and its
 * status text goes to the explorer's status bar.
 */
public abstract class GVInternalFrame extends JInternalFrame implements GVFrame
{
	protected GVFrame mFrame;

	public GVInternalFrame(GVFrame aFrame, String asTitle)
	{
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super(asTitle, true, true, true, true);
		mFrame = aFrame;
	}

	public JFrame getJFrame()
	{
		Window lWindow = SwingUtilities.getWindowAncestor(this);
		// Before the frame sits on a desktop inside a JFrame there is no window ancestor, so the
		// owner comes from mFrame, or is null without one.
		return lWindow instanceof JFrame ? (JFrame) lWindow : mFrame == null ? null : mFrame.getJFrame();
	}

	public GVExplorerFrame getExplorerFrame()
	{
		return mFrame == null ? GVExplorerFrame.getCurrentExplorerFrame() : mFrame.getExplorerFrame();
	}

	public void setStatusBar(String asText)
	{
		GVExplorerFrame lFrame = getExplorerFrame();
		// Without an explorer frame the text is dropped.
		if (lFrame != null)
			lFrame.setStatusBar(asText);
	}

	public GVBasicMenu getBasicMenu()
	{
		return getExplorerFrame().getBasicMenu();
	}

	public MenuListener getContextMenuProcessor()
	{
		// Each call returns a new processor bound to this frame, as does
		// getContextMenuItemProcessor.
		return new GVContextMenuProcessor(this);
	}

	public ActionListener getContextMenuItemProcessor()
	{
		return new GVContextMenuProcessor(this);
	}

	public boolean handleMenu(ActionEvent e)
	{
		return false;
	}

	public boolean verifyComponentStatus()
	{
		return true;
	}

	public void activateAndRequestFocus()
	{
		// Restores an iconified frame before selecting it; a vetoed change is ignored, and the
		// frame is still brought to the front.
		try
		{
			setIcon(false);
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
		}
		toFront();
	}

	public String getFrameName()
	{
		// The name is the title of the top-level frame holding this window, not this internal
		// frame's own title.
		return getJFrame().getTitle();
	}

	public void properties()
	{
	}

	public void addXMLCategory(String asCategory)
	{
		getExplorerFrame().addXMLCategory(asCategory);
	}

	public IGVExplorerObject getCurrentObject()
	{
		return getExplorerFrame().getCurrentObject();
	}

	public void saveSessionInfo()
	{
		getExplorerFrame().saveSessionInfo();
	}
}
