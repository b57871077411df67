package com.syrorio.b2b.dt;

/**
 * The menu bar of the explorer frame: the basic menu without the editing windows' Undo, Redo
 * and Find items, with the Tools menu before the Window menu.
 */
public class GVExplorerMenu extends GVBasicMenu
{
	public GVExplorerMenu(GVFrame aFrame)
	{
		super(aFrame);
		// Inserting at the Window menu's index places Tools just before it.
		add(mToolsMenu, getComponentIndex(mWindows));
	}
}
