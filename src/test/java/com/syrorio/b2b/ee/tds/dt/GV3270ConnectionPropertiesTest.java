/*
 * Tests the design-time page for a TN3270 connection. One test builds the page directly on a new
 * connection, reads and edits its named fields, and saves them into the connection. The other
 * opens the full properties editor, edits the page inside it and presses the default button, then
 * checks the connection file on disk.
 */
package com.syrorio.b2b.ee.tds.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVDynamicEditField;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page of a TN3270 connection: one row per variable of the connection type (as the 3270
 * design-time factory lists them), filled from the connection or the variable's default, and
 * saved back into the connection; the properties editor's OK saves the connection to its file.
 */
public class GV3270ConnectionPropertiesTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Looks only at the page's direct children and matches the component name, which is the
	 * variable name such as "HOST" or "Screen Wait". A missing name fails the test with that name
	 * as the message.
	 */
	static JComponent field(GV3270ConnectionProperties aPage, String asName)
	{
		for (Component c : aPage.getComponents())
			if (asName.equals(c.getName()))
				return (JComponent) c;
		throw new AssertionError(asName);
	}

	@Test public void pageShowsTheConnectionAndSavesItBack() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		GNVConnectionComponent conn = (GNVConnectionComponent) p.factory.createXObjectByName("connection", "Host3270");
		GVConnectionInfoPanel info = new GVConnectionInfoPanel(new Vector(Arrays.asList("TN3270 Connection")), "TN3270 Connection", true);
		GV3270ConnectionProperties page = new GV3270ConnectionProperties(conn, null, info, false);

		// Neither value was set on the page, so both come from the new connection or the variable
		// defaults.
		assertEquals("127.0.0.1", ((GVDynamicEditField) field(page, "HOST")).getText());
		assertEquals("60", ((GVDynamicEditField) field(page, "Screen Wait")).getText());
		((GVDynamicEditField) field(page, "Port")).setText("992");
		((GVDynamicEditField) field(page, "userid")).setExpression(true);
		((GVDynamicEditField) field(page, "userid")).setText("Input.XPath('/login/user')");

		// The connection is checked below for Terminal Type and Code Page as well, which were left
		// untouched on the page.
		assertTrue(page.saveProperties());
		assertEquals("992", conn.getVar("Port"));
		assertEquals("IBM-3279-2 (color)", conn.getVar("Terminal Type"));
		assertEquals("CP037", conn.getVar("Code Page"));
		// The expression flag is kept per variable: only userid was switched to an expression, so
		// Port stays a plain value.
		assertTrue(conn.getConnParamPropertyInfo("userid").isExpression());
		assertFalse(conn.getConnParamPropertyInfo("Port").isExpression());
		assertTrue(conn.isDefault());
	}

	/** OK in the properties editor writes the connection's new host and port to its file. */
	@Test public void editorOkSavesTheConnectionToItsFile() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		GNVConnectionComponent conn = (GNVConnectionComponent) p.factory.createXObjectByName("connection", "Host3270");
		GVExplorerFrame frame = new GVExplorerFrame("Designer");
		GVPropertiesEditor editor = new GVPropertiesEditor(frame, "Host3270", false, conn);
		// The page sits somewhere inside the editor's content pane, so it is found by a recursive
		// search.
		GV3270ConnectionProperties page = page(editor.getContentPane());
		((GVDynamicEditField) field(page, "HOST")).setText("mainframe.example");
		((GVDynamicEditField) field(page, "Port")).setText("992");
		// The default button is the editor's OK. The file is read straight after the click, so the
		// save has been written by the time doClick returns.
		editor.getRootPane().getDefaultButton().doClick();
		String file = new String(Files.readAllBytes(new File(p.dir, p.factory.getXObjectPathByType("connection") + "/Host3270.xml").toPath()), "UTF-8");
		// The whole file is the failure message, so a mismatch shows what was written.
		assertTrue(file, file.contains("VARNAME=\"HOST\">mainframe.example<") && file.contains("VARNAME=\"Port\">992<"));
		frame.dispose();
	}

	static GV3270ConnectionProperties page(Container aParent)
	{
		for (Component c : aParent.getComponents())
		{
			// Searches depth-first: a child that is the page is returned, any other container is
			// searched in turn, and the first match wins. Null means no page anywhere below
			// aParent.
			GV3270ConnectionProperties lPage = c instanceof GV3270ConnectionProperties ? (GV3270ConnectionProperties) c : c instanceof Container ? page((Container) c) : null;
			if (lPage != null)
				return lPage;
		}
		return null;
	}
}
