package com.syrorio.b2b.jaxen.pattern;

/**
 * Superclass for all patterns that match a particular set of 
 * nodes of a particular type without performing tests based on
 * the names of the nodes (e.g. 'node()', 'comment()' and 'text()').
 */
public abstract class NodeTest extends Pattern
{
}
