package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVXMLPanel;
import com.syrorio.b2b.dt.GVXMLResourceWindow;
import com.syrorio.b2b.rt.GNVXMLDocument;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The panel of a WSDL resource window: the WSDL specification as a tree and as text. The text's
 * popup menu adds a message, port type, binding or service at the caret, through the window's
 * commands of those names.
 */
public class GVWSDLXMLPanel extends GVXMLPanel
{
	public GVWSDLXMLPanel(GVXMLResourceWindow aWindow, GNVXMLDocument aDoc)
	{
		super(aWindow, aDoc);
		JPopupMenu lPopup = new JPopupMenu();
		String[] lsCommands = {"Message...", "Port Type...", "Binding...", "Service..."};
		for (int i = 0; i < lsCommands.length; i++)
		{
			// Key drops spaces and dots, so "Port Type..." reads
			// "context.GVAddWSDLDialog.AddPortType"; the dots are appended back after lookup.
			JMenuItem lItem = new JMenuItem(GVMessage.getMsg("context.GVAddWSDLDialog.Add" + lsCommands[i].replace(" ", "").replace(".", "")) + "...");
			// The command keeps the raw label, spaces and dots included, for the window to match.
			lItem.setActionCommand(lsCommands[i]);
			lItem.addActionListener(aWindow);
			lPopup.add(lItem);
		}
		// Replaces any popup menu already set on the text area.
		getXMLTextArea().setComponentPopupMenu(lPopup);
	}
}
