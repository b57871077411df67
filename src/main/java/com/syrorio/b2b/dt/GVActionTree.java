package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The actions of a component as a tree: the action list at the root, each action below the
 * one whose child list holds it.
 */
public class GVActionTree extends JTree
{
	private final GNVActionComponent mComponent;

	public GVActionTree(GNVActionComponent aComponent)
	{
		mComponent = aComponent;
		// The tree is filled in the constructor, so it shows the actions as soon as it exists.
		refresh();
	}

	/** Rebuilds the tree from the component's action list, keeping the selected action selected. */
	public void refresh()
	{
		// Read before setModel, because JTree.setModel clears the selection.
		IGNVGemAction lSelected = getSelectedAction();
		GVActionTreeNode lRoot = build(mComponent.getActionModel().getActionRoot());
		setModel(new DefaultTreeModel(lRoot));
		// getRowCount grows as rows expand, so this loop opens every level, not only the first.
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
		if (lSelected != null)
			select(lSelected);
	}

	/**
	 * An action list is its own child list. Any other action contributes getChildActionList, and a
	 * null there makes the node a leaf.
	 */
	static GVActionTreeNode build(IGNVGemAction aAction)
	{
		GVActionTreeNode lNode = new GVActionTreeNode(aAction);
		GNVActionList lChildren = aAction instanceof GNVActionList ? (GNVActionList) aAction : aAction.getChildActionList();
		for (int i = 0; lChildren != null && i < lChildren.getActionCount(); i++)
			lNode.add(build((IGNVGemAction) lChildren.getActionVector().elementAt(i)));
		return lNode;
	}

	public IGNVGemAction getSelectedAction()
	{
		TreePath lPath = getSelectionPath();
		return lPath == null ? null : ((GVActionTreeNode) lPath.getLastPathComponent()).getAction();
	}

	/** Selects the node of the action. */
	public void select(IGNVGemAction aAction)
	{
		// Matches by identity. The loop does not stop at a match, so if one action appears twice,
		// the last node visited stays selected.
		Enumeration e = ((GVActionTreeNode) getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			GVActionTreeNode lNode = (GVActionTreeNode) e.nextElement();
			if (lNode.getAction() == aAction)
			{
				TreePath lPath = new TreePath(lNode.getPath());
				setSelectionPath(lPath);
				scrollPathToVisible(lPath);
			}
		}
	}
}
