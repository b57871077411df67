/*
 * Base for DOM tree walks: holds one Visitor, set at construction; subclasses implement traverse
 * from a root node.
 */
package com.syrorio.b2b.rt.xmlparser.print;

import org.w3c.dom.Node;

public abstract class TreeTraversal {

	private Visitor visitor = null;

	public TreeTraversal(Visitor visitor){
		this.visitor = visitor;
	}

	public Visitor getVisitor(){
		return this.visitor;
	}

	public abstract void traverse(Node rootNode, GNVDocumentPrinter documentPrinter) throws Exception;
}
