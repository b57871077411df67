package com.syrorio.b2b.dt.buttontree;

/**
 * Button tree node drawn as a check box.
 */
public class GVCheckBoxTreeNode extends GVButtonTreeNode
{
	public GVCheckBoxTreeNode(Object aUserObject)
	{
		// Behaves as GVButtonTreeNode; only its type differs.
		super(aUserObject);
	}
}
