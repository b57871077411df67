/*
 * Shows one side of an adapter action's mapping model as a tree of element names, fully expanded.
 * mbRequest selects the request or the response element, and subclasses pass false to get the
 * response side. Edit hands a copy of the model to the adapter's editMappingMessage and rebuilds
 * the tree only when the adapter reports a change.
 */
package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The request document model of an adapter action (the MAPMODEL of its REQUEST) as a tree;
 * Edit changes the model through the adapter.
 */
public class GVBaseRequestMapPanel extends JPanel implements IGVAdapterMapPanel
{
	public static final String GV_ADAPTER_REQUEST_MAP_PANEL = "adapterrequestmappanel";

	protected final GVAdapterComponentWindow mFrame;
	protected final IGNVAdapterActionObject mAction;
	private final boolean mbRequest;
	private final JTree mTree = new JTree();

	public GVBaseRequestMapPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction)
	{
		// The public constructor always shows the request side.
		this(aFrame, aAction, true);
	}

	protected GVBaseRequestMapPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, boolean abRequest)
	{
		super(new BorderLayout());
		mFrame = aFrame;
		mAction = aAction;
		mbRequest = abRequest;
		add(new JScrollPane(mTree));
		GVButton lEdit = new GVButton(new GVAdapterMessage("dtJCA000500").getText());
		lEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				edit();
			}
		});
		add(lEdit, BorderLayout.SOUTH);
		// The tree is filled at construction, after it has been added to the panel.
		refresh();
	}

	public String getPanelType()
	{
		return GV_ADAPTER_REQUEST_MAP_PANEL;
	}

	/** The model element (the root element below MAPMODEL), or null. */
	Element getModel()
	{
		// Only the first element child of MAPMODEL counts; text and comment nodes are skipped, and
		// a missing MAPMODEL gives null.
		Element lMap = GNVBase.getSubElement(mbRequest ? mAction.getRequestElement() : mAction.getResponseElement(), "MAPMODEL");
		for (Node n = lMap == null ? null : lMap.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	void refresh()
	{
		Element lModel = getModel();
		// With no model, the tree shows a single empty root.
		mTree.setModel(new javax.swing.tree.DefaultTreeModel(lModel == null ? new DefaultMutableTreeNode() : node(lModel)));
		// getRowCount grows as rows expand, so this loop also reaches nested rows and opens every
		// level.
		for (int i = 0; i < mTree.getRowCount(); i++)
			mTree.expandRow(i);
	}

	private static DefaultMutableTreeNode node(Element aElem)
	{
		// Labels are element names only; attributes and text are not shown.
		DefaultMutableTreeNode lNode = new DefaultMutableTreeNode(aElem.getNodeName());
		for (Node n = aElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				lNode.add(node((Element) n));
		return lNode;
	}

	/** Edits a copy of the model; the adapter puts the edited model into the action. */
	void edit()
	{
		try
		{
			GNVXMLDocument lDoc = new GNVXMLDocument(mAction.getComponent().getGNVXObjectFactory());
			// The model is deep-imported into a new document, so the adapter edits a copy; with no
			// model, the document stays empty.
			Document lModel = GNVXMLFactory.createDocument();
			if (getModel() != null)
				lModel.appendChild(GNVXMLFactory.importNode(lModel, getModel(), true));
			lDoc.setDocument(lModel);
			// The tree is rebuilt only when the adapter returns true.
			if (mFrame.getIGVAdapter().editMappingMessage(mFrame, mAction, lDoc, mbRequest))
				refresh();
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, e);
		}
	}
}
