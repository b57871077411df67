/*
 * Builds a Swing check-box tree that mirrors a sample XML document generated from a schema, and
 * lets the user choose, copy and inspect its elements and attributes. getTreeFromDOM generates the
 * sample, applies values stored earlier by XPath, mirrors the DOM with traverseDOMBranch and then
 * selects required nodes with markSelections. At run time, processMouseEvent sends right-clicks to
 * a popup menu and left presses over a node's button to an ActionEvent, while treeSelectionChanged
 * toggles optional nodes and spreads the change to children and parents. Each tree node holds
 * element info that points at a DOM node, and cloneNode changes the tree and the DOM together so
 * both keep the same order.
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

/**
 * This class renders a button tree for a schema.
 *
 * @public
 */
public class GVSchemaSampleButtonTree extends GVButtonTree
{
	 // accessible string
	 public static final String BUTTON_CLICKED = "Button Clicked";

	/**
	 * Constructor.
	 *
	 * @param aNode - the schema nodes
	 * @param abCheckBoxWithButton - whether there's a button beside check box.
	 * @public
	 */
	public GVSchemaSampleButtonTree( DefaultMutableTreeNode aNode
                                    ,boolean abCheckBoxWithButton )
	{
		super( aNode, true );
		// set a own tree cell renderer for schema sample button tree
		GVCheckBoxWithButtonTreeCellRenderer lCellRenderer =
			new GVSchemaCheckBoxWithButtonTreeCellRenderer( GVSchemaSampleButtonTree.this, abCheckBoxWithButton );
		this.setCellRenderer( lCellRenderer );
		// allow multiple selection of tree elements
		this.getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
	}

	/**
	 * @param aSchemaDoc - the source DOM document.
	 * @return DefaultMutableTreeNode - the button tree.
	 * @param aPreviosulySelectedList - list of XPath of nodes selected earlier.
	 * @exception GVException
	 */
	public static DefaultMutableTreeNode getTreeFromDOM( Document aSchemaDoc, HashMap aPreviosulySelectedList, boolean abIgnoreNS, boolean abSetInitialValue) throws GVException
	{
		DefaultMutableTreeNode mTreeRoot = null;
		try
		{
			// Both generator flags are set before createSampleForSchemaDoc is called, so the
			// sample is built with them.
			GVSchemaSampleGenerator lSchemaSampleGen = new GVSchemaSampleGenerator();
			lSchemaSampleGen.setInitLeafElemAndAttr(abSetInitialValue);
			lSchemaSampleGen.setIgnoreNS(abIgnoreNS);
			Document lSampleDoc = lSchemaSampleGen.createSampleForSchemaDoc(aSchemaDoc);
			// The map passed in goes from XPath notation to a value chosen earlier; the same map
			// is read again below to restore values on the element infos.
			lSchemaSampleGen.mergeNodeInfoIntoSample(lSampleDoc,aPreviosulySelectedList,abIgnoreNS);
			GVWSDLToSampleGenElementInfo[] lInfoArray = lSchemaSampleGen.getSampleElementInfo();
			// The loop stops at the first null entry as well as at the end of the array; for
			// entries [a, b, null, c], the entry c is never visited.
			for(int i=0;lInfoArray!=null && i<lInfoArray.length && lInfoArray[i]!=null;i++)
			{
				String lsXPath=lInfoArray[i].getXPathNotation();
				String lsValue=(String)aPreviosulySelectedList.get(lsXPath);
				if(lsValue!=null)
				{
					// The stored value becomes both the initial value and the selected parameter
					// of the matching element info.
					lInfoArray[i].setInitialValue(lsValue);
					lInfoArray[i].setSelectedParam(lsValue);
				}

			}

			Element root = lSampleDoc.getDocumentElement();
			// The tree is built from the document element down, so the root tree node stands for
			// the sample's root element.
			if( root != null )
				mTreeRoot = traverseDOMBranch( root, lInfoArray, abIgnoreNS );
			else
				mTreeRoot = new GVPickTreeNode( new GVSchemaNode( new GVWSDLToSampleGenElementInfo(root)), null);

			// This must run after the whole tree exists, because a required node deeper down is
			// selected only when its tree parent is already selected; traverseDOMBranch has
			// already selected the root.
			markSelections(mTreeRoot);
		}
		catch( Exception aException )
		{
			// Any failure is wrapped as dt028301, including the dt028302 GVException thrown by
			// traverseDOMBranch when a DOM node has no element info.
			throw new GVException( "dt028301", aException );
		}
		return mTreeRoot;
	}

	/**
	 * @return boolean - whether the parent node of the aNode is selected.
	 * @param aNode - a tree node.
	 * @public
	 */
	public static boolean isParentSelected( GVButtonTreeNode aNode )
	{
		// Gates toggling and the popup menu. A node whose parent is missing, or is not a
		// GVSchemaCheckBoxTreeNode, counts as having a selected parent, so such nodes can always
		// be handled.
		boolean lbParentSelected = false;

		if( aNode.getParent()!=null && aNode.getParent() instanceof GVSchemaCheckBoxTreeNode )
		{
			GVSchemaCheckBoxTreeNode lParentNode = (GVSchemaCheckBoxTreeNode)aNode.getParent();
			if( lParentNode.isSelected() )
				lbParentSelected = true;
		}
		else // cannot confirm the parent node, so return true
			lbParentSelected = true;
		return lbParentSelected;
	}

	/**
	 * Recursively turns a DOM node and its subtree into GVSchemaCheckBoxTreeNodes. The non-root
	 * nodes get their element info by comparing XPath notations, and attribute children are added
	 * before element children.
	 */
	private static DefaultMutableTreeNode traverseDOMBranch(Node aNode, GVWSDLToSampleGenElementInfo[] aInfoArray, boolean abIgnoreNS) throws GVException
	{
		GVWSDLToSampleGenElementInfo lInfo = null;
		String lsXPathInfo = GVWSDLToSampleGenElementInfo.getXPathNotation(aNode);

		if(aNode!=aNode.getOwnerDocument().getDocumentElement())
		{
			// This is a linear scan for each DOM node, and the first info whose DOM node has the
			// same XPath notation wins. The cost grows with the number of nodes times the number
			// of infos.
			for( int i=0; i<aInfoArray.length; i++ )
			{
				if( aInfoArray[i]!=null && GVWSDLToSampleGenElementInfo.getXPathNotation(aInfoArray[i].getDOMNode()).equals(lsXPathInfo))
				{
					lInfo = aInfoArray[i];
					break;
				}
			}
		}
		else
			lInfo= new GVWSDLToSampleGenElementInfo(aNode.getOwnerDocument().getDocumentElement());

		// Every non-root DOM node visited must have a matching info, or the whole build fails with
		// dt028302.
		if( lInfo == null )
			throw new GVException( "dt028302" );
		DefaultMutableTreeNode lTreeNode = null;
		if(aNode == aNode.getOwnerDocument().getDocumentElement())
		{
			String lsName = lInfo.getDOMNode().getNodeName();
			if (abIgnoreNS) {
				lsName = lInfo.getDOMNode().getLocalName();
				if (lsName == null) lsName=lInfo.getDOMNode().getNodeName();
			}
			// The document element's node starts selected and mandatory, which lets markSelections
			// select the required nodes directly below it.
			GVSchemaCheckBoxTreeNode lSchemaTreeNode = new GVSchemaCheckBoxTreeNode(new GVSchemaNode(lInfo));
			lSchemaTreeNode.setSelectedFlag(true);
			lSchemaTreeNode.setOptionalFlag(false);
			lTreeNode=lSchemaTreeNode;
		}
		else
		{
			GVSchemaCheckBoxTreeNode lSchemaTreeNode = new GVSchemaCheckBoxTreeNode(new GVSchemaNode(lInfo));
			lTreeNode=lSchemaTreeNode;
		}

		NamedNodeMap lnm = aNode.getAttributes();
		if (lnm != null)
		{
			for (int i=0; i<lnm.getLength(); i++)
			{
				if (lnm.item(i).getNodeType() == Node.ATTRIBUTE_NODE)
				{
					Attr lAttr = (Attr) lnm.item(i);
					// Namespace declarations are skipped: "xmlns" and "xmlns:tns" get no tree
					// node, but a name such as "xmlnsfoo" is still added.
					if ((lAttr.getName().equals("xmlns")) || lAttr.getName().startsWith("xmlns:"))
						continue;
					lTreeNode.add(traverseDOMBranch(lAttr, aInfoArray, abIgnoreNS));
				}
			}
		}

		// Only element children become tree nodes; text, comment and other node types are ignored.
		if(aNode.hasChildNodes())
		{
			NodeList lNodeList=aNode.getChildNodes();
			int size=lNodeList.getLength();
			for (int i=0;i<size;i++)
			{
				Node lChild = lNodeList.item(i);
				if (lChild.getNodeType() == Node.ELEMENT_NODE)
					lTreeNode.add(traverseDOMBranch(lChild, aInfoArray, abIgnoreNS));
			}
		}
		return lTreeNode;
	}

	/**
	 * Listener when current selection is changed.
	 *
	 * @param e - tree selection change event.
	 * @param abRfelectChangesOnChildNodes - whether to select child nodes when a node gets selected.
	 * @public
	 */
	public void treeSelectionChanged( final TreeSelectionEvent e, final boolean abRfelectChangesOnChildNodes )
	{
		// mbMyEvent and mbIgnoreKeySelect are inherited state. An event is handled only when
		// mbMyEvent is set and key selection is not being ignored.
		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		if( lNode == null || mbMyEvent == false || mbIgnoreKeySelect )
			return;

		// The flag is cleared, so a further selection event is ignored until the flag is set again
		// elsewhere.
		mbMyEvent = false;

		if( lNode instanceof GVButtonTreeNode )
		{
			GVButtonTreeNode lCompNode = (GVButtonTreeNode)lNode;
			// only allow selection of optional element if its parent (if any) is selected
			if (lCompNode.isOptional() && isParentSelected(lCompNode))
			{
				// Only optional nodes whose parent counts as selected are toggled. Mandatory nodes
				// never change here, but the listener is still notified and the tree is repainted.
				if( lCompNode.isSelected() )
				{
					// unselect (even if parent is mandatory)
					lCompNode.setSelectedFlag( false );
					// Descendants are cleared first. Then the walk up clears optional ancestors
					// that have no selection left.
					unselectChildNodes(lCompNode);
					unselectParentNodes(lCompNode);
				}
				else
				{
					// select
					lCompNode.setSelectedFlag( true );
					if(abRfelectChangesOnChildNodes)
					{
						// selectAllChildren also selects mandatory descendants, and only when the
						// caller asks for the change to reach child nodes.
						selectAllChildren(lCompNode);
					}
					// recursively select parent of optional node
					selectParentNodes(lCompNode);
				}
			}
		}

		// The external listener is told about every handled event, whether or not a flag was
		// toggled.
		if ( mListener != null )
		{
			mListener.valueChanged(e);
		}

		this.invalidate();
		this.repaint();
	}

	/**
	 * Walks upward, clearing optional nodes. For optional A holding optional B, unselecting B also
	 * clears A when getAnySelection on A reports nothing selected. The walk stops at a mandatory
	 * node, at the top of the tree, or at a parent that still has a selection.
	 */
	protected void unselectParentNodes (DefaultMutableTreeNode aNode)
	{
		if (aNode instanceof GVButtonTreeNode)
		{
			GVButtonTreeNode lNode = (GVButtonTreeNode)aNode;
			if (lNode.isOptional())
			{
				// only optional nodes get unselected
				lNode.setSelectedFlag (false);
				// if top of tree return
				if (lNode.getParent() == null)
					return;
				// else try parent
				DefaultMutableTreeNode aParentNode = (DefaultMutableTreeNode)aNode.getParent();
				if (aParentNode instanceof GVButtonTreeNode)
				{
					GVButtonTreeNode lParentNode = (GVButtonTreeNode)aParentNode;
					if ( !lParentNode.getAnySelection() )
						unselectParentNodes(lParentNode);
				}
			}
		}
	}

	/*
	 * Recursively marks that the children of a node that are required
	 * are also selected.
	 */
	private static void markSelections(DefaultMutableTreeNode aCurrentNode)
	{
		// Selects required nodes from the top down. A required child is selected when its DOM node
		// sits directly on the document element, or else when its tree parent is already selected.
		// Example: root > required A > required B gives A selected (directly on the root element)
		// and then B selected (A selected). Optional children and their subtrees are not visited,
		// so required nodes beneath an optional node keep their current flag.
		if(aCurrentNode.getChildCount() > 0)
		{
			for (int i = 0; i < aCurrentNode.getChildCount(); i++)
			{
				// Every child is cast to GVSchemaCheckBoxTreeNode, so the tree must contain only
				// such nodes below the root.
				GVSchemaCheckBoxTreeNode  lChildNode
				= (GVSchemaCheckBoxTreeNode) aCurrentNode.getChildAt(i);
				if (!lChildNode.isOptional()){
				GVWSDLToSampleGenElementInfo lRetInfo = ((GVSchemaNode)lChildNode.getUserObject()).getElementInfo();
					// For an attribute the owner element is checked rather than the parent node,
					// because DOM attributes have no parent node.
					if (lRetInfo.getDOMNode().getNodeType() == Node.ATTRIBUTE_NODE)
					{
						Attr lAttr = (Attr) lRetInfo.getDOMNode();
						if (lAttr.getOwnerElement() ==
									lRetInfo.getDOMNode().getOwnerDocument().getDocumentElement())
							lChildNode.setSelectedFlag(true);
						else {
							if (lChildNode.getParent() instanceof GVSchemaCheckBoxTreeNode) {
								GVSchemaCheckBoxTreeNode lParent = (GVSchemaCheckBoxTreeNode) lChildNode.getParent();
								if (lParent.isSelected())
									lChildNode.setSelectedFlag(true);
							}
						}

					} else {
						if (lRetInfo.getDOMNode().getParentNode() ==
								lRetInfo.getDOMNode().getOwnerDocument().getDocumentElement())
							lChildNode.setSelectedFlag(true);
						else {
							if (lChildNode.getParent() instanceof GVSchemaCheckBoxTreeNode) {
								GVSchemaCheckBoxTreeNode lParent = (GVSchemaCheckBoxTreeNode) lChildNode.getParent();
								if (lParent.isSelected())
									lChildNode.setSelectedFlag(true);
							}
						}
					}

				markSelections(lChildNode);
				}
			}
		}
	}

	protected void processMouseEvent( MouseEvent aEvent )
	{
		// getRowForLocation returns -1 when the point is over no row, and each branch below needs
		// a real row.
		int liRow = getRowForLocation( aEvent.getX(), aEvent.getY() );
		// A disabled tree consumes every mouse event, so the base class never sees it.
		if( !this.isEnabled() )			// tree is disabled
		{
			aEvent.consume();
		}
		else if( liRow != -1 && SwingUtilities.isRightMouseButton(aEvent) && aEvent.getID() == MouseEvent.MOUSE_PRESSED )	// press right key
		{
			TreePath lTreePath = getPathForRow( liRow );
			if( lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode
				&& isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				popupRMBMenu( lNode, aEvent );		// pop up a menu
				aEvent.consume();
			}
		}
		else if( liRow != -1 && SwingUtilities.isLeftMouseButton(aEvent) && aEvent.getID() == MouseEvent.MOUSE_PRESSED
			&& isMouseOverButton(aEvent) )	// press the left key over a button
		{
			TreePath lTreePath = getPathForRow( liRow );
			if( lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode
				&& isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				// The pressed flag is read by the renderer, which draws the button pushed in until
				// the release.
				lNode.setButtonPressedFlag(true);
				invalidate();
				repaint();
				aEvent.consume();
			}

		}
		else if( liRow != -1 && SwingUtilities.isLeftMouseButton(aEvent) && aEvent.getID() == MouseEvent.MOUSE_RELEASED
			&& isMouseOverButton(aEvent) )	// release the left key over a button
		{
			TreePath lTreePath = getPathForRow( liRow );
			if( lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode
				&& isParentSelected((GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent()))
			{
				GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
				lNode.setButtonPressedFlag(false);
				invalidate();
				repaint();
				aEvent.consume();
				// The ActionEvent's source is the tree node, and its command is BUTTON_CLICKED, so
				// listeners can tell which node's button was used.
				fireActionPerformed(new ActionEvent(lNode, ActionEvent.ACTION_PERFORMED, BUTTON_CLICKED));
			}
		}
		else
		{
			// All other events, including check-box clicks, go to the base tree.
			super.processMouseEvent(aEvent);
		}
	}

	private void popupRMBMenu( final GVSchemaCheckBoxTreeNode aNode, MouseEvent aEvent )
	{
		JPopupMenu lMenu = null;
		// getValidNumberOfAdditionalNodes returns -1 for unbounded, 0 for no room and otherwise
		// the room left. So the add item appears for unbounded or remaining capacity, and it gets
		// "..." and a count dialog unless exactly one more node fits.
		if(getValidNumberOfAdditionalNodes(aNode)!=0)
		{
			lMenu = new JPopupMenu();
			final GVSchemaCheckBoxTreeNode lNode = aNode;
			String lsMenuItem = (new GVMessage("dt028303")).getText();
			if (getValidNumberOfAdditionalNodes(aNode)!=1) {
				lsMenuItem = lsMenuItem+"...";
			}

			JMenuItem lCreateNewMenuItem = new JMenuItem( lsMenuItem );
			lCreateNewMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int liValidNumberOfAdditionalNodes = getValidNumberOfAdditionalNodes(lNode);
					if(liValidNumberOfAdditionalNodes != 1){
						// On cancel the dialog returns -1, so the loop adds nothing. Passing i as
						// the offset places each copy after the copies made before it.
						int liAddNodes = showNodeNumberDialog(liValidNumberOfAdditionalNodes);
						for(int i=0;i<liAddNodes;i++)
							cloneNode(lNode,i);
					}else
					          cloneNode(lNode,0);

					((DefaultTreeModel)getModel()).reload(lNode.getParent());
				}
			});
			lMenu.add( lCreateNewMenuItem );
		}

		// A mandatory node that has optional nodes below it, as reported by getAnyOptional, gets
		// select-all and deselect-all items.
		if (!aNode.isOptional() && aNode.getAnyOptional())
		{
			if(lMenu== null)
				lMenu = new JPopupMenu();

			String lsMenuItem = (new GVMessage("dt028308")).getText();
			JMenuItem lSelectAllMenuItem = new JMenuItem(lsMenuItem);

			final GVSchemaCheckBoxTreeNode lNode = aNode;
			lSelectAllMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAllChildren(lNode);
					invalidate();
					repaint();
				}
			});
			lMenu.add( lSelectAllMenuItem );

			lsMenuItem = (new GVMessage("dt028309")).getText();
			JMenuItem lDeselectAllMenuItem = new JMenuItem(lsMenuItem);
			lDeselectAllMenuItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					unselectChildNodes(lNode);
					invalidate();
					repaint();
				}
			});
			lMenu.add( lDeselectAllMenuItem );
		}

		// The menu is shown only if at least one item was added.
		if(lMenu != null)
		{
			lMenu.show( this, aEvent.getX(), aEvent.getY() );
		}
	}

	/**
	 * Copies a node after its existing siblings in both the tree and the DOM. Offset 0 puts the
	 * copy right after the original; each higher offset moves it one sibling further.
	 */
	private void cloneNode(GVSchemaCheckBoxTreeNode aNode, int aiOffset)
	{

		DefaultMutableTreeNode lParentNode =
						(DefaultMutableTreeNode)aNode.getParent();
		// The map is given to the GVSchemaCheckBoxTreeNode copy constructor. synchronizeDOMInfo
		// later looks up original DOM nodes in it to repoint element infos at the cloned DOM
		// nodes.
		HashMap lHashMap=new HashMap();
 		GVSchemaCheckBoxTreeNode lNewNode =
 			new GVSchemaCheckBoxTreeNode(aNode,lHashMap);
		//Create cloned DOM
		GVWSDLToSampleGenElementInfo lInfo=((GVSchemaNode)aNode.getUserObject()).getElementInfo();

		Node lElem = (Node)lInfo.getDOMNode();
		Element lParent = (Element)(lElem.getParentNode());
		Document lDoc = lElem.getOwnerDocument();

		// A deep import into the same document copies the whole subtree, attributes included,
		// without attaching it yet.
		Element lCloneElement =
         (Element) GNVXMLFactory.importNode(lDoc, lElem, true);

 		Node lNext = lElem;

 		// The walk takes aiOffset+1 steps along DOM siblings of any node type. With offset 0 it
 		// stops at the node just after the original, and the clone is inserted before that node.
 		// If the walk runs off the end, the clone is appended.
 		for(int i=0; i <= aiOffset; i++)
			lNext  = lNext.getNextSibling();


		if (lNext != null)
			lParent.insertBefore(lCloneElement, lNext);
		else
			lParent.appendChild(lCloneElement);

		//Now see if I need to recurse into the children
		synchronizeDOMInfo(lElem, lCloneElement, lHashMap);
		// The tree index uses the same offset as the DOM walk, so the tree order and the sibling
		// order match.
		lParentNode.insert(lNewNode, (lParentNode.getIndex(aNode) + aiOffset+1));
	}

	/**
	 * Repoints element infos found in the map from the original nodes to the cloned ones. Children
	 * and attributes are paired by index, which relies on the deep copy keeping the same child and
	 * attribute order. Descent stops at any node with no entry in the map.
	 */
	private void synchronizeDOMInfo(Node aElem, Node aCloneElem, HashMap aHashMap)
	{

		GVWSDLToSampleGenElementInfo lInfo = (GVWSDLToSampleGenElementInfo)(aHashMap.get(aElem));
		if (lInfo != null) {
			lInfo.setDOMNode(aCloneElem);
			for (int i=0; i<aElem.getChildNodes().getLength(); i++)
			{
				Node lChildNode = aElem.getChildNodes().item(i);
				if (lChildNode.getNodeType() ==  Node.ELEMENT_NODE)
					synchronizeDOMInfo(lChildNode,
					    aCloneElem.getChildNodes().item(i), aHashMap);
			}

			NamedNodeMap lnm = aElem.getAttributes();
			if ( lnm == null)
				return;

			for (int i=0; i<lnm.getLength(); i++)
			{
				Node lChildNode = (Node) lnm.item(i);
				if (lChildNode.getNodeType() ==  Node.ATTRIBUTE_NODE)
					synchronizeDOMInfo(lChildNode, aCloneElem.getAttributes().item(i), aHashMap);
			}
		}
	}

	/**
	 * Select the sub-nodes of aNode.
	 *
	 * @param aNode - the parent node
	 * @public
	 */
	public void selectAllChildren(DefaultMutableTreeNode aNode)
	{
		// The node and all its descendants, optional or not, are selected.
		if (aNode instanceof GVButtonTreeNode)
		{
			// Recursion stops at the first node that is not a GVButtonTreeNode, and that node's
			// subtree is left unchanged.
			GVButtonTreeNode lNode =(GVButtonTreeNode) aNode;
			lNode.setSelectedFlag(true);

			Enumeration lChildren = lNode.children();
			while (lChildren.hasMoreElements()) {
				DefaultMutableTreeNode lChildNode = (DefaultMutableTreeNode)lChildren.nextElement();
				selectAllChildren(lChildNode);
			}
		}
	}

	/**
	 * Deselects the sub-nodes of aNode.
	 *
	 * @param aNode - the parent node
	 * @public
	 */
	public void unselectChildNodes(DefaultMutableTreeNode aNode)
	{
		// Clears a subtree top-down. Optional nodes are always cleared. A mandatory node is
		// cleared only when its parent is unselected, so for optional P > mandatory M > mandatory
		// G, unselecting P clears M and then G. A mandatory node under a selected parent stays
		// selected.
		if (aNode instanceof GVButtonTreeNode)
		{
			GVButtonTreeNode lNode =(GVButtonTreeNode) aNode;
			// clear selection (only for nodes that are optional!)
			if (lNode.isOptional())
				lNode.setSelectedFlag(false);
			TreeNode lParentNode = aNode.getParent();
			GVButtonTreeNode lParentButtonNode = null;

			// prevent mandatory node from being unselected unless an optional parent is unselected
			if(lParentNode != null && lParentNode instanceof GVButtonTreeNode){
				lParentButtonNode = (GVButtonTreeNode)lParentNode;
				if(lParentButtonNode.isOptional() && !lParentButtonNode.isSelected())
					lNode.setSelectedFlag(false);
				else if(!lParentButtonNode.isOptional() && !lParentButtonNode.isSelected() && !lNode.isOptional())
					lNode.setSelectedFlag(false);
			}
			Enumeration lChildren = aNode.children();
			while (lChildren.hasMoreElements()) {
				DefaultMutableTreeNode lChildNode = (DefaultMutableTreeNode)lChildren.nextElement();
				unselectChildNodes(lChildNode);
			}
		}
	}

	private int getValidNumberOfAdditionalNodes(GVSchemaCheckBoxTreeNode aNode)
	{
	    ((GVSchemaNode)aNode.getUserObject()).getElementInfo().getMinOccurs();
		// maxOccurs of -1 means unbounded, and the count is skipped in that case.
		int liMaxOccurs =
			((GVSchemaNode)aNode.getUserObject()).getElementInfo().getMaxOccurs();
		String lsName =
			 ((GVSchemaNode)aNode.getUserObject()).getElementInfo().getDOMNode().getNodeName();

		int liCurrentNumber = 0;

		if(liMaxOccurs == -1)
			return -1;	//Don't bother counting

		TreeNode lParentNode = aNode.getParent();


		// The root cannot get siblings, so it allows 0 more.
		if (lParentNode == null)
			return 0;

		// Counts the siblings with the same node name, the node itself included. With maxOccurs 3
		// and two such siblings, one more is allowed. A count above the maximum yields 0, not a
		// negative number.
		Enumeration lSiblings = lParentNode.children();
		while (lSiblings.hasMoreElements()) {
			GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lSiblings.nextElement();

			String lsCurrentName =
				 (((GVSchemaNode)lNode.getUserObject()).getElementInfo().getDOMNode()).getNodeName();

			if (lsName.equals(lsCurrentName))
			{
				liCurrentNumber++;
			}
		}

		if (liMaxOccurs >= liCurrentNumber)
		{
			return liMaxOccurs - liCurrentNumber;
		}
		else
		{
			return 0;
		}
	}

	private int showNodeNumberDialog(int aiMaxNodes)
	{
		// The owner frame comes from an enclosing GVDialog, if there is one; otherwise the dialog
		// gets a null frame.
		GVDialog lFrameDialog = (GVDialog)SwingUtilities.getAncestorOfClass( GVDialog.class, this );
		GVFrame lFrame = null;
		if( lFrameDialog != null )
		{
			lFrame = lFrameDialog.getFrame();
		}
		GVNodeNumberDialog lDialog = new GVNodeNumberDialog( lFrame, (new GVMessage("dt028304")).getText(), aiMaxNodes );
		lDialog.show();

		// The result is read as soon as show returns. A cancelled dialog yields -1, which callers
		// treat as adding nothing.
		if (lDialog.isOK())
		{
			return lDialog.getNewNodesNumber();
		}
		else
		{
			return -1;
		}
	}

	public String getToolTipText( MouseEvent aEvent )
	{
		String lsTip = null;
		// Over a node's visible button the tooltip is a fixed message; elsewhere the base tree's
		// tooltip is used.
		if( isMouseOverButton( aEvent ) )
		{
			lsTip = (new GVIWAFBaseMessage("dtIWAF001100")).getText();
		}
		else
		{
			lsTip = super.getToolTipText(aEvent);
		}

		return lsTip;
	}

	/**
	 * @return boolean - whether mouse stays over a button of a node.
	 * @param aEvent - mouse event.
	 * @private
	 */
	private boolean isMouseOverButton( MouseEvent aEvent )
	{
		int liRow = getRowForLocation( aEvent.getX(), aEvent.getY() );
		if( liRow == -1 )
			return false;

		TreePath lTreePath = getPathForRow( liRow );
		if( lTreePath.getLastPathComponent() instanceof GVSchemaCheckBoxTreeNode )
		{
			GVSchemaCheckBoxTreeNode lNode = (GVSchemaCheckBoxTreeNode)lTreePath.getLastPathComponent();
			// The renderer is asked to render the row again, only to learn whether this node shows
			// a button.
			GVCheckBoxWithButtonTreeCell lCheckBoxWithButtonTreeCell =
				(GVCheckBoxWithButtonTreeCell)getCellRenderer().getTreeCellRendererComponent( this, lNode, true, false, true, liRow, false );
			if( lCheckBoxWithButtonTreeCell.getButtonComponent().isVisible() )
			{
				Rectangle lRectangle = getRowBounds( liRow );
				int liButtonWidth = lCheckBoxWithButtonTreeCell.getButtonComponent().getWidth();
				// The button is taken to sit at the right edge of the row bounds. With a row at
				// x=40 and width 200, and a button 20 wide, hits count from x=220 to x=240
				// inclusive.
				int liButtonX = lRectangle.x+lRectangle.width-liButtonWidth;
				if( aEvent.getX() >= liButtonX && aEvent.getX() <= liButtonX+liButtonWidth )
					return true;
			}
		}

		return false;
	}

	protected void fireActionPerformed(ActionEvent aEvent)
	{
		// The listener list alternates class and listener. Stepping backward by two finds each
		// ActionListener entry and notifies the most recently added listener first.
		Object[] listeners = listenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ActionListener.class)
			{
				((ActionListener)listeners[i + 1]).actionPerformed(aEvent);
			}
		}

	}

	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

/**
	 * Inner class that shows a dialog window for users to specify the number of new nodes that need to be created.
	 *
	 */
	class GVNodeNumberDialog extends GVStandardDialog
	{
		/**
		 * The most new nodes allowed. A value of 0 or less, such as -1 for unbounded, means no
		 * limit is checked.
		 */
		private int miValidNodeNumber;
		private int miNewNodeNumber;

		private JLabel mNewNodeNumLabel = null;
		private GVTextField mNewNodeNumField = null;
		private JLabel mStatusText = null;

		/**
		 * Set only when OK is pressed with valid input; isOK reports it after the dialog closes.
		 */
		private boolean mbOK = false;

		/**
		 * Constructor.
		 *
		 * @param aFrame - the frame component for the dialog
		 * @param asTitle - the title of the dialog
		 * @param aiValidNum - the number of valid nodes that can be added
		 * @public
		 */
		public GVNodeNumberDialog( GVFrame aFrame, String asTitle, int aiValidNum )
		{
			super( aFrame, asTitle );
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
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		private void jbInit() throws Exception
		{
			JPanel lPanel = new JPanel();
			XYLayout xYLayout1 = new XYLayout();
			lPanel.setLayout(xYLayout1);
			Border   lBorder  = null;
			lBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			lPanel.setBorder(lBorder);
			mNewNodeNumLabel = new JLabel( (new GVMessage("dt028305")).getText() );
			mNewNodeNumField = new GVTextField();
			mStatusText = new JLabel();
			// The limit text appears only when there is a positive limit; for unbounded elements
			// the status label stays empty.
			if ( miValidNodeNumber > 0)
				mStatusText.setText( (new GVMessage("dt028306",new Object[]{new StringBuffer().append(miValidNodeNumber).toString()})).getText() );
			// XYLayout places the label, field and status text at fixed pixel positions inside a
			// 220 by 90 panel.
			lPanel.setPreferredSize( new Dimension( 220, 90 ) );
			lPanel.add(mNewNodeNumLabel, new XYConstraints(25, 5, -1, -1));
			lPanel.add(mNewNodeNumField, new XYConstraints(25, 25, 50, -1));
			lPanel.add(mStatusText, new XYConstraints(25, 47, -1, -1));
			getContentPane().add( lPanel );
			mNewNodeNumField.requestFocus();
		}

		protected void mOK_actionPerformed( ActionEvent e )
		{
			try
			{
				// Input that is not a number throws NumberFormatException, and input over a
				// positive limit throws on purpose. Both show the warning and keep the dialog
				// open. For example, with limit 3, typing 5 warns and typing 2 closes the dialog.
				// Zero and negative numbers are accepted, and the clone loop then adds nothing.
				miNewNodeNumber = Integer.parseInt( mNewNodeNumField.getText() );
				if( miValidNodeNumber > 0 && miNewNodeNumber > miValidNodeNumber )
					throw new Exception();
				mbOK = true;
				hide();
			}
			catch( Exception aException )
			{
				GVOptionPane.showMessageDialog( this.getFrame(), (new GVMessage("dt028307")).getText(), GVMessageDialog.WARNING );
			}
		}

		protected void mCancel_actionPerformed( ActionEvent e )
		{
			mbOK = false;
			hide();
		}

		/**
		 * @return boolean - whether it's OK to continue to remaining of the action.
		 * @public
		 */
		public boolean isOK()
		{
			return mbOK;
		}

		/**
		 * @return int - the number of new nodes that are going to be created.
		 * @public
		 */
		public int getNewNodesNumber()
		{
			return miNewNodeNumber;
		}
	}

	/**
		 * Inner class that renders schema nodes as check boxes with an optional button.
		 *
		 */
	class GVSchemaCheckBoxWithButtonTreeCellRenderer extends GVCheckBoxWithButtonTreeCellRenderer
	{
			GVSchemaSampleButtonTree mSchemaTree;
			public GVSchemaCheckBoxWithButtonTreeCellRenderer( GVSchemaSampleButtonTree aTree, boolean abShowButton )
			{
				super(abShowButton);

				mSchemaTree = aTree;
			}

			public Component getTreeCellRendererComponent( JTree tree,
														   Object value,
														   boolean sel,
														   boolean expanded,
														   boolean leaf,
														   int row,
														   boolean hasFocus )
	   {

		// Each check-box property is reset before the node-specific settings, so no setting from
		// an earlier call remains on the returned component.
		GVCheckBoxWithButtonTreeCell lRendererComponent = getTreeCellRendererComponent( value );
		StringBuffer lValue = new StringBuffer("");
		lValue.append( tree.convertValueToText( value, sel, expanded, leaf, row, hasFocus ) );	// object string

		// change to another color and style
		DefaultMutableTreeNode  aNode  = ( DefaultMutableTreeNode )value;
		JCheckBox lCheckBox = lRendererComponent.getCheckBoxComponent();

		// ability to set button visibility based on node type
		lRendererComponent.getButtonComponent().setVisible( false );
		lCheckBox.setFont( new Font( "Helvetica", Font.PLAIN, 12 ) );
		lCheckBox.setForeground( Color.black );
		lCheckBox.setSelected( false );
		lCheckBox.setEnabled( false );
		lCheckBox.setIcon( null );

		if(aNode instanceof GVButtonTreeNode )
		{
			Object luserObject=aNode.getUserObject();
			boolean lbAttribute = false;
			GVButtonTreeNode lChkNode = (GVButtonTreeNode)aNode;

			lCheckBox.setSelected( lChkNode.isSelected() );
			if(luserObject!=null && luserObject instanceof GVSchemaNode)
			{
				// Attribute nodes are drawn in bold, which sets them apart from elements.
				lbAttribute = ((GVSchemaNode)luserObject).getElementInfo().isAttribute();
				if( lbAttribute )
					lCheckBox.setFont( new Font( "Helvetica", java.awt.Font.BOLD, 12 ) );

				// The button shows only when the renderer was built with buttons and the node has
				// enumerated values. Its pressed look follows the node flag set by
				// processMouseEvent.
				if( mbShowButton && ((GVSchemaNode)luserObject).getElementInfo().isNodeWithEnumeration() )	// only for nodes with enumerated values
				{
					lRendererComponent.getButtonComponent().setVisible(true);
					if( lChkNode.isButtonPressed() )	// button was pressed
						lRendererComponent.getButtonComponent().getModel().setPressed(true);
					else
						lRendererComponent.getButtonComponent().getModel().setPressed(false);
				}
			}

			lCheckBox.setIcon(null);

			// take different colors for Optional check boxes, Mandatory ones and parent/child
			if( lChkNode.isOptional() )    // optional node
			{
				// this condition will be for child selectable ones such as elements
				boolean lbEnabled = true;

				// An optional check box is enabled only while its tree parent is selected, which
				// matches the rule in treeSelectionChanged.
				if(aNode.getParent() instanceof GVButtonTreeNode)
				{
					GVButtonTreeNode lParentNode = (GVButtonTreeNode) aNode.getParent();
			    	if(!lParentNode.isSelected() ) // parent for this child not selected
						lbEnabled = false;
			    }

				lCheckBox.setEnabled( lbEnabled );
			}
			else							// mandatory node (always selected)
				lCheckBox.setEnabled( false );

			if( !tree.isEnabled() )	 // tree is disabled
				lCheckBox.setEnabled( false );
			else if( lChkNode.isAllChildrenSelected(lChkNode) || lChkNode.isLeaf() )
			{
				if(lChkNode.isOptional() && lCheckBox.isEnabled())
					lCheckBox.setForeground( Color.black );
				else
				{
					lCheckBox.setForeground( GVFrame.getDefaultBackgroundColor());
				}
			}
		}

			// The label text comes from the tree's convertValueToText for this node.
			lCheckBox.setText( lValue.toString() );
			return lRendererComponent;
	   }
	}
}
