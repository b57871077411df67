package com.syrorio.b2b.dt.buttontree;

/**
 * Button tree node drawn as a radio button: one of its siblings is chosen.
 */
public class GVRadioButtonTreeNode extends GVButtonTreeNode
{
	public GVRadioButtonTreeNode(Object aUserObject)
	{
		// Behaves as GVButtonTreeNode; only its type differs.
		super(aUserObject);
	}
}
