package com.syrorio.b2b.dt.explorer;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVExplorerIconPanel;
import com.syrorio.b2b.dt.GVXObjectFactory;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A service copied and pasted in the explorer is stored as "Copy 1 of" it and listed; deleting the copy takes it from the store and the list. */
public class GVExplorerComponentObjectTest
{
	@Rule public TemporaryFolder mDir = new TemporaryFolder();

	@Test public void pastedCopyIsListedThenDeleted() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		new DesignerProject(mDir.getRoot());
		GVExplorerFrame lFrame = new GVExplorerFrame("Designer");
		GVExplorerIconPanel lPanel = lFrame.getDetailPanel().getIconPanel();
		GVExplorerComponentObject lPlace = new GVExplorerComponentObject(lFrame, "PlaceOrder", "service", null, null);
		lPanel.addExplorerObject(lPlace);
		lFrame.getToolkit().getSystemClipboard().setContents(lPlace.copy(), null);
		lPlace.paste("service", lFrame);
		assertTrue(GVXObjectFactory.xObjectExists("service", "Copy 1 of PlaceOrder"));
		assertEquals("Copy 1 of PlaceOrder", lPanel.getCurrentObject().getName());
		assertEquals(2, lPanel.getExplorerIcons().size());
		((GVExplorerComponentObject) lPanel.getCurrentObject()).deleteObject(false);
		assertFalse(GVXObjectFactory.xObjectExists("service", "Copy 1 of PlaceOrder"));
		assertEquals(1, lPanel.getExplorerIcons().size());
		assertEquals("PlaceOrder", lPanel.getIconExplorerObject(0).getName());
		lFrame.dispose();
	}
}
