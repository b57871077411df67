package com.syrorio.b2b.dt.buttontree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a button tree: selected or not, optional (the user may toggle it) or mandatory, and
 * with a button that can be held pressed.
 */
public class GVButtonTreeNode extends DefaultMutableTreeNode
{
	/**
	 * New nodes start unselected, optional and with the button not pressed.
	 */
	private boolean mbSelected = false;
	private boolean mbOptional = true;
	private boolean mbButtonPressed = false;

	public GVButtonTreeNode(Object aUserObject)
	{
		super(aUserObject);
	}

	public boolean isSelected()
	{
		return mbSelected;
	}

	public void setSelectedFlag(boolean abFlag)
	{
		mbSelected = abFlag;
	}

	public boolean isOptional()
	{
		return mbOptional;
	}

	public void setOptionalFlag(boolean abFlag)
	{
		mbOptional = abFlag;
	}

	public boolean isButtonPressed()
	{
		return mbButtonPressed;
	}

	public void setButtonPressedFlag(boolean abFlag)
	{
		mbButtonPressed = abFlag;
	}

	/** Whether any node below this one is selected. */
	public boolean getAnySelection()
	{
		for (Enumeration e = breadthFirstEnumeration(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			// The enumeration starts with this node, which is skipped; any depth below counts.
			if (n != this && n instanceof GVButtonTreeNode && ((GVButtonTreeNode) n).isSelected())
				return true;
		}
		return false;
	}

	/** Whether every button node below aNode is selected. */
	public boolean isAllChildrenSelected(GVButtonTreeNode aNode)
	{
		// Works on aNode, not this node; aNode's own flag and non-button children are not looked
		// at, and a node without children gives true.
		for (Enumeration e = aNode.children(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (n instanceof GVButtonTreeNode
				&& (!((GVButtonTreeNode) n).isSelected() || !isAllChildrenSelected((GVButtonTreeNode) n)))
				return false;
		}
		return true;
	}

	/** Whether an optional node below aNode is selected. */
	public boolean isAnyOptionalChildrenSelected(GVButtonTreeNode aNode)
	{
		for (Enumeration e = aNode.children(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (n instanceof GVButtonTreeNode)
			{
				GVButtonTreeNode lChild = (GVButtonTreeNode) n;
				// A selected mandatory node does not count, but optional ones below it do.
				if ((lChild.isOptional() && lChild.isSelected()) || isAnyOptionalChildrenSelected(lChild))
					return true;
			}
		}
		return false;
	}

	/** Whether a direct child is mandatory. */
	public boolean hasMandatoryChildren()
	{
		for (Enumeration e = children(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			// Direct children only.
			if (n instanceof GVButtonTreeNode && !((GVButtonTreeNode) n).isOptional())
				return true;
		}
		return false;
	}
}
