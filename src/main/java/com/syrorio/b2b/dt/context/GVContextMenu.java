package com.syrorio.b2b.dt.context;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu whose context items (Cut, Copy, Properties, ...) act on the focused part of the
 * window; the frame's context menu processor enables them when the menu opens.
 */
public class GVContextMenu extends JMenu
{
	/**
	 * Context items are kept apart from the menu's children, so they are still enabled and listed
	 * after removal from the menu.
	 */
	protected Vector mContextItems = new Vector();

	public GVContextMenu(String asText)
	{
		super(asText);
	}

	public JMenuItem addContextMenuItem(JMenuItem aItem)
	{
		mContextItems.addElement(aItem);
		return add(aItem);
	}

	/** The items of the menu, and the context items even when not in it at the moment. */
	public Component[] getContextMenuItems()
	{
		// Menu components, separators included, come first, then absent context items, without
		// duplicates.
		Vector lItems = new Vector(java.util.Arrays.asList(getMenuComponents()));
		for (int i = 0; i < mContextItems.size(); i++)
			if (!lItems.contains(mContextItems.elementAt(i)))
				lItems.addElement(mContextItems.elementAt(i));
		return (Component[]) lItems.toArray(new Component[lItems.size()]);
	}
}
