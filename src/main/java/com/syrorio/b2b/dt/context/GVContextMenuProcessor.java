package com.syrorio.b2b.dt.context;

import com.syrorio.b2b.dt.GVFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The context items of a window's menus act on the component of the window that has the
 * focus: it enables them when a menu opens (Properties stays enabled) and carries them out;
 * Properties goes to the window's properties, commands it does not take to its handleMenu.
 */
public class GVContextMenuProcessor implements MenuListener, ActionListener
{
	protected GVFrame mFrame;

	public GVContextMenuProcessor(GVFrame aFrame)
	{
		mFrame = aFrame;
	}

	public void menuSelected(MenuEvent e)
	{
		// Plain menus are left alone; only a GVContextMenu's context items are enabled here.
		if (!(e.getSource() instanceof GVContextMenu))
			return;
		Component lFocus = GVContextMenuHelper.getSelectedComponent(mFrame);
		GVContextMenu lMenu = (GVContextMenu) e.getSource();
		for (int i = 0; i < lMenu.mContextItems.size(); i++)
		{
			JMenuItem lItem = (JMenuItem) lMenu.mContextItems.elementAt(i);
			String lsCommand = lItem.getActionCommand();
			// With no focused context user, every item but Properties is disabled.
			lItem.setEnabled("Properties".equals(lsCommand) || lFocus instanceof IGVContextUser && ((IGVContextUser) lFocus).isEnabled(lsCommand));
		}
	}

	public void menuDeselected(MenuEvent e)
	{
	}

	public void menuCanceled(MenuEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("Properties".equals(e.getActionCommand()))
		{
			mFrame.properties();
			return;
		}
		// The focus and the command are checked again at click time, as they may have changed
		// since the menu opened; otherwise the frame handles it.
		Component lFocus = GVContextMenuHelper.getSelectedComponent(mFrame);
		if (lFocus instanceof IGVContextUser && ((IGVContextUser) lFocus).isEnabled(e.getActionCommand()))
			((IGVContextUser) lFocus).actionPerformed(e);
		else
			mFrame.handleMenu(e);
	}
}
