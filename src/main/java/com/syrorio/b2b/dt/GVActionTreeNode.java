package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.action.IGNVGemAction;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the action tree: one action of the component, shown by its description, whose
 * <B> and <PROPERTY Name=.. [Bold=false]>value</PROPERTY> parts are shown bold (the value of a
 * property marked Bold=false plain).
 */
public class GVActionTreeNode extends DefaultMutableTreeNode
{
	public GVActionTreeNode(IGNVGemAction aAction)
	{
		super(aAction);
	}

	public IGNVGemAction getAction()
	{
		return (IGNVGemAction) getUserObject();
	}

	public String toString()
	{
		// First unwraps the properties marked Bold=false, keeping their value plain. Every
		// remaining PROPERTY tag then becomes bold. The lazy group stops at the first closing tag,
		// so two properties on one line stay separate.
		return "<html>" + getAction().getDescription().replaceAll("<PROPERTY[^>]*Bold=false[^>]*>(.*?)</PROPERTY>", "$1")
			.replaceAll("<PROPERTY[^>]*>", "<B>").replace("</PROPERTY>", "</B>");
	}
}
