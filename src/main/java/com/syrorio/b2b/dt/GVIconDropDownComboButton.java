package com.syrorio.b2b.dt;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * An icon button with a drop-down arrow: the button sends its own command, the arrow's menu
 * sends one of the other commands through the button's listeners.
 */
public class GVIconDropDownComboButton extends JPanel
{
	private final JButton mIconButton;
	private final JButton mArrow = new JButton("v");
	private final JPopupMenu mMenu = new JPopupMenu();

	public GVIconDropDownComboButton(Icon aIcon, String asCommand)
	{
		super(new BorderLayout());
		mIconButton = new JButton(aIcon);
		mIconButton.setActionCommand(asCommand);
		mIconButton.setMargin(new Insets(0, 0, 0, 0));
		mArrow.setMargin(new Insets(0, 1, 0, 1));
		mArrow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the menu just below the arrow.
				mMenu.show(mArrow, 0, mArrow.getHeight());
			}
		});
		add(mIconButton, BorderLayout.CENTER);
		add(mArrow, BorderLayout.EAST);
	}

	public JButton getIconButton()
	{
		return mIconButton;
	}

	public JButton getDropDownButton()
	{
		return mArrow;
	}

	/** Adds a menu entry that sends the command to the icon button's listeners. */
	public void addMenuItem(String asText, final String asCommand)
	{
		JMenuItem lItem = new JMenuItem(asText);
		lItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Listeners are read at click time, so listeners added after this item still
				// receive the command.
				ActionListener[] lListeners = mIconButton.getActionListeners();
				// The event's source is the icon button. Listeners can tell a menu entry from a
				// click only by the command.
				for (int i = 0; i < lListeners.length; i++)
					lListeners[i].actionPerformed(new ActionEvent(mIconButton, ActionEvent.ACTION_PERFORMED, asCommand));
			}
		});
		mMenu.add(lItem);
	}

	public void setEnabled(boolean abEnabled)
	{
		// Disabling the panel does not reach its children, so both buttons are disabled as well.
		super.setEnabled(abEnabled);
		mIconButton.setEnabled(abEnabled);
		mArrow.setEnabled(abEnabled);
	}
}
