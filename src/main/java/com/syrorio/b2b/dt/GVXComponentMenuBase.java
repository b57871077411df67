package com.syrorio.b2b.dt;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Menu bar of a component window: File, the Action menu the window fills each time it opens
 * (addMenuActions), and Run. An item's command goes to the window's handleMenu.
 */
public class GVXComponentMenuBase extends JMenuBar
{
	protected final GVXComponentBaseWindow mWindow;

	public GVXComponentMenuBase(final GVXComponentBaseWindow aWindow)
	{
		mWindow = aWindow;
		// Commands are the English texts; createItem derives each label's bundle key from them.
		add(createMenu("File", new String[] {"Save", "Save As...", "Properties...", "Close"}));
		final JMenu lActions = new JMenu(GVMessage.getMsg("Action"));
		lActions.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				// The menu is emptied first because items would pile up each time it opens.
				lActions.removeAll();
				aWindow.addMenuActions(lActions);
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		add(lActions);
		add(createMenu("Run", new String[] {"Execute"}));
	}

	/** A menu of items whose commands are the given texts (labels from the bundles). */
	protected JMenu createMenu(String asName, String[] asCommands)
	{
		JMenu lMenu = new JMenu(GVMessage.getMsg(asName));
		for (int i = 0; i < asCommands.length; i++)
			lMenu.add(createItem(new JMenuItem(), asCommands[i]));
		return lMenu;
	}

	protected JMenuItem createItem(JMenuItem aItem, String asCommand)
	{
		// Spaces become underscores and dots are dropped: "Save As..." looks up "Save_As", and
		// "Properties..." looks up "Properties".
		aItem.setText(GVMessage.getMsg(asCommand.replace(' ', '_').replace(".", "")));
		aItem.setActionCommand(asCommand);
		aItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Whether handleMenu handled the command is ignored here.
				mWindow.handleMenu(e);
			}
		});
		return aItem;
	}
}
