package com.syrorio.b2b.dt.context;

import com.syrorio.b2b.dt.GVMessage;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.event.ActionListener;

/**
 * Builds the context menus of the designer's fields. A menu type lists commands; each item is
 * enabled as the context user says and sends its command to it.
 */
public class GVMenuFactory
{
	/** Menu of an edit field whose value is a constant or an expression. */
	public static final int DYNAMIC_EDIT_FIELD = 14;

	/**
	 * Null marks a separator; Constant and Expression are only offered for DYNAMIC_EDIT_FIELD.
	 */
	private static final String[] EDIT_COMMANDS = {"Cut", "Copy", "Paste", null, "Constant", "Expression"};
	private static final GVMenuFactory sFactory = new GVMenuFactory();

	public static GVMenuFactory getGVMenuFactory()
	{
		return sFactory;
	}

	/** Shows the menu of the type at the mouse position. */
	public JPopupMenu createPopupMenu(int aiType, final IGVContextUser aUser, MouseEvent aEvent)
	{
		JPopupMenu lMenu = new JPopupMenu();
		for (int i = 0; i < EDIT_COMMANDS.length; i++)
		{
			final String lsCommand = EDIT_COMMANDS[i];
			if (lsCommand == null)
			{
				lMenu.addSeparator();
				continue;
			}
			if (aiType != DYNAMIC_EDIT_FIELD && (lsCommand.equals("Constant") || lsCommand.equals("Expression")))
				continue;
			JMenuItem lItem = new JMenuItem(GVMessage.getMsg("context.GVMenuFactory." + lsCommand));
			lItem.setActionCommand(lsCommand);
			// The enabled state is fixed when the menu is built.
			lItem.setEnabled(aUser.isEnabled(lsCommand));
			lItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The user gets the untranslated command, e.g. "Cut", with the mouse event's
					// source.
					aUser.actionPerformed(new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, lsCommand));
				}
			});
			lMenu.add(lItem);
		}
		// Shown before returning, so the caller gets an already visible menu.
		lMenu.show(aEvent.getComponent(), aEvent.getX(), aEvent.getY());
		return lMenu;
	}
}
