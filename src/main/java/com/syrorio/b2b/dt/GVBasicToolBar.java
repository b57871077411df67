package com.syrorio.b2b.dt;

import javax.swing.JToolBar;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Tool bar of a component window: Save first, then the window's own buttons. A button's
 * command goes to the window's handleMenu, as the menu item of the same command does.
 */
public class GVBasicToolBar extends JToolBar
{
	private final GVComponentWindow mWindow;

	public GVBasicToolBar(GVComponentWindow aWindow)
	{
		mWindow = aWindow;
		// The bar stays fixed in the window and cannot be dragged out.
		setFloatable(false);
		// Save is added first, so it stays leftmost; it has no tool tip, and its command "Save"
		// makes handleMenu call save().
		addToolButton(new GVButton(GVMessage.getMsg("Save")), null, "Save");
	}

	/** A button with the icons (by GVIconFactory id; -1: none) for normal, rollover, pressed and disabled. */
	public static GVButton createToolButton(int aiIcon, int aiRollover, int aiPressed, int aiDisabled)
	{
		GVIconFactory lIcons = GVIconFactory.getGVIconFactory();
		GVButton lButton = new GVButton();
		lButton.setIcon(lIcons.getIcon(aiIcon));
		lButton.setRolloverIcon(lIcons.getIcon(aiRollover));
		// Only the pressed icon is skipped for a negative id; the other ids go to getIcon as
		// given.
		if (aiPressed >= 0)
			lButton.setPressedIcon(lIcons.getIcon(aiPressed));
		lButton.setDisabledIcon(lIcons.getIcon(aiDisabled));
		return lButton;
	}

	public void addToolButton(GVButton aButton, String asToolTip, String asCommand)
	{
		aButton.setToolTipText(asToolTip);
		aButton.setActionCommand(asCommand);
		aButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The result of handleMenu is ignored here.
				mWindow.handleMenu(e);
			}
		});
		add(aButton);
	}
}
