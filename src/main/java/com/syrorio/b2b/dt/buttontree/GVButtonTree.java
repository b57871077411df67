package com.syrorio.b2b.dt.buttontree;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree of check box (or radio button) nodes. A mouse press on a row toggles the node: the
 * selection event it causes reaches treeSelectionChanged with mbMyEvent set, and then the
 * listener set by addAdditionalListenerHandler.
 */
public class GVButtonTree extends JTree
{
	/** Set while a mouse press is handled, so that its selection event toggles the node. */
	protected boolean mbMyEvent = false;
	/** Selection changes from the keyboard never toggle; subclasses may also ignore clicks. */
	protected boolean mbIgnoreKeySelect = false;
	protected TreeSelectionListener mListener = null;

	public GVButtonTree(DefaultMutableTreeNode aRoot, final boolean abReflectChangesOnChildNodes)
	{
		super(aRoot);
		setShowsRootHandles(true);
		ToolTipManager.sharedInstance().registerComponent(this);
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				treeSelectionChanged(e, abReflectChangesOnChildNodes);
			}
		});
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return (DefaultMutableTreeNode) getModel().getRoot();
	}

	/** Listener told after a click changed the nodes' flags. */
	public void addAdditionalListenerHandler(TreeSelectionListener aListener)
	{
		// Only one listener is kept; a second call replaces the first.
		mListener = aListener;
	}

	protected void processMouseEvent(MouseEvent aEvent)
	{
		if (aEvent.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
		{
			// A press on the row already selected must toggle too, so the selection is cleared
			// first and the press selects it anew.
			clearSelection();
			// Set only around the press, so selection changes from keys or code never toggle.
			mbMyEvent = true;
			super.processMouseEvent(aEvent);
			mbMyEvent = false;
		}
		else
			super.processMouseEvent(aEvent);
	}

	/** Toggles an optional node clicked by the user, then tells the listener. */
	public void treeSelectionChanged(TreeSelectionEvent e, boolean abReflectChangesOnChildNodes)
	{
		Object lNode = getLastSelectedPathComponent();
		// Keyboard or programmatic selection returns here without toggling and without telling the
		// listener.
		if (lNode == null || !mbMyEvent || mbIgnoreKeySelect)
			return;
		// Cleared at once, so only the first selection event of a press toggles.
		mbMyEvent = false;
		// Mandatory nodes are not toggled, but the listener is still told.
		if (lNode instanceof GVButtonTreeNode && ((GVButtonTreeNode) lNode).isOptional())
		{
			GVButtonTreeNode lButtonNode = (GVButtonTreeNode) lNode;
			lButtonNode.setSelectedFlag(!lButtonNode.isSelected());
			if (abReflectChangesOnChildNodes)
				setChildNodesFlag((TreeNode) lNode, lButtonNode.isSelected());
			// Selecting a node also selects its button ancestors; deselecting leaves them as they
			// are.
			if (lButtonNode.isSelected())
				selectParentNodes(lButtonNode);
		}
		if (mListener != null)
			mListener.valueChanged(e);
		repaint();
	}

	/** Gives the button nodes below aNode the flag abSelected. */
	private void setChildNodesFlag(TreeNode aNode, boolean abSelected)
	{
		for (int i = 0; i < aNode.getChildCount(); i++)
		{
			TreeNode lChild = aNode.getChildAt(i);
			if (lChild instanceof GVButtonTreeNode)
				((GVButtonTreeNode) lChild).setSelectedFlag(abSelected);
			// Recurses through non-button nodes too, and flags mandatory nodes as well as optional
			// ones.
			setChildNodesFlag(lChild, abSelected);
		}
	}

	/** Selects the button nodes above aNode. */
	public void selectParentNodes(GVButtonTreeNode aNode)
	{
		// Stops at the first ancestor that is not a button node.
		for (TreeNode n = aNode.getParent(); n instanceof GVButtonTreeNode; n = n.getParent())
			((GVButtonTreeNode) n).setSelectedFlag(true);
	}
}
