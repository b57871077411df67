package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.rt.GNVXObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JMenuItem;

/**
 * An object of the project as the explorer lists it: its name, type, category (XML templates)
 * and date. The explorer's commands on it (Open, Rename, Copy, Paste, Delete, Properties) come to
 * actionPerformed; copying and pasting go through the system clipboard as text.
 */
public abstract class GVExplorerBaseObject implements IGVExplorerObject, ActionListener
{
	protected GVFrame mFrame;
	protected String msName;
	protected String msComponentType;
	private final String msCategory;
	private final Date mModifiedDate;

	public GVExplorerBaseObject(GVFrame aFrame, String asName, String asComponentType, String asCategory, Date aModifiedDate)
	{
		mFrame = aFrame;
		msName = asName;
		msComponentType = asComponentType;
		msCategory = asCategory;
		mModifiedDate = aModifiedDate;
	}

	public abstract void open() throws GVException;

	public abstract void rename();

	public abstract void deleteObject(boolean abConfirmDelete);

	public abstract void openProperties();

	/** The object as the clipboard takes it. */
	public abstract Transferable copy();

	/** Adds the object of the type that the clipboard holds to the project. */
	public abstract void paste(String asComponentType, GVFrame aWindow);

	public GVFrame getFrame()
	{
		return mFrame;
	}

	public String getName()
	{
		return msName;
	}

	public String getComponentType()
	{
		return msComponentType;
	}

	public String getCategory()
	{
		return msCategory;
	}

	public Date getModifiedDate()
	{
		return mModifiedDate;
	}

	/** Whether the command applies; Paste only where a subclass finds its kind of object on the clipboard. */
	public boolean isEnabled(String asCommand)
	{
		// Every command except Paste is enabled here. Subclasses enable Paste by overriding this.
		return !asCommand.equals("Paste");
	}

	public void actionPerformed(ActionEvent e)
	{
		String lsCommand = e.getActionCommand();
		try
		{
			// The commands must match the menu items' action commands exactly, including
			// "Properties..."; any other command is ignored.
			if (lsCommand.equals("Open"))
				open();
			else if (lsCommand.equals("Rename"))
				rename();
			else if (lsCommand.equals("Copy"))
				mFrame.getToolkit().getSystemClipboard().setContents(copy(), null);
			else if (lsCommand.equals("Paste"))
				paste(msComponentType, mFrame);
			else if (lsCommand.equals("Delete"))
				deleteObject(true);
			else if (lsCommand.equals("Properties..."))
				openProperties();
		}
		catch (GVException ex)
		{
			// Only GVException is caught and shown in the status bar; other exceptions propagate.
			mFrame.setStatusBar(ex.getMessage());
		}
	}

	/** Sets the item's text and command, and the listener its command goes to. */
	public void setMenuitem(JMenuItem aItem, String asText, String asCommand, ActionListener aListener)
	{
		aItem.setText(asText);
		aItem.setActionCommand(asCommand);
		aItem.addActionListener(aListener);
	}

	/** The text on the system clipboard; null if it holds none. */
	public static String getXMLContentFromClipboard(GVFrame aWindow)
	{
		try
		{
			// Any failure, such as an unavailable clipboard or no text on it, yields null.
			return (String) aWindow.getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static GNVXObject generateExplorerObjectFromXMLString(String asComponentType, GVFrame aWindow)
	{
		return generateExplorerObjectFromXMLString(asComponentType, aWindow, false);
	}

	/**
	 * An object of the type made from the clipboard's text (the definition part of the layouts
	 * of XML templates and of objects with an external file); null if the text is not one.
	 * @param abTestOnly only whether one can be made is wanted
	 */
	public static GNVXObject generateExplorerObjectFromXMLString(String asComponentType, GVFrame aWindow, boolean abTestOnly)
	{
		String lsText = getXMLContentFromClipboard(aWindow);
		if (lsText != null)
			lsText = asComponentType.equals("xmldoc") ? new GNVParsingXMLComponentContent(lsText).getComponentXMLString()
				: new GNVParsingXComponentContent(lsText).getXComponentString();
		try
		{
			// An exception while creating or reading the object also yields null, the same result
			// as text that is not of the type.
			GNVXObject lXObject = lsText == null ? null : aWindow.getGNVXObjectFactory().createXObject(asComponentType);
			// With abTestOnly, testFromXMLString is called instead of initFromXMLString.
			if (lXObject != null && (abTestOnly ? lXObject.testFromXMLString(lsText) : lXObject.initFromXMLString(lsText)))
				return lXObject;
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
