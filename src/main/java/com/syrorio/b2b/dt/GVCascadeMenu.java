package com.syrorio.b2b.dt;

import javax.swing.JMenu;
import javax.swing.event.MenuListener;

/**
 * A submenu (New, Recent, Filter xObjects) whose listeners and items are let go on dispose.
 */
public class GVCascadeMenu extends JMenu
{
	public GVCascadeMenu(String asText)
	{
		super(asText);
	}

	public void dispose()
	{
		// Every menu listener and every item is removed, so the submenu no longer holds on to
		// them.
		MenuListener[] lListeners = getMenuListeners();
		for (int i = 0; i < lListeners.length; i++)
			removeMenuListener(lListeners[i]);
		removeAll();
	}
}
