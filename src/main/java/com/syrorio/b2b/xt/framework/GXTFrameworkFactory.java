package com.syrorio.b2b.xt.framework;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVTabbedPane;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBase;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Gives the framework of the designer. No UDDI registry client is part of the designer, so
 * publishing only tells the user that no registry is available.
 */
public class GXTFrameworkFactory implements IGXTComposerFramework
{
	/**
	 * A single shared instance, created at class load; getFramework always returns it.
	 */
	private static final GXTFrameworkFactory sFramework = new GXTFrameworkFactory();

	/**
	 * The declared type is IGXTFramework, so callers need a cast to reach openProfileDialog.
	 */
	public static IGXTFramework getFramework()
	{
		return sFramework;
	}

	public String getWSDLName(GVComponentWindow aWindow)
	{
		return aWindow.getXComponent().getName();
	}

	public String getWSDLText(GVComponentWindow aWindow)
	{
		try
		{
			// The file is always read as UTF-8. Any failure, including a component that is not a
			// GNVResourceBase, gives null.
			return new String(Files.readAllBytes(Paths.get(((GNVResourceBase) aWindow.getXComponent()).getAbsoluteResourcePath())), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void publishToUDDI(String asName, String asWSDLText)
	{
		// Shows a message naming the resource; asWSDLText is not used.
		GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage("dt001921", new Object[] {asName}).getText());
	}

	public void openProfileDialog(Vector aPanels)
	{
		GVDialog lDialog = new GVDialog(GVExplorerFrame.getCurrentExplorerFrame(), GVMessage.getMsg("GXTFramework.Profiles"));
		GVTabbedPane lTabs = new GVTabbedPane();
		for (int i = 0; i < aPanels.size(); i++)
		{
			// Each entry must be a GNVKeyValuePair whose value is a Component, or a
			// ClassCastException is thrown.
			GNVKeyValuePair lPair = (GNVKeyValuePair) aPanels.elementAt(i);
			lTabs.addTab(lPair.getKey(), (Component) lPair.getValue());
		}
		lDialog.getContentPane().add(lTabs);
		lDialog.pack();
		lDialog.setLocationRelativeTo(lDialog.getOwner());
		lDialog.setVisible(true);
		lDialog.dispose();
	}
}
