package com.syrorio.b2b.ee.ldap.dt;

import com.syrorio.b2b.ee.ldap.rt.action.GNVAttributeInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders attribute infos by attribute name, ignoring case; two infos of one name are equal.
 */
public class GVAttributeInfoComparator implements Comparator
{
	private final Collator mCollator = Collator.getInstance();

	public GVAttributeInfoComparator()
	{
		// SECONDARY strength ignores case differences but keeps accent differences, so "cn" and
		// "CN" compare equal.
		mCollator.setStrength(Collator.SECONDARY);
	}

	public int compare(Object a, Object b)
	{
		return mCollator.compare(((GNVAttributeInfo) a).getKey(), ((GNVAttributeInfo) b).getKey());
	}
}
