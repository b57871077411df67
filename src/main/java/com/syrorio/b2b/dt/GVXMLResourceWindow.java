package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The window of an XML resource of the project: its tool bar over the document's panel, where
 * the document is edited as text. The text is read back into the resource when the tree is
 * reloaded and when the resource is saved.
 */
public class GVXMLResourceWindow extends GVComponentWindow implements ActionListener
{
	protected GVXMLPanel mDocDataPanel;

	public GVXMLResourceWindow(GVFrame aFrame, GNVXMLResource aResource)
	{
		super(aFrame, aResource);
	}

	protected void jbInit() throws Exception
	{
		getContentPane().add(getToolBar(), BorderLayout.NORTH);
		// The panel is created here on first use.
		getContentPane().add(getDocDataPanel(), BorderLayout.CENTER);
		setSize(760, 520);
	}

	/** The window as the frame its dialogs are opened on. */
	public GVFrame getFrame()
	{
		return this;
	}

	public GNVXObject getBaseXObject()
	{
		return mXObject;
	}

	public GNVXMLDocument getDocument()
	{
		return ((GNVXMLResource) mXObject).getXMLDocument();
	}

	public GVXMLPanel getDocDataPanel()
	{
		// Created once; getCurrentPanel reads the field directly, so it returns null until this
		// has been called.
		if (mDocDataPanel == null)
			mDocDataPanel = new GVXMLPanel(this, getDocument());
		return mDocDataPanel;
	}

	/** The panel the window shows now. */
	public Component getCurrentPanel()
	{
		return mDocDataPanel;
	}

	/** The document's text as the user has edited it. */
	public String getComponentString()
	{
		return getDocDataPanel().getXMLTextArea().getText();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only "Reload Tree" is handled here; any other command goes to handleMenu.
		if (e.getActionCommand().equals("Reload Tree"))
			reloadTree_actionPerformed(e);
		else
			handleMenu(e);
	}

	/** Reads the text into the resource and shows its tree anew. */
	public void reloadTree_actionPerformed(ActionEvent e)
	{
		// Text that does not parse leaves the old tree, with no message given.
		if (getBaseXObject().initFromXMLString(getComponentString()))
			getDocDataPanel().resetDocument();
	}

	/** Saves the resource with the document as its text stands; text that is no XML is not saved. */
	public void save()
	{
		// The text is read into the resource before super.save, so what is saved is the text as
		// edited.
		if (getBaseXObject().initFromXMLString(getComponentString()))
		{
			getDocDataPanel().resetDocument();
			super.save();
		}
		else
			GVOptionPane.showMessageDialog(this, GVMessage.getMsg("NotWellFormedXML"));
	}
}
