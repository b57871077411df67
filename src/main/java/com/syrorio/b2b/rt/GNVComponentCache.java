/*
 * Pools disposable components under a key built from the store driver, name and type name. Each
 * key in mCache maps to a bucket of GNVListEntry nodes, and each node is also linked into
 * mLRUCacheIndex in insertion order, so it can be reached by key or by age. Adding appends to both
 * structures, taking unlinks the newest node of a bucket from both, and pruning works from the
 * oldest end of the index, all under the monitor of mCache.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

class GNVComponentCache implements IGNVComponentCache
{
  /**
   * Each key maps to a ListCacheEntry whose list holds that key's nodes; this map's monitor also
   * guards mLRUCacheIndex.
   */
  private HashMap         mCache     = new HashMap();
  /**
   * Each cached component has one node here, so its size is the total count across all buckets.
   */
  private GNVLinkedList   mLRUCacheIndex = new GNVLinkedList();

  //
  // Component cache methods
  //

  /**
   * Add one component to the cache pool
   */

  public void addOneComponent(GNVXObject aComponent, String asCacheLabel, boolean abIsActionComponent)
  {
    if (aComponent == null)
      return;

    // When the whole cache already holds the configured total, the component is disposed instead
    // of cached, so a total of 0 caches nothing.
    if ( getTotalNumberCached() >= GNVXObjectFactory.getTotalComponentCacheSize() )
    {
      aComponent.dispose();
      return;
    }

    IGNVXObjectStoreDriver lDriver = aComponent.getGNVXObjectFactory().getXObjectStoreDriver();
    String lsKey = GNVXObjectFactory.createKey(lDriver, aComponent.getName(), aComponent.getTypeName());

    List lComponentList = null;
    synchronized (mCache)
    {
      // A bucket is created on first use and stays in the map even after it empties, so getSize
      // counts keys, not occupied buckets.
      ListCacheEntry lCacheEntry = (ListCacheEntry)mCache.get(lsKey);

      if (lCacheEntry != null)
      {
        lComponentList = lCacheEntry.getList();
      }
      else
      {
        lComponentList = new ArrayList();

        lCacheEntry = new ListCacheEntry(lComponentList, lsKey);
        mCache.put(lsKey, lCacheEntry);
      }
      // Determine the size of the bucket
      int liPoolSize = aComponent.getPoolSize();
      // NO_XOBJECT_POOL_MAX means no per-key limit; otherwise, with pool size 3, a bucket holding
      // 3 nodes disposes a fourth component.
      if (liPoolSize != GNVXObject.NO_XOBJECT_POOL_MAX)
      {
        if (lCacheEntry.getList().size() >= liPoolSize)
        {
          // don't add to the cache...
          // the bucket is full
          // and signal to clear out aComponent
          aComponent.dispose();
          return;
        }
      }
    }

    // The component pool has room
    // before we add to the pool we must check the components documents and prepare them in an accurate state
    if (abIsActionComponent)
    {
      GNVActionComponent lComponent = (GNVActionComponent)aComponent;
      Enumeration docs = lComponent.getAllDocumentNames().elements();

      while(docs.hasMoreElements())
      {
        String lsDocName = (String)docs.nextElement();
        // Each document except the one named PROJECT, in any letter case, has its DOM reset before
        // pooling; this runs outside the lock.
        if ( !lsDocName.equalsIgnoreCase("PROJECT"))
          lComponent.resetDocumentDOM(lsDocName);
      }
    }
    // Index and bucket get the same node under one lock so they stay in step; addLast stamps the
    // creation time that prune compares.
    synchronized (mCache)
    {
      GNVListEntry lEntry = mLRUCacheIndex.addLast(aComponent, lsKey);
      lComponentList.add(lEntry);
    }
  }

  /**
   * Take one cached component out of its pool, or return null if none is cached
   */


  public GNVXObject getOneCachedComponent(GNVXObjectFactory aFactory, String asXObjectType, String asName)
  {
    GNVXObject   lXObject    = null;
    ListCacheEntry lCacheEntry = null;
    GNVListEntry lListEntry  = null;
    GNVXObject   lObject     = null;

    // A configured total of 0 or less turns off reads, so no key is built.
    if ( GNVXObjectFactory.getTotalComponentCacheSize() <= 0 )
      return null;

    String lsKey = GNVXObjectFactory.createKey(aFactory.getXObjectStoreDriver(), asName, asXObjectType);

    synchronized (mCache)
    {
      lCacheEntry = (ListCacheEntry)mCache.get(lsKey);

      if ( lCacheEntry != null )
      {
        List lComponentList = lCacheEntry.getList();

        if ( lComponentList.size() > 0 )
          lListEntry = (GNVListEntry)lComponentList.remove( lComponentList.size() - 1 );

        if (lListEntry != null)
        {
          // The node must also leave the index, or prune could later dispose a component already
          // handed out.
          mLRUCacheIndex.remove(lListEntry);
          lObject = (GNVXObject)lListEntry.element;
        }
      }
    }
    return lObject;
  }

  public int getTotalNumberCached()
  {
    return mLRUCacheIndex.size();
  }

  public int getSize()
  {
    return mCache.size();
  }

  /**
   * Empties the map under the lock so callers can go on at once. A copy of its entries is disposed
   * on a low-priority thread, and if that thread cannot be created, those components are not
   * disposed.
   */
  public void clearComponentCache ()
  {

    Runnable lRunnable = null;
    synchronized (mCache)
    {
      // Copying the map copies only its entries, so the cleanup task shares the bucket lists the
      // live cache no longer references.
      lRunnable = new GNVClearCacheCleanup( new HashMap( mCache ) );
      mCache.clear();
      mLRUCacheIndex.clear();
    }

    try
    {
      IGXSFrameworkFactory lFrameworkFactory = GXSServiceFactory.getFrameworkFactory();
      Thread lThread = lFrameworkFactory.createThread(lRunnable,"XCClearCacheCleanup");
      lThread.setPriority(Thread.MIN_PRIORITY);
      lThread.start();
    }
    catch (GXSException gxse)
    {
      System.out.println(gxse);
    }
  }


  /**
   * Method returns an enumeration of component cache entry records. The
   * records are built from the cache keys; each one holds the component type,
   * component name, context and the number of cached components of that kind
   * in the bucket.
   */

  public Enumeration getCacheList()
  {
    Vector lCacheEntryList = new Vector();

    synchronized( mCache )
    {
      Iterator lIterator = mCache.entrySet().iterator();
      while (lIterator.hasNext())
      {
        Map.Entry lEntry = (Map.Entry)lIterator.next();
        String   lsKey = (String)lEntry.getKey();
        ListCacheEntry lComponentCacheEntry = (ListCacheEntry)lEntry.getValue();
        List lComponentCache = lComponentCacheEntry.getList();

        int liSize = lComponentCache.size();

        //Parse the key
        String   lsTemp = lsKey;
        // Keys split on '?': context before the first, type up to the second, name after the last;
        // "c?T?x?N" gives "c", "T", "N". A key with fewer than two '?' throws
        // StringIndexOutOfBoundsException.
        int       liDelimiterIndex = lsTemp.indexOf('?');
        String   lsContext = lsTemp.substring(0,liDelimiterIndex);

        lsTemp = lsTemp.substring(liDelimiterIndex+1);
        liDelimiterIndex = lsTemp.indexOf('?');
        String   lsType = lsTemp.substring(0,liDelimiterIndex);
        liDelimiterIndex = lsTemp.lastIndexOf('?');
        lsTemp = lsTemp.substring(liDelimiterIndex+1);
        String   lsCompName = lsTemp.substring(0);
        lCacheEntryList.add(new GNVComponentCacheEntryRecord(lsType, lsCompName, lsContext, liSize));
      }
    }
    return lCacheEntryList.elements();
  }


  /**
   *  Prune the component cache of oldest items.
   */

  public void prune()
  {
    int  aiMaxCacheSize   = GNVXObjectFactory.getTotalComponentCacheSize();
    // Expiry is set in minutes; 30 gives 1,800,000 ms, so entries added over half an hour before
    // lCurrTime count as expired.
    long aExpiry = GNVXObjectFactory.getComponentCacheExpiry() * 60000;
    List    lComponentList = new ArrayList();
    long    lCurrTime = System.currentTimeMillis();

    synchronized( mCache )
    {
      long lExpireTime = lCurrTime - aExpiry;
      try
      {
        GNVListEntry lEntry = mLRUCacheIndex.getFirst();
        // Nodes sit in add order, so only the oldest is tested; the loop stops at the first node
        // that is neither over the limit nor expired. An emptied index makes getFirst throw
        // NoSuchElementException, ending the loop.
        while ( (getTotalNumberCached() > aiMaxCacheSize) || (lEntry.getTime() < lExpireTime) )
        {
          mLRUCacheIndex.remove(lEntry);
          // With no bucket for the key, the node leaves the index without its component being
          // disposed; only a message is printed.
          ListCacheEntry lCacheEntry = (ListCacheEntry)mCache.get(lEntry.getKey());

          if (lCacheEntry != null)
          {
            List lList = lCacheEntry.getList();
            ((GNVXObject)lEntry.element).dispose();
            // List.remove(Object) matches by equals, which GNVListEntry does not override, so
            // exactly this node is removed.
            lList.remove(lEntry);
          }
          else
          {
            GNVMessage lMsg = new GNVMessage("GNVXObjectFactory_No_bucket", new Object[]{lEntry.getKey()});
            System.err.println(lMsg.getText());
          }
          lEntry = mLRUCacheIndex.getFirst();
        }
      }
      catch (NoSuchElementException e)
      { }
    }
  }

  /**
   * Disposes, on its own thread, each component in the snapshot of buckets that
   * clearComponentCache already dropped from the live cache.
   */
  class GNVClearCacheCleanup implements Runnable
  {
    HashMap mDirtyCache = null;
    public GNVClearCacheCleanup( HashMap aCache )
    {
      mDirtyCache = aCache;
    }

    public void run()
    {
      Iterator lIterator = mDirtyCache.values().iterator();
      List     lComponentList = null;

      while(lIterator.hasNext())
      {
        ListCacheEntry lCacheEntry = (ListCacheEntry)lIterator.next();
        if ( lCacheEntry != null )
        {
          lComponentList = lCacheEntry.getList();
        }
        Iterator lCompListIterator = lComponentList.iterator();
        while( lCompListIterator.hasNext() )
        {
          GNVListEntry lListEntry = (GNVListEntry)lCompListIterator.next();
          Object lEntry = lListEntry.element;
          if (lEntry instanceof GNVXObject)
          {
            ((GNVXObject)lEntry).dispose();
          }
        }
      }
      mDirtyCache.clear();
      mDirtyCache = null;
    }
  }

  /**
   * Circular doubly linked list around a sentinel header: header.next is the oldest node,
   * header.previous the newest, and when empty both point at the header.
   */
  class GNVLinkedList
  {
    // sentinel entry of the circular list
    private GNVListEntry header;
    // field is overall size of the list
    private int size;

    public GNVLinkedList()
    {
      header = new GNVListEntry(null, null, null, null);
      size = 0;
      clear();
    }

    /**
     * clear clears out this list
     */
    public void clear()
    {
      header.next = header.previous = header;
      size = 0;
    }

    public int size()
    {
      return size;
    }
    public void remove( GNVListEntry aEntry )
    {
      // Only the sentinel is rejected; the node must be linked in this list, since its own links
      // unlink it and size drops by one regardless.
      if ( aEntry == header )
      {
        throw new NoSuchElementException();
      }

      aEntry.previous.next = aEntry.next;
      aEntry.next.previous = aEntry.previous;
      size--;
    }

    public GNVListEntry getFirst()
    {
      // Throwing here rather than returning the header is what ends prune's loop.
      if ( size == 0 )
      {
        throw new NoSuchElementException();
      }
      return header.next;
    
    }

    public GNVListEntry addLast( Object o, String key )
    {
      // Linking between the current tail and the header makes the node newest in constant time.
      GNVListEntry newEntry = new GNVListEntry(o, key, header, header.previous);
      newEntry.previous.next = newEntry;
      newEntry.next.previous = newEntry;
      size++;
      return newEntry;
    }
  }


  /**
   * Node shared by the index and a bucket: element is the component, msKey leads back to its
   * bucket, and the creation time is the age prune tests.
   */
  class GNVListEntry
  {
    Object element;
    GNVListEntry next;
    GNVListEntry previous;

    long         mCreationTime;

    String msKey;

    GNVListEntry( Object element, String asKey, GNVListEntry next, GNVListEntry previous )
    {
      this.element  = element;
      this.next     = next;
      this.previous = previous;
      msKey  = asKey;
      mCreationTime = System.currentTimeMillis();
    }

    public long getTime()
    {
      return mCreationTime;
    }

    public String getKey()
    {
      return msKey;
    }

    public String toString()
    {
      return element.toString();
    }
  }
}
