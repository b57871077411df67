/*
 * Static helpers that build Swing DefaultMutableTreeNode trees whose user objects are
 * StructureElements describing an EDI format. Each create method fills in the type name and the
 * fields that this kind of element uses. insertSG wraps a node's existing children in a new
 * segment group. setDelimiter walks a finished subtree and assigns delimiters according to each
 * element's kind and, for data elements, its parent's kind.
 */
package com.syrorio.b2b.ee.edi.rt.formatparser;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class ImportUtil
{
    

	/**
	 * Makes a SegmentGroup element, moves all children of parent into it and adds it to parent.
	 */
	static public DefaultMutableTreeNode insertSG(DefaultMutableTreeNode parent, String tag, String segmentId, int min, int max, boolean hideElement)
	{
		DefaultMutableTreeNode	sg = createSG (tag, segmentId, min, max, hideElement);

		//transfer children
		while (parent.getChildCount()>0)
		{
			// Always taking index 0 moves the children into sg in their original order; for
			// children A, B, C, sg ends up with A, B, C.
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) parent.getChildAt(0);
			parent.remove(0);
			sg.add(current);
		}
		// After the move sg is the only child of parent, and the existing nodes now sit one level
		// deeper.
		parent.add(sg);

		return sg;
	}

    /**
	 * Makes the parsed segment group.
	 */
	static public DefaultMutableTreeNode createSG(String tag, String segmentId, int min, int max, boolean hideElement)
	{
		//SegmentGroup-Element
		StructureElement sgElement = new StructureElement(tag);
	    // Only segment groups and segments get an identifier from these helpers; it is later
	    // written as the id attribute.
	    sgElement.elementType		= "SegmentGroup";
	    sgElement.identifier		= segmentId;
		sgElement.minRepeat		= min;
		sgElement.maxRepeat		= max;
	    sgElement.hideElement		= hideElement;

		return new DefaultMutableTreeNode(sgElement);
	}

	/**
	 * Makes a basic segment element.
	 */
	static public DefaultMutableTreeNode createSEG(String tag, String segmentId, int min, int max, boolean hideElement)
	{
		//Segment-Element
		StructureElement segElement = new StructureElement(tag);
		segElement.elementType = "Segment";
		segElement.identifier = segmentId;
		segElement.minRepeat = min;
		segElement.maxRepeat = max;
		segElement.hideElement = hideElement;

		return new DefaultMutableTreeNode(segElement);
	}

	/**
	 * Make a DEG.
	 */
	static public DefaultMutableTreeNode createDEG(String tag, int min, int max)
	{
		//DataElementGroup-Element
		StructureElement degElement = new StructureElement(tag);
		// Identifier and hideElement keep the StructureElement defaults of "" and false.
		degElement.elementType	= "DataElementGroup";
		degElement.minRepeat	= min;
		degElement.maxRepeat	= max;

		return new DefaultMutableTreeNode(degElement);
	}

	/**
	 * Makes a basic data element
	 */
	static public DefaultMutableTreeNode createDE(String tag, int iMinLength, int iMaxLength, int iMinRepeat, int iMaxRepeat, String defaultValue, boolean bHideElement, String type)
	{
		//DataElement
		StructureElement deElement = new StructureElement(tag);
		// Only data elements carry lengths, a default value and a type.
		deElement.elementType		= "DataElement";
		deElement.minRepeat		= iMinRepeat;
		deElement.maxRepeat		= iMaxRepeat;
		deElement.defaultValue = defaultValue;
		deElement.hideElement	= bHideElement;
		deElement.minLength		= iMinLength;
		deElement.maxLength		= iMaxLength;
		deElement.type			= type;

		return new DefaultMutableTreeNode(deElement);
	}

	/**
	 * Sets the delimiters recursively for the node and its subtree.
	 */
	static public void setDelimiter(DefaultMutableTreeNode node, String segmentDelimiter, String groupDelimiter, String elementDelimiter)
	{
		// Null delimiters become empty strings, so the delimiter attribute is later left out of
		// the output instead of causing a failure.
		if (segmentDelimiter ==null)
			segmentDelimiter = "";
		if (groupDelimiter ==null)
			groupDelimiter = "";
		if (elementDelimiter ==null)
			elementDelimiter = "";

		StructureElement se = (StructureElement) node.getUserObject();

		// SegmentGroup and Message nodes get no delimiter, but their subtrees are still walked
		// below.
		if (se.elementType.equals("Segment"))
		{
			se.delimiter = segmentDelimiter;
		}
		else if (se.elementType.equals("DataElementGroup"))
		{
			se.delimiter = groupDelimiter;
		}
		else if (se.elementType.equals("DataElement"))
		{
			// A data element directly in a Segment gets the group delimiter, while one inside a
			// DataElementGroup gets the element delimiter; with "+" and ":", a segment's own
			// element gets "+" and a component gets ":". A DataElement here must have a parent
			// node.
			DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) node.getParent();
			StructureElement sep = (StructureElement) nodeParent.getUserObject();
			if (sep.elementType.equals("Segment"))
			{
				se.delimiter = groupDelimiter;
			}
			else
			{
				se.delimiter = elementDelimiter;
			}
		}

		// And down we go
		if (!node.isLeaf())
		{
			for (Enumeration e = node.children(); e.hasMoreElements() ;)
			{
				setDelimiter((DefaultMutableTreeNode) e.nextElement(), segmentDelimiter, groupDelimiter, elementDelimiter);
			}
		}
	}
    
}
