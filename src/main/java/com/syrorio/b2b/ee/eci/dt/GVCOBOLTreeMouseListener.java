package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Mouse of the copybook tree: a click selects the field under the mouse, the popup trigger
 * shows the field's commands, which the window carries out.
 */
public class GVCOBOLTreeMouseListener extends MouseAdapter
{
	/**
	 * Null entries become separators. Each string is the action command the window's
	 * actionPerformed matches, and with non-word characters removed it is also the message key
	 * suffix.
	 */
	static final String[] COMMANDS = {"Map...", "Decision...", "Repeat...", "Select Occurence...", null, "Copybook", "Copybook + Data", "Hex Data",
		null, "Expand Tree", "Collapse Tree", "Find...", "Find Next", "Print Copybook"};

	private final GVECIComponentWindow mWindow;

	public GVCOBOLTreeMouseListener(GVECIComponentWindow aWindow)
	{
		mWindow = aWindow;
	}

	public void mousePressed(MouseEvent e)
	{
		// The node under the pointer is selected before any popup opens, so a command acts on the
		// clicked field. A click on empty space keeps the old selection.
		JTree lTree = (JTree) e.getSource();
		TreePath lPath = lTree.getPathForLocation(e.getX(), e.getY());
		if (lPath != null)
			lTree.setSelectionPath(lPath);
		if (e.isPopupTrigger())
			popup(mWindow, COMMANDS).show(lTree, e.getX(), e.getY());
	}

	/**
	 * Some platforms report the popup trigger on press and others on release, so both handlers
	 * check it.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
			popup(mWindow, COMMANDS).show(e.getComponent(), e.getX(), e.getY());
	}

	/** A popup of the commands (null: a separator), each enabled as the user says. */
	static JPopupMenu popup(IGVContextUser aUser, String[] asCommands)
	{
		JPopupMenu lMenu = new JPopupMenu();
		for (int i = 0; i < asCommands.length; i++)
		{
			if (asCommands[i] == null)
			{
				lMenu.addSeparator();
				continue;
			}
			// Only letters, digits and underscores stay in the key, so "Copybook + Data" looks up
			// "eci.GVECIComponentMenu.CopybookData".
			JMenuItem lItem = new JMenuItem(GVMessage.getMsg("eci.GVECIComponentMenu." + asCommands[i].replaceAll("\\W", "")));
			lItem.setActionCommand(asCommands[i]);
			lItem.setEnabled(aUser.isEnabled(asCommands[i]));
			lItem.addActionListener(aUser);
			lMenu.add(lItem);
		}
		return lMenu;
	}
}
