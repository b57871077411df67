package com.syrorio.b2b.dt.schema.utils;

import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;

import org.w3c.dom.Node;

/**
 * User object of a schema sample tree node: the element info of one element or attribute of
 * the sample.
 */
public class GVSchemaNode
{
	private final GVWSDLToSampleGenElementInfo mInfo;

	public GVSchemaNode(GVWSDLToSampleGenElementInfo aInfo)
	{
		mInfo = aInfo;
	}

	public GVWSDLToSampleGenElementInfo getElementInfo()
	{
		return mInfo;
	}

	/** The name with its namespace, as "uri:name", the form of XPath steps kept with namespaces. */
	public String getQualifiedName()
	{
		Node n = mInfo.getDOMNode();
		// getLocalName is null for nodes created without namespaces, and the node name is used
		// then. For example, "order" in namespace "urn:a" gives "urn:a:order", and with no
		// namespace just "order".
		String lsLocal = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
		return n.getNamespaceURI() != null && n.getNamespaceURI().length() > 0 ? n.getNamespaceURI() + ":" + lsLocal : lsLocal;
	}

	public String toString()
	{
		Node n = mInfo.getDOMNode();
		// A missing DOM node shows as an empty label.
		return n == null ? "" : n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
