/*
 * Modal dialog that searches an iWay adapter's metadata below a tree node. Find copies the node's
 * properties, adds the trimmed search text as searchSpec and asks the panel for that node's
 * metadata. Each child element with a location attribute is listed by that location, and the
 * element itself is kept in a parallel vector. After OK, isOK is true and getSelectedElement
 * returns the chosen element.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.awt.event.ActionListener;

/**
 * Finds nodes of an iWay adapter's metadata below a node: the adapter searches for the text
 * (the node's searchSpec), and the node chosen from those it finds is the result.
 */
public class GVIWAFBrowseFunctionDialog extends GVStandardDialog
{
	private final GVTextField mSearch = new GVTextField("", 20);
	private final DefaultListModel mFound = new DefaultListModel();
	private final JList mList = new JList(mFound);
	/**
	 * Holds the found elements at the same indexes as mFound, so a list index maps straight to its
	 * element.
	 */
	private final Vector mElements = new Vector();
	/**
	 * Set only by OK; closing the dialog any other way leaves it false.
	 */
	private boolean mbOK;

	public GVIWAFBrowseFunctionDialog(GVFrame aFrame, final IGVIWAFInteractionWizPanel aPanel, final GVIWAFTreeNode aNode, String asTitle)
	{
		super(aFrame, asTitle, true);
		GVButton lFind = new GVButton(new GVIWAFBaseMessage("dtIWAF000012").getText());
		lFind.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				find(aPanel, aNode);
			}
		});
		JPanel lTop = new JPanel(new BorderLayout(4, 0));
		lTop.add(mSearch, BorderLayout.CENTER);
		lTop.add(lFind, BorderLayout.EAST);
		getContentPane().add(lTop, BorderLayout.NORTH);
		JScrollPane lScroll = new JScrollPane(mList);
		lScroll.setPreferredSize(new Dimension(360, 200));
		getContentPane().add(lScroll, BorderLayout.CENTER);
		setStandardBehavoir();
	}

	/** Lists the locations of the nodes the adapter finds below the node for the search text. */
	void find(IGVIWAFInteractionWizPanel aPanel, GVIWAFTreeNode aNode)
	{
		// Copied so that searchSpec never lands in the original node's properties.
		HashMap lProps = new HashMap(aNode.getProperties());
		lProps.put("searchSpec", mSearch.getText().trim());
		// The search uses a new node with the same name and the copied properties, so the tree
		// shown is not changed.
		Element lResult = aPanel.getNodeMetaData(new GVIWAFTreeNode((String) aNode.getUserObject(), lProps, aPanel));
		// Each find replaces the earlier results in both the list model and mElements, keeping
		// their indexes aligned.
		mFound.clear();
		mElements.clear();
		// A null result leaves both lists empty; child elements without a location attribute are
		// skipped.
		for (Node n = lResult == null ? null : lResult.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).hasAttribute("location"))
			{
				mElements.add(n);
				mFound.addElement(((Element) n).getAttribute("location"));
			}
	}

	public Element getSelectedElement()
	{
		int i = mList.getSelectedIndex();
		// With nothing selected the index is -1, which gives null.
		return i < 0 ? null : (Element) mElements.get(i);
	}

	public boolean isOK()
	{
		return mbOK;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		mbOK = true;
		setVisible(false);
	}
}
