package com.novell.mozilla.javascript.optimizer;

import com.novell.mozilla.javascript.Node;

/**
 * Holder class for global common subexpression elimination
 */
class CSEHolder {
	/**
	 * Both nodes are stored as given; the fields stay mutable after construction.
	 */
	CSEHolder(Node getPropParent, Node getPropChild) {
		this.getPropParent = getPropParent;
		this.getPropChild = getPropChild;
	}

	Node getPropParent;

	Node getPropChild;
}
