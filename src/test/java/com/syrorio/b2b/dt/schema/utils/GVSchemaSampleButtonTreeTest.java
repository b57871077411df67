/*
 * Builds the check box tree that GVSchemaSampleButtonTree makes from a parsed schema and checks
 * the node flags: mandatory elements are fixed and selected, optional ones start unselected,
 * attributes are marked, earlier sample values are carried over by path, and selecting all under a
 * node selects its optional children.
 */
package com.syrorio.b2b.dt.schema.utils;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;

import java.io.StringReader;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The check box tree of a schema's sample: mandatory nodes are fixed and selected, optional ones free, earlier values kept. */
public class GVSchemaSampleButtonTreeTest
{
	/**
	 * Finds a direct child by its display text, and fails the test with the name and the parent
	 * when none matches.
	 */
	static GVSchemaCheckBoxTreeNode child(DefaultMutableTreeNode aNode, String asName)
	{
		for (int i = 0; i < aNode.getChildCount(); i++)
			if (aNode.getChildAt(i).toString().equals(asName))
				return (GVSchemaCheckBoxTreeNode) aNode.getChildAt(i);
		throw new AssertionError(asName + " not under " + aNode);
	}

	static Document parse(String asSchema) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
		// Namespace awareness is turned on so the parser keeps namespaces and local names apart,
		// as schema elements are read by both.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(asSchema)));
	}

	@Test public void treeMarksMandatoryAndOptionalNodesAndKeepsEarlierValues() throws Exception
	{
		Document schema = parse(DesignerProject.SCHEMA);
		HashMap earlier = new HashMap();
		// Earlier values are keyed by the slash path from the root element, here order/customer.
		earlier.put("order/customer", "Ann");
		DefaultMutableTreeNode root = GVSchemaSampleButtonTree.getTreeFromDOM(schema, earlier, true, true);
		assertEquals("order", root.toString());
		GVSchemaCheckBoxTreeNode customer = child(root, "customer"), priority = child(root, "priority"), id = child(root, "id");
		assertFalse(customer.isOptional());
		assertTrue(customer.isSelected());
		assertEquals("Ann", ((GVSchemaNode) customer.getUserObject()).getElementInfo().getSelectedParam());
		assertTrue(priority.isOptional());
		assertFalse(priority.isSelected());
		assertTrue(((GVSchemaNode) id.getUserObject()).getElementInfo().isAttribute());
		GVSchemaCheckBoxTreeNode item = child(root, "item");
		assertTrue(child(item, "note").isOptional());
		assertTrue(item.getAnyOptional());
	}

	@Test public void schemaWithTwoTopLevelDeclarationsGivesTheTreeOfItsFirstElement() throws Exception
	{
		// A named complexType is added after the order element, so the schema has two top-level
		// declarations and the tree must still come from the element.
		Document schema = parse(DesignerProject.SCHEMA.replace("</schema>",
			"<complexType name=\"noteType\"><sequence><element name=\"text\" type=\"string\"/></sequence></complexType></schema>"));
		assertEquals("order", GVSchemaSampleButtonTree.getTreeFromDOM(schema, new HashMap(), true, true).toString());
	}

	@Test public void selectAllOnAMandatoryNodeSelectsItsOptionalChildren() throws Exception
	{
		DefaultMutableTreeNode root = GVSchemaSampleButtonTree.getTreeFromDOM(parse(DesignerProject.SCHEMA), new HashMap(), true, true);
		GVSchemaCheckBoxTreeNode item = child(root, "item");
		new GVSchemaSampleButtonTree(root, false).selectAllChildren(item);
		assertTrue(child(item, "note").isSelected());
	}
}
