package com.syrorio.b2b.ee.eci.dt;

import static org.junit.Assert.*;

import com.ibm.ctg.client.JavaGateway;
import com.syrorio.b2b.ee.common.cobol.dt.GVCOBOLTree;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;
import com.syrorio.b2b.ee.eci.rt.GNVExecuteECIActionTest;

import java.nio.charset.Charset;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CICS component window shows the copybook as a tree of its fields, and after the
 * component has run, each elementary field with its data from the COMMAREA.
 */
public class GVECIComponentWindowTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The text (abData: the data) of the first node whose text starts so. */
	static String node(GVCOBOLTree aTree, String asStart, boolean abData)
	{
		// Preorder visits a group before its fields, so the first match is the outermost node with
		// that prefix.
		for (Enumeration e = aTree.mTreeRoot.preorderEnumeration(); e.hasMoreElements();)
		{
			GVCOBOLTree.COBOLTreeNode lNode = (GVCOBOLTree.COBOLTreeNode) e.nextElement();
			if (lNode.toString().startsWith(asStart))
				return abData ? lNode.getData() : lNode.toString();
		}
		return null;
	}

	/** A project with the CICS connection and the Greet component over its copybook. */
	public static GNVECIComponent greet(java.io.File aDir) throws Exception
	{
		// The component uses the project set up by GNVExecuteECIActionTest.runtime.
		return (GNVECIComponent) GNVExecuteECIActionTest.runtime(aDir).factory.createXObjectByName("cicsrpc", "Greet");
	}

	@Test
	public void showsCopybookFieldsWithTheirData() throws Exception
	{
		Charset lEbcdic = Charset.forName("Cp037");
		// The region and program names must match the connection Region and EXECECIPROGRAM of that
		// runtime.
		JavaGateway.defineProgram("CICSA", "GREET", in ->
		{
			String lsName = new String(in, 0, 8, lEbcdic).trim();
			// The program returns the full 28-byte area of name, text and count. For ANN that is
			// "ANN", "HELLO ANN" and "0003".
			return String.format("%-8s%-16s%04d", lsName, "HELLO " + lsName, lsName.length()).getBytes(lEbcdic);
		});
		GNVECIComponent lComp = greet(tmp.getRoot());
		GVECIComponentWindow lWindow = new GVECIComponentWindow(null, lComp);
		assertEquals("05 OUT-TEXT PIC X(16)", node(lWindow.mCOBOLTree, "05 OUT-TEXT", false));
		// A group node such as the 01 level carries no data.
		assertNull(node(lWindow.mCOBOLTree, "01 GREET-AREA", true));

		// The input has to be set before the window runs the component.
		lComp.getInputDocument(0, true).setDocumentText("<req><name>ANN</name></req>");
		lWindow.executeComponent();
		assertEquals("HELLO ANN", node(lWindow.mCOBOLTree, "05 OUT-TEXT", true).trim());
		// Leading zeros are stripped, so a count of zero would compare as an empty string.
		assertEquals("3", node(lWindow.mCOBOLTree, "05 OUT-COUNT", true).replaceFirst("^0+", ""));
	}
}
