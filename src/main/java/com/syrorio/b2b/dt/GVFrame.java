package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * A window of the designer: the explorer frame or a component window inside it. Dialogs are
 * opened on it, and it gives them the project's object factory and the status bar.
 */
public interface GVFrame
{
	GNVXObjectFactory getGNVXObjectFactory();

	/** The top-level frame that holds this window, as owner for dialogs. */
	JFrame getJFrame();

	/** The explorer frame of the project the window belongs to. */
	GVExplorerFrame getExplorerFrame();

	void setStatusBar(String asText);

	void setCursor(Cursor aCursor);

	Cursor getCursor();

	Toolkit getToolkit();

	void repaint();

	/** The Window menu of the designer, which lists the open windows. */
	default WindowMenu getBasicMenu()
	{
		return new WindowMenu();
	}

	/** The Window menu's list of open component windows. */
	class WindowMenu
	{
		/** Takes a window that is not opened after all off the list. */
		public void removeWindowFromList(Object aWindow)
		{
			GVComponentWindow.sOpenWindows.removeElement(aWindow);
		}
	}

	static Font getDefaultFont()
	{
		Font lFont = UIManager.getFont("Label.font");
		return lFont == null ? new Font("Dialog", Font.PLAIN, 12) : lFont;
	}

	static Color getDefaultBackgroundColor()
	{
		Color lColor = UIManager.getColor("Panel.background");
		return lColor == null ? Color.lightGray : lColor;
	}
}
