package com.syrorio.b2b.dt;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a tree the user picks document nodes from. The icon is for the designer's pick trees;
 * the screens here pass null and draw the node with the tree's default icon.
 */
public class GVPickTreeNode extends DefaultMutableTreeNode
{
	public GVPickTreeNode(Object aUserObject, Icon aIcon)
	{
		// The icon is not kept; the node holds only its user object.
		super(aUserObject);
	}
}
