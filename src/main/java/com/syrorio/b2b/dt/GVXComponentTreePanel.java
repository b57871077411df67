package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The documents of a component window (input, output and, if asked, the temporary documents),
 * one tree per tab. A node stands for the expression $Doc/path; a double click puts it into the
 * window's text that takes dropped expressions.
 */
public class GVXComponentTreePanel extends JPanel
{
	private final GVXComponentBaseWindow mWindow;
	private final boolean mbTempDocs;
	private final JTabbedPane mTabs = new JTabbedPane();
	private DocTree mInputTree, mOutputTree;
	private final Vector mTempTrees = new Vector();

	public GVXComponentTreePanel(GVXComponentBaseWindow aWindow, boolean abTempDocs)
	{
		super(new BorderLayout());
		mWindow = aWindow;
		mbTempDocs = abTempDocs;
		add(mTabs);
		// The trees are built during construction, so the window must already return its
		// component.
		updateAllTrees();
	}

	/** Rebuilds the trees from the component's documents (after execution they are new). */
	public void updateAllTrees()
	{
		GNVActionComponent lComp = mWindow.getXComponent();
		// Old tabs and temp trees are dropped first; tabs then run input, output, then temp
		// documents.
		mTabs.removeAll();
		mTempTrees.removeAllElements();
		mInputTree = addTree(lComp.getInputDocument(0, true));
		mOutputTree = addTree(lComp.getOutputDocument());
		// Without temp documents the loop never runs and getTempTreeCount is 0.
		for (int i = 0; mbTempDocs && i < lComp.getTempDocCount(); i++)
			mTempTrees.addElement(lComp.getTempDocument(i) == null ? null : addTree(lComp.getTempDocument(i)));
	}

	private DocTree addTree(GNVXMLDocument aDoc)
	{
		DocTree lTree = new DocTree(aDoc);
		// getCurrentTreeExpression depends on this nesting of a DocTree inside a JScrollPane.
		mTabs.addTab(aDoc.getName(), new JScrollPane(lTree));
		return lTree;
	}

	public DocTree getOutputTree()
	{
		return mOutputTree;
	}

	public int getTempTreeCount()
	{
		return mTempTrees.size();
	}

	public DocTree getTempTree(int aiIndex)
	{
		return (DocTree) mTempTrees.elementAt(aiIndex);
	}

	/** The expression of the node selected in the tree on top. */
	public String getCurrentTreeExpression()
	{
		// Relies on every tab being a JScrollPane whose view is a DocTree, as addTree builds them.
		return ((DocTree) ((JScrollPane) mTabs.getSelectedComponent()).getViewport().getView()).getExpression();
	}

	public String getCurrentInpExpression()
	{
		return mInputTree.getExpression();
	}

	/** The expression through an alias declared for its path, if there is one. */
	public String getXPathAliasExpression(String asExpr)
	{
		Iterator it = mWindow.getXComponent().getMatchingDeclaredAliases(asExpr);
		// Only the first matching alias is used; with none the expression comes back unchanged.
		return it.hasNext() ? it.next().toString() : asExpr;
	}

	/** The tree of one document: its elements, with their attributes as @name leaves. */
	public class DocTree extends JTree
	{
		private final GNVXMLDocument mDoc;

		DocTree(GNVXMLDocument aDoc)
		{
			mDoc = aDoc;
			mergeTree();
			addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					JTextComponent lText = mWindow.getTextWithFocus();
					// Acts only on a double click when a text is registered and a node is
					// selected; replaceSelection overwrites any selected text.
					if (e.getClickCount() == 2 && lText != null && getExpression() != null)
						lText.replaceSelection(getExpression());
				}
			});
		}

		/** Takes the nodes the document has now (actions applied to it add nodes) into the tree. */
		public void mergeTree()
		{
			// A new model replaces the old one, so the selection and the expanded rows are lost
			// and set up again below.
			DefaultMutableTreeNode lRoot = new DefaultMutableTreeNode(mDoc.getName());
			// With no document or no root element, the tree holds only the root named after the
			// document.
			Element lElem = mDoc.getDocument() == null ? null : mDoc.getDocument().getDocumentElement();
			if (lElem != null)
				lRoot.add(node(lElem));
			setModel(new DefaultTreeModel(lRoot));
			// getRowCount grows as rows are expanded, so the loop also reaches and expands the
			// rows each expansion adds, opening the whole tree.
			for (int i = 0; i < getRowCount(); i++)
				expandRow(i);
		}

		private DefaultMutableTreeNode node(Node aNode)
		{
			// Attributes come before child elements; text, comments and other node kinds get no
			// node.
			DefaultMutableTreeNode lNode = new DefaultMutableTreeNode(aNode instanceof Attr ? "@" + aNode.getNodeName() : aNode.getNodeName());
			NamedNodeMap lAttrs = aNode.getAttributes();
			// getAttributes gives null for nodes other than elements, which ends the loop.
			for (int i = 0; lAttrs != null && i < lAttrs.getLength(); i++)
				lNode.add(node(lAttrs.item(i)));
			for (Node n = aNode.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					lNode.add(node(n));
			return lNode;
		}

		/** $Doc/path of the selected node, or null. */
		public String getExpression()
		{
			TreePath lPath = getSelectionPath();
			if (lPath == null)
				return null;
			StringBuffer lsb = new StringBuffer("$" + mDoc.getName());
			// Starts at 1 because the tree's root is the document name already given as $Doc;
			// "Input" > "order" > "@id" gives "$Input/order/@id".
			for (int i = 1; i < lPath.getPathCount(); i++)
				lsb.append('/').append(lPath.getPathComponent(i));
			return lsb.toString();
		}
	}
}
