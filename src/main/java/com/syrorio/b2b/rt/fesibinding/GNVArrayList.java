package com.syrorio.b2b.rt.fesibinding;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of this type is treated specially by GNVESWrapper.normalizeValue: it becomes a node list
 * unless it holds exactly one non-node.
 */
public class GNVArrayList extends ArrayList {

/**
 * GNVArrayList constructor comment.
 * @param initialCapacity int
 */
public GNVArrayList(int initialCapacity) {
	super(initialCapacity);
}

/**
 * GNVArrayList constructor comment.
 * @param c java.util.Collection
 */
public GNVArrayList(Collection c) {
	super(c);
}
}
