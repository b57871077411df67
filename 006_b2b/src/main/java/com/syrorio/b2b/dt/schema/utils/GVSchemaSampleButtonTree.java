/*
 * Builds a Swing check-box tree from a sample XML document generated from an XML schema, so a user
 * can choose optional elements and attributes, press a per-node button on nodes with enumerated
 * values, and add copies of repeatable elements. getTreeFromDOM generates the sample, copies
 * previously chosen values onto the element infos by XPath, mirrors the DOM into tree nodes
 * recursively, and then pre-checks required nodes. Mouse handling on the tree opens an add-copies
 * popup on right click and fires a "Button Clicked" action to registered listeners when a node
 * button is released. Adding copies changes the sample DOM and the tree together and repoints the
 * copied element infos to the new DOM nodes. The nested renderer draws each node from its
 * selected, optional and enumeration state, and the nested dialog asks how many copies to add.
 */
package com.syrorio.b2b.dt.schema.utils;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPickTreeNode;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.buttontree.GVButtonTree;
import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.buttontree.GVCheckBoxWithButtonTreeCell;
import com.syrorio.b2b.dt.buttontree.GVCheckBoxWithButtonTreeCellRenderer;
import com.syrorio.b2b.dt.schema.GVSchemaSampleGenerator;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseMessage;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GVSchemaSampleButtonTree extends GVButtonTree
{
	/**
	 * Command string of the ActionEvent fired when the left button is released over a node's
	 * button; the event source is the tree node.
	 */
	public static final String BUTTON_CLICKED = "Button Clicked";

	/**
	 * Always passes true to the superclass; abCheckBoxWithButton only decides whether the renderer
	 * may show node buttons. Discontiguous selection lets several unrelated rows be selected at
	 * once.
	 */
	public GVSchemaSampleButtonTree(DefaultMutableTreeNode aNode, boolean abCheckBoxWithButton)
    {
		super(aNode, true);
		this.setCellRenderer(new GVSchemaCheckBoxWithButtonTreeCellRenderer(this, abCheckBoxWithButton));
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);		
	}

	/**
	 * The generator is configured before the sample is created, and merged with earlier choices
	 * before the info array is read. The info loop stops at the first null entry, so the array is
	 * treated as null-terminated. aPreviosulySelectedList is read for every entry, so it must be
	 * non-null whenever entries exist. Every failure, including a GVException from
	 * traverseDOMBranch, is rewrapped as dt028301.
	 */
	public static DefaultMutableTreeNode getTreeFromDOM(Document aSchemaDoc, HashMap aPreviosulySelectedList, boolean abIgnoreNS, boolean abSetInitialValue) throws GVException
	{
        DefaultMutableTreeNode mTreeRoot = null;
        try
        {
			GVSchemaSampleGenerator lSchemaSampleGen = new GVSchemaSampleGenerator();
			lSchemaSampleGen.setInitLeafElemAndAttr(abSetInitialValue);
			lSchemaSampleGen.setIgnoreNS(abIgnoreNS);
            Document lSampleDoc = lSchemaSampleGen.createSampleForSchemaDoc(aSchemaDoc);
			lSchemaSampleGen.mergeNodeInfoIntoSample(lSampleDoc, aPreviosulySelectedList, abIgnoreNS);
            Node root = null;
            GVWSDLToSampleGenElementInfo[] lInfoArray = lSchemaSampleGen.getSampleElementInfo();
			for(int i=0; (lInfoArray != null) && (i<lInfoArray.length); i++)
			{
				if(lInfoArray[i] == null)
					break;
				String lsXPath, lsValue;
				lsXPath = lInfoArray[i].getXPathNotation();
				// The map is keyed by XPath notation; a hit sets both the initial value and the
				// selected parameter of that info.
				lsValue = (String)aPreviosulySelectedList.get(lsXPath);
				if(lsValue != null)
				{
					lInfoArray[i].setInitialValue(lsValue);
					lInfoArray[i].setSelectedParam(lsValue);
				}
			}
            root = lSampleDoc.getDocumentElement();
            if (null != root)
            {
				mTreeRoot = traverseDOMBranch(root, lInfoArray, abIgnoreNS);
			} else
            {
                // A sample with no document element yields a lone root node whose info wraps a
                // null node, so markSelections finds no children to mark.
                mTreeRoot = new GVPickTreeNode(new GVSchemaNode(new GVWSDLToSampleGenElementInfo(root)), null);				
			}
			// Runs only after the whole tree exists because it decides each child from its
			// already-marked parent.
			markSelections(mTreeRoot);
            return mTreeRoot;
        }
        catch(Exception e)
        {
            throw new GVException("dt028301", e);			
		}
	}

	/**
	 * Returns true when the node has no parent or its parent is not a GVSchemaCheckBoxTreeNode
	 * (for example the GVPickTreeNode root), so top-level entries are always usable. Otherwise the
	 * parent's selected state decides; toggling, the popup and node buttons all depend on this
	 * check.
	 */
	public static boolean isParentSelected(GVButtonTreeNode aNode)
	{
		boolean lbParentSelected = false;
		if((aNode.getParent() != null) && aNode.getParent() instanceof GVSchemaCheckBoxTreeNode)
		{
			GVSchemaCheckBoxTreeNode lParentNode = (GVSchemaCheckBoxTreeNode)aNode.getParent();
			if(lParentNode.isSelected())
				lbParentSelected = true;
		}
		else
			lbParentSelected = true;
		return lbParentSelected;
	}
	
	/**
	 * Recursively mirrors a DOM node into a tree node. Each non-root node finds its info by
	 * comparing XPath notations in a linear scan, and a missing match throws dt028302. The
	 * document element gets a fresh info and a GVPickTreeNode labelled with its name, using the
	 * local name when namespaces are ignored and the node name if the local name is null. Every
	 * other node becomes a GVSchemaCheckBoxTreeNode. Attributes are added before child elements,
	 * so they appear first under their element.
	 */
	private static DefaultMutableTreeNode traverseDOMBranch(Node aNode, GVWSDLToSampleGenElementInfo[] aInfoArray, boolean abIgnoreNS) throws GVException
	{
		GVWSDLToSampleGenElementInfo lInfo = null;
		GVSchemaCheckBoxTreeNode lSchemaTreeNode;
		String lsXPathInfo = GVWSDLToSampleGenElementInfo.getXPathNotation(aNode);
		// The document element is recognised by identity, not by XPath, so it never needs an entry
		// in the info array.
		if(aNode != aNode.getOwnerDocument().getDocumentElement())
		{
			for(int i=0; i<aInfoArray.length; i++)
			{
				if((aInfoArray[i] != null) && 
					GVWSDLToSampleGenElementInfo.getXPathNotation(aInfoArray[i].getDOMNode()).equals(lsXPathInfo))
				{
					lInfo = aInfoArray[i];
					break;
				}
			}
		}
		else
		{
			lInfo = new GVWSDLToSampleGenElementInfo(aNode.getOwnerDocument().getDocumentElement());
		}

        if(lInfo == null)
            throw new GVException("dt028302");
        DefaultMutableTreeNode lTreeNode = null;
        if(aNode == aNode.getOwnerDocument().getDocumentElement())
        {
            String lsName = lInfo.getDOMNode().getNodeName();
            if(abIgnoreNS)
            {
                lsName = lInfo.getDOMNode().getLocalName();
                if(lsName == null)
                    lsName = lInfo.getDOMNode().getNodeName();
            }
			lTreeNode = new GVPickTreeNode(
				new GVSchemaNode(lInfo), lsName);
        }
        else
        {
			lSchemaTreeNode = new GVSchemaCheckBoxTreeNode(
				new GVSchemaNode(lInfo));
			lTreeNode = lSchemaTreeNode;
        }

		// get attributes
		NamedNodeMap lnm = aNode.getAttributes();
		Attr la;
		if (lnm != null)
		{
			for (int i = 0; i < lnm.getLength(); i++) {
				if(lnm.item(i).getNodeType() != Node.ATTRIBUTE_NODE)
					continue;

				la = (Attr)lnm.item(i);
				// want the xmlns to not show up in the tree
				if(la.getName().equals("xmlns") || la.getName().startsWith("xmlns:"))
					continue;

				lTreeNode.add(traverseDOMBranch(la, aInfoArray, abIgnoreNS));
			}
		}

        //If the node has children then go down a level and traverse them
        if(aNode.hasChildNodes())
        {
            Node lChild;
            NodeList nl = aNode.getChildNodes();
            int size = nl.getLength();
            for(int i=0;i<size;i++)
            {
                lChild = nl.item(i);
				// Only element children are followed, so text, comments and an attribute's text
				// content never become tree nodes.
				if(lChild.getNodeType() == Node.ELEMENT_NODE)
					lTreeNode.add(traverseDOMBranch(lChild, aInfoArray, abIgnoreNS));
            }
        }
        return lTreeNode;
	}

	/**
	 * Handles a selection only when the superclass flag mbMyEvent is set and key selection is not
	 * ignored, and clears the flag at once so the same event is not processed twice. Only optional
	 * nodes under a selected parent toggle. Clearing a node clears its whole subtree and climbs
	 * through optional ancestors left with no selection; setting it optionally selects required
	 * descendants and then selects ancestors. The listener and repaint run even when no node
	 * toggled.
	 */
	public void treeSelectionChanged(TreeSelectionEvent e, boolean abRfelectChangesOnChildNodes)
	{
		GVButtonTreeNode lCompNode;
		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();

		if(lNode == null)
			return;

		if (mbMyEvent && !mbIgnoreKeySelect)
		{
		 	mbMyEvent = false;
			if (lNode instanceof GVButtonTreeNode)
			{
				lCompNode=(GVButtonTreeNode)lNode;
				if(lCompNode.isOptional() && isParentSelected(lCompNode))
				{					
					if (lCompNode.isSelected())
					{
						lCompNode.setSelectedFlag(false);
						unselectChildNodes(lCompNode);
						unselectParentNodes(lCompNode);
					} 
					else
					{
						lCompNode.setSelectedFlag(true);
						if (abRfelectChangesOnChildNodes)
							selectAllChildren(lCompNode);
						selectParentNodes(lCompNode);
					}
				}
			}
			if(mListener != null)
				mListener.valueChanged(e);
			invalidate();
			repaint();
		}
	}

	/**
	 * Climbs while nodes are optional: each is cleared, and its parent is cleared next only if the
	 * parent has no remaining selection. Example: deselecting the last chosen child of optional B
	 * under required A clears B and stops at A, which stays selected.
	 */
	protected void unselectParentNodes(DefaultMutableTreeNode aNode)
	{
		GVButtonTreeNode lNode;
		if(aNode instanceof GVButtonTreeNode)
		{
			lNode = (GVButtonTreeNode)aNode;
			if(!lNode.isOptional())
				return;
			lNode.setSelectedFlag(false);
			if(lNode.getParent() == null)
				return;
			DefaultMutableTreeNode aNodeParentNode;
			aNodeParentNode = (DefaultMutableTreeNode)aNode.getParent();
			if(aNodeParentNode instanceof GVButtonTreeNode)
			{
				GVButtonTreeNode lParentNode;
				lParentNode = (GVButtonTreeNode)aNodeParentNode;
				if(!lParentNode.getAnySelection())
					unselectParentNodes(lParentNode);
			}
		}
	}

	/**
	 * Pre-checks required nodes depth-first. A required child is checked when it is an attribute
	 * of the document element, an element directly under it, or when its check-box parent is
	 * already selected. Optional children are skipped together with their subtrees. The cast
	 * assumes every non-root node is a GVSchemaCheckBoxTreeNode, which traverseDOMBranch
	 * guarantees. Example: required element A under the root is checked, then A's required
	 * attribute b is checked because A is selected.
	 */
	private static void markSelections(DefaultMutableTreeNode aCurrentNode)
	{
		GVSchemaCheckBoxTreeNode lChildNode;
		if(aCurrentNode.getChildCount() > 0)
		{
			for(int i=0; i<aCurrentNode.getChildCount(); i++)
			{
				lChildNode = (GVSchemaCheckBoxTreeNode)aCurrentNode.getChildAt(i);
				if(lChildNode.isOptional())
					continue;
				GVWSDLToSampleGenElementInfo lRetInfo;
				lRetInfo = ((GVSchemaNode)lChildNode.getUserObject()).getElementInfo();
				if(lRetInfo.getDOMNode().getNodeType() == Node.ATTRIBUTE_NODE)
				{
					Attr lAttr = (Attr)lRetInfo.getDOMNode();
					if(lAttr.getOwnerElement() == lRetInfo.getDOMNode().getOwnerDocument().getDocumentElement())
						lChildNode.setSelectedFlag(true);
					else if(lChildNode.getParent() instanceof GVSchemaCheckBoxTreeNode)
					{
						GVSchemaCheckBoxTreeNode lParent = (GVSchemaCheckBoxTreeNode)lChildNode.getParent();
						if(lParent.isSelected())
							lChildNode.setSelectedFlag(true);
					}
				}
				else if(lRetInfo.getDOMNode().getParentNode() == lRetInfo.getDOMNode().getOwnerDocument().getDocumentElement())
					lChildNode.setSelectedFlag(true);
				else if(lChildNode.getParent() instanceof GVSchemaCheckBoxTreeNode)
				{
					GVSchemaCheckBoxTreeNode lParent = (GVSchemaCheckBoxTreeNode)lChildNode.getParent();
					if(lParent.isSelected())
						lChildNode.setSelectedFlag(true);
				}
				markSelections(lChildNode);
			}
		}
	}

	/**
	 * A right press on an enabled check-box row opens the add-copies menu. A left press over a
	 * visible button only sets the node's pressed flag for drawing, and the matching release
	 * clears it and fires BUTTON_CLICKED. Handled events are consumed; everything else goes to the
	 * superclass so normal selection keeps working.
	 */
	protected void processMouseEvent(MouseEvent aEvent)
	{
		int liRow = getRowForLocation(aEvent.getX(), aEvent.getY());
		if(liRow != -1 && SwingUtilities.isRightMouseButton(aEvent) && 
				aEvent.getID() == MouseEvent.MOUSE_PRESSED)
		{
			TreePath lTreePath = getPathForRow(liRow);
			if(lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode && isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				popupRMBMenu(lNode, aEvent);
				aEvent.consume();
			}
		}
		else if(liRow != -1 && SwingUtilities.isLeftMouseButton(aEvent) && 
				aEvent.getID() == MouseEvent.MOUSE_PRESSED && isMouseOverButton(aEvent))
		{
			TreePath lTreePath = getPathForRow(liRow);
			if(lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode && isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				lNode.setButtonPressedFlag(true);
				this.invalidate();
                this.repaint();
				aEvent.consume();
			}
		}
		else if(liRow != -1 && SwingUtilities.isLeftMouseButton(aEvent) && 
				aEvent.getID() == MouseEvent.MOUSE_RELEASED && isMouseOverButton(aEvent))
		{
			TreePath lTreePath = getPathForRow(liRow);
			if(lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode && isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				lNode.setButtonPressedFlag(false);
				this.invalidate();
                this.repaint();
				aEvent.consume();
				fireActionPerformed(new ActionEvent(lNode,ActionEvent.ACTION_PERFORMED, BUTTON_CLICKED));
			}
		}
		else
			super.processMouseEvent(aEvent);
	}

	/**
	 * Zero remaining occurrences means maxOccurs is reached and no menu appears. Exactly one
	 * allowed copy clones once directly; -1 (unbounded) or more than one appends "..." and asks
	 * for a count. The count is recomputed when the item is chosen, and a cancelled dialog returns
	 * -1 so no copies are made. Example: maxOccurs 3 with one same-named sibling gives 2, a "..."
	 * label and a dialog capped at 2.
	 */
	private void popupRMBMenu(final GVSchemaCheckBoxTreeNode aNode, MouseEvent aEvent)
	{
		if(getValidNumberOfAdditionalNodes(aNode) == 0)
		{
			return;
		}
		else
		{
			JPopupMenu lMenu = new JPopupMenu();
			final GVSchemaCheckBoxTreeNode lNode = aNode;
			String lsMenuItem = (new GVMessage("dt028303")).getText();
			if(getValidNumberOfAdditionalNodes(aNode) != 1)
			{
				lsMenuItem = lsMenuItem + "...";
			}
			JMenuItem lCreateNewMenuItem = new JMenuItem(lsMenuItem);
			lCreateNewMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int liValidNumberOfAdditionalNodes = getValidNumberOfAdditionalNodes(lNode);
					if(liValidNumberOfAdditionalNodes == 1)
					{
						cloneNode(lNode, 0);
					}
					else
					{
						int liAddNodes = showNodeNumberDialog(liValidNumberOfAdditionalNodes);
						for(int i=0; i<liAddNodes; i++)
							cloneNode(lNode, i);
					}
					((DefaultTreeModel)GVSchemaSampleButtonTree.this.getModel()).reload(lNode.getParent());
				}
			});
			lMenu.add(lCreateNewMenuItem);
			lMenu.show(this, aEvent.getX(), aEvent.getY());
		}
	}

	/**
	 * Makes one copy placed aiOffset+1 positions after the original, in both the DOM and the tree,
	 * so offsets 0,1,2 produce consecutive copies. The DOM node is deep-copied with importNode
	 * into the same document. The walk counts every sibling node, text included, while the tree
	 * index counts tree nodes only. The map is filled only by the GVSchemaCheckBoxTreeNode copy
	 * constructor; synchronizeDOMInfo then repoints the infos it holds from original DOM nodes to
	 * the copied ones.
	 */
	private void cloneNode(GVSchemaCheckBoxTreeNode aNode, int aiOffset)
	{
		DefaultMutableTreeNode lParentNode = (DefaultMutableTreeNode)aNode.getParent();
		HashMap lHashMap = new HashMap();
		GVSchemaCheckBoxTreeNode lNewNode = new GVSchemaCheckBoxTreeNode(aNode, lHashMap);
		GVWSDLToSampleGenElementInfo lInfo = ((GVSchemaNode)aNode.getUserObject()).getElementInfo();
		Node lElem = lInfo.getDOMNode();
		Element lParent = (Element)lElem.getParentNode();
		Document lDoc = lElem.getOwnerDocument();
		Element lCloneElement = (Element)GNVXMLFactory.importNode(lDoc, lElem, true);
		Node lNext = lElem;
		for(int i=0; i<=aiOffset; i++)
		{
			lNext = lNext.getNextSibling();
		}
		// When the walk runs past the last sibling the copy is appended at the end of the parent.
		if(lNext != null)
			lParent.insertBefore(lCloneElement, lNext);
		else
			lParent.appendChild(lCloneElement);
		synchronizeDOMInfo(lElem, lCloneElement, lHashMap);
		lParentNode.insert(lNewNode, lParentNode.getIndex(aNode)+aiOffset+1);
	}

	/**
	 * Walks the original and the clone in parallel, pairing children and attributes by index, so
	 * it relies on the clone keeping the original's order. It stops descending at any node with no
	 * map entry.
	 */
	private void synchronizeDOMInfo(Node aElem, Node aCloneElem, HashMap aHashMap)
	{
		GVWSDLToSampleGenElementInfo lInfo = (GVWSDLToSampleGenElementInfo)aHashMap.get(aElem);
		if(lInfo != null)
		{
			lInfo.setDOMNode(aCloneElem);
			NodeList lChildList = aElem.getChildNodes();
			for(int i=0; i<lChildList.getLength(); i++)
			{
				Node lChildNode = lChildList.item(i);
				if(lChildNode.getNodeType() == Node.ELEMENT_NODE)
					synchronizeDOMInfo(lChildNode, aCloneElem.getChildNodes().item(i), aHashMap);
			}
			NamedNodeMap lnm = aElem.getAttributes();
			if (lnm == null)
				return;
			for (int i = 0; i < lnm.getLength(); i++)
			{
				Node lChildNode = lnm.item(i);
				if(lChildNode.getNodeType() == Node.ATTRIBUTE_NODE)
					synchronizeDOMInfo(lChildNode, aCloneElem.getAttributes().item(i), aHashMap);
			}
		}
	}

	/**
	 * Sets only required nodes but recurses through every GVButtonTreeNode, so required nodes
	 * under an unselected optional node are also selected; optional descendants keep their state.
	 */
	public void selectAllChildren(DefaultMutableTreeNode aNode)
	{
        DefaultMutableTreeNode lChildNode;
        GVButtonTreeNode lNode;
        Enumeration lChildren;
		if(aNode instanceof GVButtonTreeNode)
		{
			lNode = (GVButtonTreeNode)aNode;
			if(!lNode.isOptional())
				lNode.setSelectedFlag(true);
			for (lChildren = (Enumeration)lNode.children();
						lChildren.hasMoreElements();) {
				lChildNode = (DefaultMutableTreeNode)lChildren.nextElement();
				selectAllChildren(lChildNode);
			}
		}
	}

	/**
	 * Clears every GVButtonTreeNode in the subtree, the starting node included, whether required
	 * or optional.
	 */
	public void unselectChildNodes(DefaultMutableTreeNode aNode)
	{
		GVButtonTreeNode lNode;
		if(aNode instanceof GVButtonTreeNode)
		{
			DefaultMutableTreeNode lChildNode;
			lNode = (GVButtonTreeNode)aNode;
			lNode.setSelectedFlag(false);
			for (Enumeration lChildren = (Enumeration)aNode.children();
						lChildren.hasMoreElements();) {
				lChildNode = (DefaultMutableTreeNode)lChildren.nextElement();
				unselectChildNodes(lChildNode);
			}
		}
	}

	/* return -1 to indicate that there is no limits on the number of aditional nodes*/
	private int getValidNumberOfAdditionalNodes(GVSchemaCheckBoxTreeNode aNode)
	{
		// Counts siblings with the same node name and returns maxOccurs minus that count, or 0 if
		// the count is already higher. Example: maxOccurs 5 with 2 same-named siblings returns 3.
		// Every sibling is cast to GVSchemaCheckBoxTreeNode.
		int liMinOccurs = 1;
		int liMaxOccurs = 1;
		liMinOccurs = ((GVSchemaNode)aNode.getUserObject()).getElementInfo().getMinOccurs();
		liMaxOccurs = ((GVSchemaNode)aNode.getUserObject()).getElementInfo().getMaxOccurs();
		String lsName = ((GVSchemaNode)aNode.getUserObject()).getElementInfo().getDOMNode().getNodeName();
		String lsCurrentName;
		GVSchemaCheckBoxTreeNode lNode;
		int liCurrentNumber = 0;
		if(liMaxOccurs == -1)
			return -1;
		TreeNode lParentNode = aNode.getParent();
		Enumeration lSiblings = lParentNode.children();
		while(lSiblings.hasMoreElements())
		{
			lNode = (GVSchemaCheckBoxTreeNode)lSiblings.nextElement();
			lsCurrentName = ((GVSchemaNode)lNode.getUserObject()).getElementInfo().getDOMNode().getNodeName();
			if(lsName.equals(lsCurrentName))
				liCurrentNumber++;
		}
		if(liMaxOccurs >= liCurrentNumber)
			return (liMaxOccurs - liCurrentNumber);
		else
			return 0;
	}

	/**
	 * Looks up the enclosing GVDialog, whose class is resolved once and cached, to find the owning
	 * frame. The result is read after show() returns: the entered count on OK, otherwise -1.
	 */
	private int showNodeNumberDialog(int aiMaxNodes)
	{
		GVDialog lFrameDialog = (GVDialog)SwingUtilities.getAncestorOfClass(
			gvDialogClass == null ? (gvDialogClass = classForName("com.syrorio.b2b.dt.GVDialog")) : gvDialogClass, this);
		GVFrame lFrame = null;
		if(lFrameDialog != null)
			lFrame = lFrameDialog.getFrame();
		GVNodeNumberDialog lDialog = new GVNodeNumberDialog(this, lFrame, (new GVMessage("dt028304")).getText(),aiMaxNodes);
		lDialog.show();
		if(lDialog.isOK())
		{
			return lDialog.getNewNodesNumber();
		}
		else
			return -1;
	}

	/**
	 * Over a visible node button the tooltip is a fixed message; elsewhere the superclass decides.
	 */
	public String getToolTipText(MouseEvent aEvent)
	{
		String lsTip = null;
		if(isMouseOverButton(aEvent))
		{
			lsTip = (new GVIWAFBaseMessage("dtIWAF001100")).getText();
		}
		else
			lsTip = super.getToolTipText(aEvent);
		return lsTip;
	}

	/**
	 * Asks the installed renderer to set up the row's cell to learn whether its button is visible,
	 * then hit-tests the rightmost strip of the row, as wide as the button component. Example: row
	 * x 20, width 200 and button width 16 give a hit for x from 204 to 220. The cast holds for the
	 * renderer installed by the constructor.
	 */
	private boolean isMouseOverButton(MouseEvent aEvent)
	{
		int liRow = getRowForLocation(aEvent.getX(), aEvent.getY());
		if(liRow == -1)
		{
			return false;
		}
		TreePath lTreePath = getPathForRow(liRow);
		if(lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode)
		{
			GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
			GVCheckBoxWithButtonTreeCell lCheckBoxWithButtonTreeCell = 
				(GVCheckBoxWithButtonTreeCell)getCellRenderer().
					getTreeCellRendererComponent(this, lNode, true, false, true, liRow, false);
				if(lCheckBoxWithButtonTreeCell.getButtonComponent().isVisible())
			{
				Rectangle lRectangle = getRowBounds(liRow);
				int liButtonWidth = lCheckBoxWithButtonTreeCell.getButtonComponent().getWidth();
				int liButtonX = lRectangle.x + lRectangle.width - liButtonWidth;
				if(aEvent.getX() >= liButtonX && aEvent.getX() <= liButtonX + liButtonWidth)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Class objects resolved on first use and reused as the listener key and the ancestor type.
	 */
	static Class gvDialogClass;
	static Class actionListenerClass;

	/**
	 * The listener list holds pairs of key class and listener, so the loop steps by two and
	 * compares each key by identity with the cached ActionListener class.
	 */
	protected void fireActionPerformed(ActionEvent aEvent)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]== (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) 
			{
				((ActionListener)listeners[i+1]).actionPerformed(aEvent);
			}
		}
	}
    /**
     * Registers under the same cached class key that fireActionPerformed compares against.
     */
    public void addActionListener(ActionListener l)
    {
        listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked error so it can be called inside
     * field-initialising expressions.
     */
    static Class classForName(String className)
    {
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

	/**
	 * Every call first resets font, colour, check state, enabled state, icon and button
	 * visibility, so each row starts from the same defaults before its node's state is applied.
	 */
	class GVSchemaCheckBoxWithButtonTreeCellRenderer extends GVCheckBoxWithButtonTreeCellRenderer
	{
		GVSchemaSampleButtonTree mSchemaTree;
        
        public GVSchemaCheckBoxWithButtonTreeCellRenderer(GVSchemaSampleButtonTree aTree, boolean abShowButton)
		{
			super(abShowButton);
			mSchemaTree = aTree;
		}

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, 
                                                      int row, boolean hasFocus) {

			GVCheckBoxWithButtonTreeCell lRendererComponent = getTreeCellRendererComponent(value);

			StringBuffer lValue = new StringBuffer("");
			lValue.append(tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));

			javax.swing.tree.DefaultMutableTreeNode aNode = (javax.swing.tree.DefaultMutableTreeNode)value;

			JCheckBox lCheckBox = lRendererComponent.getCheckBoxComponent();
			lRendererComponent.getButtonComponent().setVisible(false);
			lCheckBox.setFont(new java.awt.Font("Helvetica", Font.PLAIN, 12));
			lCheckBox.setForeground(Color.black);
			lCheckBox.setSelected(false);
			lCheckBox.setEnabled(false);
			lCheckBox.setIcon(null);

			// Attributes are drawn bold. The button appears only when buttons are allowed and the
			// node has enumeration values, and its pressed look follows the node's pressed flag.
			// The check box is enabled only for optional nodes whose button-tree parent is
			// selected. Optional enabled nodes that are leaves or have all children selected stay
			// black, other such nodes use the frame background colour, and a disabled tree
			// disables every box.
			if(aNode instanceof GVButtonTreeNode)
			{
				java.lang.Object luserObject = aNode.getUserObject();
				boolean lbAttribute = false;
				GVButtonTreeNode lChkNode = (GVButtonTreeNode)aNode;
				lCheckBox.setSelected(lChkNode.isSelected());
				if((luserObject != null) && (luserObject instanceof GVSchemaNode))
				{
					lbAttribute = ((GVSchemaNode)luserObject).getElementInfo().isAttribute();
					if(lbAttribute)
						lCheckBox.setFont(new java.awt.Font("Helvetica", Font.BOLD, 12));
					if(mbShowButton && ((GVSchemaNode)luserObject).getElementInfo().isNodeWithEnumeration())
					{
						lRendererComponent.getButtonComponent().setVisible(true);
						if(lChkNode.isButtonPressed())
							lRendererComponent.getButtonComponent().getModel().setPressed(true);
						else
							lRendererComponent.getButtonComponent().getModel().setPressed(false);
					}
				}
				lCheckBox.setIcon(null);
				if((lChkNode !=null) && lChkNode.isOptional())
				{
					boolean lbEnabled = true;
					if(aNode.getParent() instanceof GVButtonTreeNode)
					{
						GVButtonTreeNode lParentNode = (GVButtonTreeNode)aNode.getParent();
						if(!lParentNode.isSelected())
							lbEnabled = false;
					}
						lCheckBox.setEnabled(lbEnabled);
				}
				else
					lCheckBox.setEnabled(false);
				if(!tree.isEnabled())
					lCheckBox.setEnabled(false);
				else if((lChkNode !=null) && (lChkNode.isAllChildrenSelected(lChkNode) || lChkNode.isLeaf()))
				{
					if(lChkNode.isOptional() && lCheckBox.isEnabled())
						lCheckBox.setForeground(Color.black);
					else
						lCheckBox.setForeground(GVFrame.getDefaultBackgroundColor());
				}
			}

			lCheckBox.setText(lValue.toString());
			return lRendererComponent;
		}
	}
	
	/**
	 * Asks for the number of copies to add. A positive limit caps the entry and is shown in the
	 * status line; zero or -1 (unbounded) shows no limit and accepts any number.
	 */
	static class GVNodeNumberDialog extends GVStandardDialog
	{
		private int miValidNodeNumber;
		private int miNewNodeNumber;
		private JLabel mNewNodeNumLabel;
		private GVTextField mNewNodeNumField;
		private JLabel mStatusText;
		private boolean mbOK;

		/**
		 * Fields are set before jbInit because it reads miValidNodeNumber; a failure while
		 * building is printed and the dialog is still created.
		 */
		public GVNodeNumberDialog(final GVSchemaSampleButtonTree ownerTree, GVFrame aFrame, String asTitle, int aiValidNum)
		{
			super(aFrame, asTitle);
			miValidNodeNumber = 0;
			miNewNodeNumber = 0;
			mNewNodeNumLabel = null;
			mNewNodeNumField = null;
			mStatusText = null;
			mbOK = false;
			try
            {
				miValidNodeNumber = aiValidNum;
				jbInit();
				pack();
				setStandardBehavoir();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		private void jbInit() throws Exception {
			JPanel lPanel = new JPanel();
			XYLayout xYLayout1 = new XYLayout();
			lPanel.setLayout(xYLayout1);
			Border lBorder = BorderFactory.createEmptyBorder(1,1,1,1);
			lPanel.setBorder(lBorder);

			mNewNodeNumLabel = new JLabel((new GVMessage("dt028305")).getText());
			mNewNodeNumField = new GVTextField();
			mStatusText = new JLabel();
			if(miValidNodeNumber > 0)
				mStatusText.setText((new GVMessage("dt028306", new Object[] {""+miValidNodeNumber})).getText());
			// Fixed panel size with absolute XY positions for the label, field and status line.
			lPanel.setPreferredSize(new Dimension(220, 90));
			lPanel.add(mNewNodeNumLabel, new XYConstraints(25, 5, -1, -1));
			lPanel.add(mNewNodeNumField, new XYConstraints(25, 25, 50, -1));
			lPanel.add(mStatusText, new XYConstraints(25, 47, -1, -1));
			getContentPane().add(lPanel);
			mNewNodeNumField.requestFocus();
		}

		// OK button
		protected void mOK_actionPerformed(ActionEvent e)
		{
			try
			{
				// Non-numeric input or a number above a positive limit ends in the catch, which
				// shows a warning and keeps the dialog open. Example: with a limit of 2, entering
				// 3 warns and entering 2 closes with OK. Zero or a negative number is accepted,
				// and the caller's loop then adds nothing.
				miNewNodeNumber = Integer.parseInt(mNewNodeNumField.getText());
				if(miValidNodeNumber > 0 && miNewNodeNumber > miValidNodeNumber)
					throw new Exception();
				mbOK = true;
				hide();
			}
			catch(Exception e1)
			{
				GVOptionPane.showMessageDialog(getFrame(), (new GVMessage("dt028307")).getText(), GVMessageDialog.WARNING);
			}
		}

		// Cancel button
		protected void mCancel_actionPerformed(ActionEvent e)
		{
			// Leaving mbOK false makes showNodeNumberDialog return -1.
			mbOK = false;
			hide();
		}

		public boolean isOK()
		{
			return mbOK;
		}

		/**
		 * Holds the entered count; meaningful only when isOK returns true.
		 */
		public int getNewNodesNumber()
		{
			return miNewNodeNumber;
		}
	}
}
