package com.syrorio.b2b.xpath.patterns;

/**
 * Receives a {@link NodeTest} to filter nodes with.
 */
public interface NodeTestFilter
{

	/**
	 * Sets the node test used by this filter.
	 * @param test The node test.
	 */
  void setNodeTest(NodeTest test);
}
