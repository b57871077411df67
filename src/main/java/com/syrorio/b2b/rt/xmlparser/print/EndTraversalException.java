package com.syrorio.b2b.rt.xmlparser.print;

/**
 * Indicates that the traversal of the tree ends before all nodes are traversed
 */

public class EndTraversalException
    extends TreeTraversalException
{
	/**
	 * Caught by the traversal to stop it early without treating the stop as an error.
	 */
	public EndTraversalException()
    {
    }
	
	public EndTraversalException(String s)
    {
		super(s);
	}
}
