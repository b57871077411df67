package com.syrorio.b2b.rt;

import java.util.Enumeration;

/**
 * IGNVComponentCache is the interface that needs to be implemented in order to
 * extend the Cache Management for components.  This is done for specific information
 * about the component and the session used to access these components.  When the
 * components are requested from the factories, the Cache will be queried instead first.
 * The composite key that needs to be used when caching and retrieving components is:
 * GNVXObject ID * {{Session ID if specified}} which is generated for the database, but
 * may not be for other types of caches.
 *
 */
public interface IGNVComponentCache {
  
  /**
   * Adds a single component to the cache used.  If the component
   * has already been added, then update the last time it was touched.
   * @param anObject - GNVXObject to be added to the cache.  Since the
   * component and cache are separate on this connection it must be decoupled
   * and put into the cache specifically.
   * @param msProperties - Properties in a String format that are needed by the
   * implementation of the cache to store the specific session information or
   * schema data required by the cache.
   * @param fUpdate - boolean to determine if the component should be updated.  This
   * will update the timestamp on when it was added to the components last access time.
   */
  public void addOneComponent (GNVXObject anObject,String msProperties,boolean fUpdate);
  
  /**
   * Sets the cache to a cleared state.  This is for when a connection has
   * started to be used again and past caches need to be cleared out.
   */
  public void clearComponentCache();
  
  /**
   * @param aFactory - GNVXObjectFactory that is used, necessary for classloading
   * and other needs.
   * @param theId - String ID to get the component.  ID needs to be the primary
   * key from the database or other cache (filesystem) of the component.
   * @param msProperties - Properties in a String format that are needed by the
   * implementation of the cache to retrieve the specific session information or
   * schema data required by the cache.
   * @return GNVXObject that is from the cache, if it exists in the cache.
   * May be null if it doesn't exist in the cache.
   */
  public GNVXObject getOneCachedComponent(GNVXObjectFactory aFactory,String theId,String msProperties);
  
  /**
   * Return the total number of components that are currently in the cache.
   * @return int amount of components in the cache.
   */
  public int getTotalNumberCached();
  
  /**
   * Return the size of the cache in bytes.
   * @return int amount of space in bytes that the cache is using.
   */
  public int getSize();
  
  /**
   * Returns the list of components by reference and there id as the name so that 
   * it keeps it ordered and in the same format dependent upon what cache is used.
   * @return Enumeration of ListCacheEntry that matches the List of GNVXObjects used by the cache.
   * @see ListCacheEntry
   */
  public Enumeration getCacheList();
  
  /**
   * Runs the cache routine that should prune the cache up based on information
   * and alogrithms implemented by the specific implementation. This is a method that can
   * be called during intervals to determine if the cache could need some pruning
   * due to memory consumption or other internal factor.
   */
  public void prune();

}
