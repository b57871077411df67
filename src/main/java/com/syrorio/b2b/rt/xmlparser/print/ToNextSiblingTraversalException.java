package com.syrorio.b2b.rt.xmlparser.print;

/**
 * Indicates that the traversal of the tree should ignore children of this node,
 * (if any) and move to the next siblings or up in the tree if no sibling exists
 */

public class ToNextSiblingTraversalException
    extends TreeTraversalException
{
	/**
	 * Thrown from visitPre to skip a node's children. The traversal catches it, so it never
	 * escapes traverse.
	 */
	public ToNextSiblingTraversalException()
    {
    }
	
	public ToNextSiblingTraversalException(String s)
    {
		super(s);
	}
}
