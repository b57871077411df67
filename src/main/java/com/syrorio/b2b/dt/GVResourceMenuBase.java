package com.syrorio.b2b.dt;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Menu bar of a resource window: the designer's menus, and the View menu's item that reads the
 * edited text into the resource and shows its tree anew. Subclasses add their menus in
 * addResourceMenuItems.
 */
public class GVResourceMenuBase extends GVBasicMenu
{
	public GVResourceMenuBase(GVFrame aFrame)
	{
		super(aFrame);
		// This runs from the constructor, so an override runs before the subclass's own fields are
		// initialized.
		addResourceMenuItems();
	}

	protected void addResourceMenuItems()
	{
		// The frame receives the "Reload Tree" command, so the item is added only when the frame
		// can listen for it.
		if (mFrame instanceof ActionListener)
		{
			JMenuItem lItem = new JMenuItem(GVMessage.getMsg("ReloadTree"));
			lItem.setActionCommand("Reload Tree");
			lItem.addActionListener((ActionListener) mFrame);
			mViewMenu.add(lItem);
		}
	}
}
