package com.syrorio.b2b.ee.iwaf.dt;

import org.w3c.dom.Element;

/**
 * A page that shows an iWay adapter's metadata as a tree; it reads a node's children (or, with
 * a searchSpec property, the nodes found below it) from the adapter.
 */
public interface IGVIWAFInteractionWizPanel
{
	/** The adapter's metadata below the node, or null. */
	Element getNodeMetaData(GVIWAFTreeNode aNode);
}
