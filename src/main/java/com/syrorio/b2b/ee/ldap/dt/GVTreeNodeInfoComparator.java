package com.syrorio.b2b.ee.ldap.dt;

import com.syrorio.b2b.rt.GNVKeyValuePair;

import java.text.Collator;
import java.util.Comparator;
import java.util.Vector;

/**
 * Orders directory tree nodes (pairs of DN and [name, object class, ...]): an error node
 * (object class ERROR) first, then by name, then by DN.
 */
public class GVTreeNodeInfoComparator implements Comparator
{
	public static final String ERROR = "!error";

	private final Collator mCollator = Collator.getInstance();

	public int compare(Object a, Object b)
	{
		GNVKeyValuePair la = (GNVKeyValuePair) a, lb = (GNVKeyValuePair) b;
		Vector va = (Vector) la.getValue(), vb = (Vector) lb.getValue();
		// Index 0 holds the name and index 1 the object class; each value needs at least two
		// elements or elementAt throws.
		boolean lbErrA = ERROR.equals(va.elementAt(1)), lbErrB = ERROR.equals(vb.elementAt(1));
		if (lbErrA != lbErrB)
			return lbErrA ? -1 : 1;
		// String.valueOf turns a null name into the text "null", which then sorts as that text.
		int i = mCollator.compare(String.valueOf(va.elementAt(0)), String.valueOf(vb.elementAt(0)));
		// The DN breaks ties, so two nodes of one name compare equal only when their DNs do too.
		return i != 0 ? i : la.getKey().compareTo(lb.getKey());
	}
}
