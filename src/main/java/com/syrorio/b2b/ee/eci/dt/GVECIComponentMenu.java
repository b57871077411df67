package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVXComponentMenuBase;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu bar of the CICS (ECI) component window: Tools maps a copybook and a document onto each
 * other; View chooses how the copybook is shown and finds text in it.
 */
public class GVECIComponentMenu extends GVXComponentMenuBase
{
	public GVECIComponentMenu(GVECIComponentWindow aWindow)
	{
		super(aWindow);
		// Both menus go in at index 2. View is added later, so it ends up before Tools.
		add(createMenu("Tools", new String[] {"Auto Map Copybook..."}), 2);
		JMenu lView = new JMenu(GVMessage.getMsg("View"));
		// These commands get no isEnabled check, unlike the popup. Each must match a string in the
		// window's actionPerformed.
		String[] lsCommands = {"Copybook", "Copybook + Data", "Hex Data", "Find...", "Find Next"};
		for (int i = 0; i < lsCommands.length; i++)
		{
			JMenuItem lItem = new JMenuItem(GVMessage.getMsg("eci.GVECIComponentMenu." + lsCommands[i].replaceAll("\\W", "")));
			lItem.setActionCommand(lsCommands[i]);
			lItem.addActionListener(aWindow);
			lView.add(lItem);
		}
		add(lView, 2);
	}
}
