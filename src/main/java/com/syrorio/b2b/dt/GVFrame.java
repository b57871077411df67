package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVContextMenuProcessor;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;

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

	/** The menu bar of the designer (the explorer's), which also lists the open windows. */
	default GVBasicMenu getBasicMenu()
	{
		return getExplorerFrame().getBasicMenu();
	}

	/** Enables the context items (Cut, Copy, ...) of a menu when it opens. */
	default MenuListener getContextMenuProcessor()
	{
		return new GVContextMenuProcessor(this);
	}

	/** Carries out the context items on the focused part of the window. */
	default ActionListener getContextMenuItemProcessor()
	{
		return new GVContextMenuProcessor(this);
	}

	/**
	 * Carries out a menu command that the menu itself does not handle.
	 * @return whether the command was one of the window's
	 */
	default boolean handleMenu(ActionEvent e)
	{
		return false;
	}

	/** Whether the object of the window may be saved and deployed; the window reports a fault. */
	default boolean verifyComponentStatus()
	{
		return true;
	}

	/** Brings the window to the front and gives it the focus. */
	default void activateAndRequestFocus()
	{
		if (this instanceof JInternalFrame)
		{
			JInternalFrame lFrame = (JInternalFrame) this;
			try
			{
				lFrame.setIcon(false);
				lFrame.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
			}
			lFrame.toFront();
		}
		else
			getJFrame().toFront();
	}

	/** The name of the window: the name of its object, else its title. */
	default String getFrameName()
	{
		return getJFrame().getTitle();
	}

	default Component getFocusOwner()
	{
		return getJFrame().getFocusOwner();
	}

	default void setVisible(boolean abVisible)
	{
		getJFrame().setVisible(abVisible);
	}

	/** Shows the properties of the window's object. */
	default void properties()
	{
	}

	/** Creates the XML template category in the project. */
	default void addXMLCategory(String asCategory)
	{
		getExplorerFrame().addXMLCategory(asCategory);
	}

	/** The object selected in the explorer, or null. */
	default IGVExplorerObject getCurrentObject()
	{
		return getExplorerFrame().getCurrentObject();
	}

	/** Keeps the recent projects and objects in the configuration. */
	default void saveSessionInfo()
	{
		getExplorerFrame().saveSessionInfo();
	}

	static Font getDefaultSmallFont()
	{
		return getDefaultFont().deriveFont(getDefaultFont().getSize2D() - 1);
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
