/*
 * Declares a cache of GNVXObject components keyed by a cache id, with operations to add, look up
 * by id, clear, prune and list entries, plus two count queries.
 */
package com.syrorio.b2b.rt;

import java.util.Enumeration;

/**
 * Interface for components to be cached.
 * 
 *
 */
public interface IGNVComponentCache 
{
	public void addOneComponent(GNVXObject pComponent, String psCacheId,
		boolean pbMDB);

	public void clearComponentCache();

	public GNVXObject getOneCachedComponent(GNVXObjectFactory poGOF,
		String psCacheId, String psCorrectSystemId);

	public int getTotalNumberCached();

	public int getSize();

	public Enumeration getCacheList();

	public void prune();
}
