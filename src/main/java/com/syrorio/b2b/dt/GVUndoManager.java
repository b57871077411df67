package com.syrorio.b2b.dt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

/**
 * The edits of a component window, undone and redone by the Undo and Redo items of its Edit
 * menu, which it enables when the menu opens.
 */
public class GVUndoManager extends UndoManager implements MenuListener, ActionListener
{
	/**
	 * Items are found by action command rather than by label, so translated labels still match;
	 * getItem gives null for separators.
	 */
	public void menuSelected(MenuEvent e)
	{
		JMenu lMenu = (JMenu) e.getSource();
		for (int i = 0; i < lMenu.getItemCount(); i++)
		{
			JMenuItem lItem = lMenu.getItem(i);
			if (lItem != null && "Undo".equals(lItem.getActionCommand()))
				lItem.setEnabled(canUndo());
			else if (lItem != null && "Redo".equals(lItem.getActionCommand()))
				lItem.setEnabled(canRedo());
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
		// The items are only enabled or disabled when the menu opens, so the check keeps a stale
		// item from raising CannotUndoException or CannotRedoException.
		if ("Undo".equals(e.getActionCommand()) && canUndo())
			undo();
		else if ("Redo".equals(e.getActionCommand()) && canRedo())
			redo();
	}
}
