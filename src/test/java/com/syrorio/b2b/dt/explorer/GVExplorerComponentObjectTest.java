package com.syrorio.b2b.dt.explorer;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVExplorerIconPanel;
import com.syrorio.b2b.dt.GVMainFrame;
import com.syrorio.b2b.dt.GVXObjectFactory;


import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A service copied and pasted in the explorer is stored as "Copy 1 of" it and listed; deleting the copy takes it from the store and the list.
 * The navigator fills the explorer's list.
 */
public class GVExplorerComponentObjectTest
{
	@Rule public TemporaryFolder mDir = new TemporaryFolder();

	@Test public void pastedCopyIsListedThenDeleted() throws Exception
	{
		new DesignerProject(mDir.getRoot());
		GVExplorerFrame lFrame = new GVExplorerFrame("Designer");
		GVExplorerIconPanel lPanel = lFrame.getDetailPanel().getIconPanel();
		// Lists the services with PlaceOrder as the current object.
		lFrame.showDetailList("service", null, "PlaceOrder");
		GVExplorerComponentObject lPlace = (GVExplorerComponentObject) lPanel.getCurrentObject();
		// Paste reads the copy back from the system clipboard, so it has to be placed there first.
		lFrame.getToolkit().getSystemClipboard().setContents(lPlace.copy(), null);
		lPlace.paste("service", lFrame);
		// The pasted object is named "Copy 1 of " plus the original's name.
		assertTrue(GVXObjectFactory.xObjectExists("service", "Copy 1 of PlaceOrder"));
		assertEquals("Copy 1 of PlaceOrder", lPanel.getCurrentObject().getName());
		// The list now holds the original and the copy.
		assertEquals(2, lPanel.getExplorerIcons().size());
		((GVExplorerComponentObject) lPanel.getCurrentObject()).deleteObject(false);
		assertFalse(GVXObjectFactory.xObjectExists("service", "Copy 1 of PlaceOrder"));
		assertEquals(1, lPanel.getExplorerIcons().size());
		// After the delete, only the original remains, at index 0.
		assertEquals("PlaceOrder", lPanel.getIconExplorerObject(0).getName());
		lFrame.dispose();
	}

	/** Choosing an object in the navigator lists the objects of its type, the chosen one current. */
	@Test public void navigatorListsTheTypeOfTheChosenObject() throws Exception
	{
		// Adds a second TN3270 connection, so the type chosen below lists more than one object.
		new DesignerProject(mDir.getRoot()).runtime.connection("Backup3270", "TN3270 Connection", "HOST", "127.0.0.1");
		GVMainFrame lFrame = new GVMainFrame("Designer");
		JTree lTree = (JTree) lFrame.getTreePanel();
		// getRowCount is read again on each pass, so rows revealed by an expansion are expanded
		// too.
		for (int i = 0; i < lTree.getRowCount(); i++)
			lTree.expandRow(i);
		for (int i = 0; i < lTree.getRowCount(); i++)
			if (lTree.getPathForRow(i).getLastPathComponent().toString().equals("Host3270"))
				lTree.setSelectionRow(i);
		GVExplorerIconPanel lPanel = lFrame.getDetailPanel().getIconPanel();
		// The list holds the objects of Host3270's type, two here counting Backup3270.
		assertEquals(2, lPanel.getExplorerIcons().size());
		assertTrue(lPanel.getIconExplorerObject(0) instanceof GVExplorerComponentObject);
		assertEquals("Host3270", lFrame.getCurrentObject().getName());
		lFrame.dispose();
	}
}
