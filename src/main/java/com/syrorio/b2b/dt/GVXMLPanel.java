/*
 * Shows an XML document as a tree of its elements beside its editable text, in a horizontal split
 * pane. The constructor writes the document into the text area; if that fails, the error goes to
 * the window's status bar and the text stays empty. resetDocument rebuilds the tree from the
 * document's current DOM, so it must be called again whenever the document is reloaded from edited
 * text.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The panel of an XML resource window: the document as a tree of its elements beside its text,
 * which the user edits.
 */
public class GVXMLPanel extends JPanel implements IGVPrintable
{
	private final GNVXMLDocument mDoc;
	private final JTextArea mText = new JTextArea();
	private final JTree mTree = new JTree(new DefaultMutableTreeNode());

	public GVXMLPanel(GVXMLResourceWindow aWindow, GNVXMLDocument aDoc)
	{
		super(new BorderLayout());
		mDoc = aDoc;
		try
		{
			mText.setText(GNVRhinoNode.getXMLString(aDoc.getDocument()));
		}
		catch (GNVException e)
		{
			aWindow.setStatusBar(e.getMessage());
		}
		mText.setCaretPosition(0);
		JScrollPane lTreeScroll = new JScrollPane(mTree);
		// The minimum width keeps the tree visible when the divider is dragged toward it.
		lTreeScroll.setMinimumSize(new Dimension(180, 0));
		add(new GVSplitPane(GVSplitPane.HORIZONTAL_SPLIT, lTreeScroll, new JScrollPane(mText)), BorderLayout.CENTER);
		resetDocument();
	}

	public JTextArea getXMLTextArea()
	{
		return mText;
	}

	public GNVXMLDocument getDocument()
	{
		return mDoc;
	}

	/** Shows the tree of the document as it is now. */
	public void resetDocument()
	{
		// A missing document or root element gives an empty, unlabeled root.
		Element lRoot = mDoc.getDocument() == null ? null : mDoc.getDocument().getDocumentElement();
		mTree.setModel(new DefaultTreeModel(lRoot == null ? new DefaultMutableTreeNode() : node(lRoot)));
	}

	static DefaultMutableTreeNode node(Element aElem)
	{
		// DOM getAttribute returns an empty string when the attribute is absent, so <field
		// name="id"> shows "field id" and <field> shows "field".
		String lsName = aElem.getAttribute("name");
		DefaultMutableTreeNode lNode = new DefaultMutableTreeNode(aElem.getTagName() + (lsName.length() > 0 ? " " + lsName : ""));
		// Only element children become nodes; text and comments are skipped.
		for (Node n = aElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				lNode.add(node((Element) n));
		return lNode;
	}

	public IGVPrintable getPreferredPrintImage()
	{
		return this;
	}
}
