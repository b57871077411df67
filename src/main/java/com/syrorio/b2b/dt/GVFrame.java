package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;

/**
 * A window of the designer: the explorer frame or a component window inside it. Dialogs are
 * opened on it, and it gives them the project's object factory and the status bar.
 */
public interface GVFrame
{
	/**
	 * The object factory of the project the window belongs to.
	 */
	GNVXObjectFactory getGNVXObjectFactory();

	/** The top-level frame that holds this window, as owner for dialogs. */
	JFrame getJFrame();

	/** The explorer frame of the project the window belongs to. */
	GVExplorerFrame getExplorerFrame();

	void setStatusBar(String asText);

	/**
	 * These match Component methods, so JFrame and JInternalFrame subclasses satisfy them without
	 * writing them out.
	 */
	void setCursor(Cursor aCursor);

	Cursor getCursor();

	Toolkit getToolkit();

	void repaint();

	/** The menu bar of the designer (the explorer's), which also lists the open windows. */
	GVBasicMenu getBasicMenu();

	/** Enables the context items (Cut, Copy, ...) of a menu when it opens. */
	MenuListener getContextMenuProcessor();

	/** Carries out the context items on the focused part of the window. */
	ActionListener getContextMenuItemProcessor();

	/**
	 * Carries out a menu command that the menu itself does not handle.
	 * @return whether the command was one of the window's
	 */
	boolean handleMenu(ActionEvent e);

	/** Whether the object of the window may be saved and deployed; the window reports a fault. */
	boolean verifyComponentStatus();

	/** Brings the window to the front and gives it the focus. */
	void activateAndRequestFocus();

	/** The name of the window: the name of its object, else its title. */
	String getFrameName();

	Component getFocusOwner();

	void setVisible(boolean abVisible);

	/** Shows the properties of the window's object. */
	void properties();

	/** Creates the XML template category in the project. */
	void addXMLCategory(String asCategory);

	/** The object selected in the explorer, or null. */
	IGVExplorerObject getCurrentObject();

	/** Keeps the recent projects and objects in the configuration. */
	void saveSessionInfo();

	/**
	 * One point smaller than the default font, so 12 becomes 11.
	 */
	static Font getDefaultSmallFont()
	{
		return getDefaultFont().deriveFont(getDefaultFont().getSize2D() - 1);
	}

	static Font getDefaultFont()
	{
		// Falls back to plain 12-point Dialog when the look and feel gives no label font.
		Font lFont = UIManager.getFont("Label.font");
		return lFont == null ? new Font("Dialog", Font.PLAIN, 12) : lFont;
	}

	static Color getDefaultBackgroundColor()
	{
		// Falls back to light gray when the look and feel gives no panel background.
		Color lColor = UIManager.getColor("Panel.background");
		return lColor == null ? Color.lightGray : lColor;
	}
}
