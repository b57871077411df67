package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The designer's main window over the open project; component windows and dialogs are opened
 * from it, and it shows their status text.
 */
public class GVExplorerFrame extends JFrame implements GVFrame
{
	private static GVExplorerFrame sCurrentFrame;
	private final JLabel mStatusBar = new JLabel(" ");

	public GVExplorerFrame(String asTitle)
	{
		super(asTitle);
		getContentPane().add(mStatusBar, BorderLayout.SOUTH);
		sCurrentFrame = this;
	}

	public static GVExplorerFrame getCurrentExplorerFrame()
	{
		return sCurrentFrame;
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return GVXObjectFactory.getGNVXObjectFactory();
	}

	public JFrame getJFrame()
	{
		return this;
	}

	public GVExplorerFrame getExplorerFrame()
	{
		return this;
	}

	public void setStatusBar(String asText)
	{
		mStatusBar.setText(asText == null || asText.length() == 0 ? " " : asText);
	}

	/** Creates the XML template category (a folder below the templates' path) in the project. */
	public void addXMLCategory(String asCategory) throws GNVException
	{
		GNVXObjectFactory lFactory = getGNVXObjectFactory();
		IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
		lDriver.createContext(lFactory.getXObjectPathByType("xmldoc"), asCategory);
		GVXObjectFactory.getProject().fireProjectChangedEvent();
	}
}
