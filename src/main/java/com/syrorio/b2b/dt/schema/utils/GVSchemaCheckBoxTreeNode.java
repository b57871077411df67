package com.syrorio.b2b.dt.schema.utils;

import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.buttontree.GVCheckBoxTreeNode;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Check box node of a schema sample tree. An element with minOccurs 0, or an attribute that is
 * not required, is optional.
 */
public class GVSchemaCheckBoxTreeNode extends GVCheckBoxTreeNode
{
	public GVSchemaCheckBoxTreeNode(GVSchemaNode aNode)
	{
		super(aNode);
		GVWSDLToSampleGenElementInfo lInfo = aNode.getElementInfo();
		setOptionalFlag(lInfo.isAttribute() ? !lInfo.isRequired() : lInfo.getMinOccurs() == 0);
	}

	/**
	 * A copy of aNode and the nodes below it, each with a copy of its element info; aInfoMap gets
	 * the copied infos keyed by the DOM node they still point to.
	 */
	public GVSchemaCheckBoxTreeNode(GVSchemaCheckBoxTreeNode aNode, HashMap aInfoMap)
	{
		// The element info is copied, but the copy still refers to the same DOM node as aNode's
		// info.
		super(new GVSchemaNode(new GVWSDLToSampleGenElementInfo(((GVSchemaNode) aNode.getUserObject()).getElementInfo())));
		GVWSDLToSampleGenElementInfo lInfo = ((GVSchemaNode) getUserObject()).getElementInfo();
		// If two copied nodes share a DOM node, the later copy replaces the earlier one in
		// aInfoMap.
		aInfoMap.put(lInfo.getDOMNode(), lInfo);
		// The flags are copied rather than recomputed, so an existing selection carries over.
		setOptionalFlag(aNode.isOptional());
		setSelectedFlag(aNode.isSelected());
		// Children are copied in order, and each must be a GVSchemaCheckBoxTreeNode.
		for (Enumeration e = aNode.children(); e.hasMoreElements();)
			add(new GVSchemaCheckBoxTreeNode((GVSchemaCheckBoxTreeNode) e.nextElement(), aInfoMap));
	}

	/** Whether a node below this one is optional. */
	public boolean getAnyOptional()
	{
		// The breadth-first walk starts with this node itself, which is skipped. So only
		// descendants count.
		for (Enumeration e = breadthFirstEnumeration(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (n != this && ((GVButtonTreeNode) n).isOptional())
				return true;
		}
		return false;
	}
}
