package com.syrorio.b2b.ee.iwaf.dt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of an iWay adapter's metadata. A double click on a node sends LeftMouseDobleClick to
 * the tree's action listeners, a right click RightMouthClickX=<x>Y=<y> (the point clicked); the
 * node clicked last is kept.
 */
public class GVIWAFTree extends JTree
{
	private final Vector mListeners = new Vector();
	private GVIWAFTreeNode mLastClicked;

	public GVIWAFTree(GVIWAFTreeNode aRoot)
	{
		super(aRoot);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				TreePath lPath = getPathForLocation(e.getX(), e.getY());
				// Presses outside any row are ignored and leave the last clicked node unchanged.
				if (lPath == null)
					return;
				mLastClicked = (GVIWAFTreeNode) lPath.getLastPathComponent();
				if (SwingUtilities.isRightMouseButton(e))
				{
					// A right click first selects the row under it, so listeners reading the
					// selection see the clicked node.
					setSelectionPath(lPath);
					// The point is in tree coordinates, for example RightMouthClickX=40Y=12.
					// Listeners must match these exact spellings.
					fire("RightMouthClickX=" + e.getX() + "Y=" + e.getY());
				}
				else if (e.getClickCount() == 2)
					fire("LeftMouseDobleClick");
			}
		});
	}

	public void addActionListener(ActionListener aListener)
	{
		mListeners.add(aListener);
	}

	private void fire(String asCommand)
	{
		ActionEvent lEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, asCommand);
		// Listeners are called in the order they were added, each with the same event.
		for (int i = 0; i < mListeners.size(); i++)
			((ActionListener) mListeners.get(i)).actionPerformed(lEvent);
	}

	public GVIWAFTreeNode getLastClickedNode()
	{
		return mLastClicked;
	}

	public GVIWAFTreeNode getRootNode()
	{
		return (GVIWAFTreeNode) getModel().getRoot();
	}

	/** Selects the node, showing the children read since its parent was drawn. */
	public void setSelectionOnNode(GVIWAFTreeNode aNode)
	{
		((DefaultTreeModel) getModel()).nodeStructureChanged(aNode.getParent() == null ? aNode : aNode.getParent());
		setSelectionPath(new TreePath(aNode.getPath()));
		scrollPathToVisible(getSelectionPath());
	}
}
