package com.syrorio.b2b.rt.xmlparser.print;

import org.w3c.dom.Node;

/**
 * For preorder traversal, we would go from node to node in this order:
 * If the node has children
 * first call visit on the node
 * then visit it's left most child
 * If the node doesn't have any children
 * visit the node
 * Now if   the node  to visit has a next sibling
 * visit the sibling
 * Else USING THE PARENT LINK from the current node 
 * visit the parent
 * Now if the parent has sibling visit the sibling
 * Else
 *    continue up the tree with the parents until one of the ancestors we reach has a sibling
 * if all elements have been visited
 * we are done
 */

public class NonRecursivePreorderTreeTraversal
    extends TreeTraversal
{	
	/**
	 * Constructor
	 * @param pVis a visitor
	 */
	public NonRecursivePreorderTreeTraversal(Visitor pVis)
    {
		// The visitor receives a visitPre call, and at most one visitPost call, for each node
		// reached.
		super(pVis);
	}

	/**
	 * Traverse the tree rooted at pNode
	 * @param pParentDP the document printer
	 */

	public void traverse(Node pNode, GNVDocumentPrinter pParentDP)
			throws Exception
	{
		// Walks the tree without recursion, so deep documents cannot overflow the stack. Movement
		// uses the child, sibling and parent links only.
		Node lCurrent = pNode;
		Node lNext = null;
		// The walk ends at pNode and never goes to pNode's siblings or ancestors.
		Node lStop = pNode;

		try
		{
			while (lCurrent != null)
			{
				try
				{
					getVisitor().visitPre(lCurrent, pParentDP);
					// If visitPre throws ToNextSiblingTraversalException, the children are skipped
					// but the node still gets its visitPost.
					lNext = lCurrent.getFirstChild();
				}
				catch (ToNextSiblingTraversalException e)
				{
					// continue as if lCurrent had no children
					lNext = null;
				}

				// there are no more children
				if (lNext == null)
				{
					// we are done anyways if no child has been found and this is the staring node
					if (lCurrent == pNode)
					{
						try
						{
							getVisitor().visitPost(lCurrent, pParentDP);
						}
						catch (ToNextSiblingTraversalException e)
						{
						}
						// we are done since the children are traversed
						return;
					}
					else
					{
						// The post-visit is done here only when a sibling exists. When none does,
						// the upward loop below performs it, so it never happens twice.
						lNext = lCurrent.getNextSibling();
                        if (lNext != null) 
						{
							try
							{
								getVisitor().visitPost(lCurrent, pParentDP);
							}
							catch (ToNextSiblingTraversalException e)
							{
							}
						}
					}
				}
				// loop while there are no more siblings in the lCurrent children hierarchy
				while (lNext == null && lCurrent != null)
				{
					// get the parent
					lNext = lCurrent.getParentNode();
					// A node's visitPost runs after all its descendants, just before the walk
					// climbs to its parent.
					try
					{
						getVisitor().visitPost(lCurrent, pParentDP);
					}
					catch (ToNextSiblingTraversalException e)
					{
					}

					// move up the tree
					lCurrent = lNext;

					// When the climb reaches pNode, its visitPost closes the walk.
					if (lCurrent != null)
					{
						// are we finished?
						if (lCurrent == lStop)
						{
							try
							{
								getVisitor().visitPost(lCurrent, pParentDP);
							}
							catch (ToNextSiblingTraversalException e)
							{
							}
							// If the climb passes the document root without meeting pNode, the
							// parent is null and lCurrent becomes null, which ends the outer loop.
							return;
						}

						// lNext could be the next sibling of this node
						lNext = lCurrent.getNextSibling();

						if (lNext != null)
						{
							// call post on this node - however, don't do it if parent doesn't have any siblings either
							try
							{
								getVisitor().visitPost(lCurrent, pParentDP);
							}
							catch (ToNextSiblingTraversalException e)
							{
							}
						}
						// move up the tree in the loop
					}
				}
				// either lNext is null, in which case do not move forward and exist parent loop. Should never happen
				// or it is not null, in which case move to the node siblings or children
				lCurrent = lNext;
			}
		}
		catch(EndTraversalException e)
		{
			// catch any EndTraversalException in order to run post traversal node operations
		}
	}
}
