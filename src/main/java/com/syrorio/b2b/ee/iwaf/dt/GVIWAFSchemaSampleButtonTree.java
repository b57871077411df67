package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleButtonTree;

import java.util.Enumeration;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An extension of GVSchemaSampleButtonTree.
 * Toggling an optional node selects or unselects its parents, and optionally its children.
 */
public class GVIWAFSchemaSampleButtonTree extends GVSchemaSampleButtonTree {

    public GVIWAFSchemaSampleButtonTree(DefaultMutableTreeNode aNode,boolean abCheckBoxWithButton){
        super(aNode,abCheckBoxWithButton);
    }
    
	//Toggles the selection of an optional node and propagates it to parent and child nodes,
	//then notifies the listener and repaints the tree.
	public void treeSelectionChanged(TreeSelectionEvent e,boolean abRfelectChangesOnChildNodes){
		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		// Only events this tree flagged as its own are handled, and keyboard-driven selection is
		// ignored while mbIgnoreKeySelect is set.
		if(lNode == null || !mbMyEvent || mbIgnoreKeySelect)
			return;
		// Cleared before the nodes change, so a selection event raised by the changes below
		// returns early.
		mbMyEvent = false;
		if (lNode instanceof GVButtonTreeNode)
		{
			GVButtonTreeNode lCompNode = (GVButtonTreeNode) lNode;
            
			// Non-optional nodes are not toggled, but the listener is still notified and the tree
			// repainted.
			if (lCompNode.isOptional())
			{
				if ( lCompNode.isSelected())				
				{	
					lCompNode.setSelectedFlag(false);
					// Unselecting always clears the children, but selecting adds them only when
					// abRfelectChangesOnChildNodes is true.
					unselectChildNodes(lCompNode); 
					unselectParentNodes(lCompNode);
				}
				else 
				{
					lCompNode.setSelectedFlag(true);
					//Select all the available children, if this tree allows doing so....
					if(abRfelectChangesOnChildNodes)
						selectAllChildren(lCompNode);
					// Parents are selected whenever a child is, so a selected node is never left
					// under an unselected parent.
					selectParentNodes(lCompNode);
				}
			}//optional
		}
		if (mListener != null) mListener.valueChanged(e);
		invalidate();
		repaint();
        
	}
    
	//Selects the node and all of its descendants
	public void selectAllChildren(DefaultMutableTreeNode aNode) {
		// Recursion stops at the first node that is not a GVButtonTreeNode, so its descendants are
		// left as they are.
		if (aNode instanceof GVButtonTreeNode)
		{
			GVButtonTreeNode lNode = (GVButtonTreeNode) aNode;
			lNode.setSelectedFlag(true);			
			Enumeration lChildren = lNode.children();
			while(lChildren.hasMoreElements())
			{
				DefaultMutableTreeNode lChildNode = (DefaultMutableTreeNode)lChildren.nextElement();
				selectAllChildren(lChildNode);
			}
		}//GVButtonTreeNode		
	}    

}//GVIWAFSchemaSampleButtonTree
