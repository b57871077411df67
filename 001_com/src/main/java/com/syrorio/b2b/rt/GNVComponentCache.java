package com.syrorio.b2b.rt;

import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/**  
  * Cache of pooled XObjects, bucketed by key, with an LRU index used for expiry.
  */
class GNVComponentCache implements IGNVComponentCache
{
	private GNVLinkedList mLRUCacheIndex;
	private HashMap mCache;
	
	GNVComponentCache() 
	{
		mCache = new HashMap();
		mLRUCacheIndex = new GNVLinkedList();
	}

	public void addOneComponent( GNVXObject ActivatedXObj, String strContext, boolean bClearDocuments )
	{
		// A total cache size of zero or less turns caching off, and the component is not pooled.
		if(GNVXObjectFactory.getTotalComponentCacheSize() <= 0)
		{
			return;
		}
		String strKey = GNVXObjectFactory.createKey(ActivatedXObj.getGNVXObjectFactory().getXObjectStoreDriver(),ActivatedXObj.getName( ), ActivatedXObj.getTypeName( ));
		List list = null;
		
		synchronized( mCache )
		{
			ListCacheEntry listEntry = (ListCacheEntry)mCache.get( strKey );
			if(listEntry != null)
			{
				list = listEntry.getList();
			}
			else
			{
				//
				// 1st entry for this key
				//
				
				list = new ArrayList();
				listEntry = new ListCacheEntry(list, strKey);
				mCache.put( strKey, listEntry );				
			}
	
			// can't exceed max for this type
			int iMax = ActivatedXObj.getPoolSize();
			// Once a bucket is full, the extra component is disposed of rather than cached.
			if(iMax != GNVXObject.NO_XOBJECT_POOL_MAX)
			{
				if(listEntry.getList().size() >= iMax)
				{
					ActivatedXObj.dispose();
					return;
				}	
			}
		}// synchronized( mCache )
		

		
		//
		// reset the document DOMs of the component before caching it
		//
		if( bClearDocuments )
		{
			// This cast assumes that every component cached with bClearDocuments set is a
			// GNVActionComponent.
			GNVComponent temp = (GNVActionComponent)ActivatedXObj;
			Enumeration docNames = temp.getAllDocumentNames().elements();
			while(docNames.hasMoreElements())
			{
				String strDocName = (String)docNames.nextElement();
				//
				// the PROJECT document is kept as is
				//
				if(!strDocName.equalsIgnoreCase("PROJECT"))
				{
					temp.resetDocumentDOM( strDocName );
				}
			}
		}

		// The lock is released while documents are reset. The list captured earlier may belong to
		// a map replaced by clearComponentCache in the meantime; the entry is then added to that
		// old list.
		synchronized( mCache )
		{
			// The node added to the LRU index is the same object stored in the bucket, so either
			// structure can later remove it.
			list.add(mLRUCacheIndex.addLast( ActivatedXObj, strKey));
		}
	}

	public GNVXObject getOneCachedComponent( GNVXObjectFactory xobjFactory, String name, String type ) 
	{
		GNVXObject return_value = null;
		GNVXObject GetXobj	= null;
		List		list	= null;

		String strKey = null;
		GNVListEntry	listEntry = null;
		if(GNVXObjectFactory.getTotalComponentCacheSize() <= 0)
		{
			return null;
		}
		else
		{
			strKey = GNVXObjectFactory.createKey(xobjFactory.getXObjectStoreDriver(), name, type);
		}
		synchronized(mCache)
		{
		  ListCacheEntry holder = (ListCacheEntry)mCache.get(strKey);
		  if( holder != null)
		  {
				list = holder.getList();

				if( list.size( ) > 0)
				{
					// Taking the last element gives last-in, first-out reuse, so the most recently
					// cached instance is handed out first.
					listEntry = (GNVListEntry)list.remove(list.size()-1); // pop off top of list for stack model
				}
				// remove it from the LRU index as well
				if(listEntry != null)
					mLRUCacheIndex.remove(listEntry);
					
			}
			if(listEntry != null)
			{	
				return_value= (GNVXObject)listEntry.element;
			}
			else
			{
				return_value =  null;
			}

		}
		return return_value;
	}
	public int getTotalNumberCached() 
	{
		return mLRUCacheIndex.size();
	}
	// number of buckets
	public int getSize() 
	{
		return mCache.size();
	}
	
	/*
	* clears all cached components by clearing data structures and cleaning
	* up each component in a new thread
	 */
	public void clearComponentCache( ) 
	{
		Runnable run = null;
		Object valueCache = null;
		synchronized(mCache)
		{
			// hand the current cache over to another thread
			run =  new GNVClearCacheCleanup(new HashMap(mCache));

			// empty the HashMap and clear the lru
		    mCache.clear();
			mLRUCacheIndex.clear();
		}

		// Kick off a cleanup thread to dispose of objects.
		try 
		{
			Thread temp = 
				GXSBaseFactory.getFrameworkFactory().createThread(run, "XCClearCacheCleanup");
				
			temp.setPriority(Thread.MIN_PRIORITY);

			temp.start();
		} 
		catch (GXSException e) 
		{
			System.out.println(e);
		}		
	
	}
	/**
	 * returns list of GNVComponentCacheEntryRecord 
	 * @return
	 */
	public Enumeration getCacheList()
	{
		Vector vRecord = new Vector();
		synchronized( mCache )
		{
			for(Iterator it = mCache.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry anEntry = (Map.Entry) it.next();
				
				String key = (String)anEntry.getKey();
				ListCacheEntry lce=(ListCacheEntry)anEntry.getValue();
				int iCount = lce.getList().size();

				// Keys are split on '?' into context, type and name; a key with fewer than two '?'
				// would throw here.
				int ic = key.indexOf('?');
		   		String strContext = key.substring(0,ic);
		   		key = key.substring(ic+1);
		   		ic = key.indexOf('?');
		   		String strType = key.substring(0,ic);
		   		// The name is taken after the last '?', so any '?' inside the name is lost.
		   		ic = key.lastIndexOf('?');
		   		String strName = key.substring(ic+1);
		  					   				   		
		   		GNVComponentCacheEntryRecord record =
		   			new GNVComponentCacheEntryRecord(strType,strName,strContext,iCount);
		   		
		   		vRecord.add(record);

			}
		}
	    return vRecord.elements();
	}
	public void prune()
	{
		int iMaxCacheSize = GNVXObjectFactory.getTotalComponentCacheSize();
	    long iExpirationP = GNVXObjectFactory.getComponentCacheExpiry();

		// expiry is given in minutes
	    iExpirationP *= 60000;

		List listAgedEntries = new ArrayList();

		long cur_time = System.currentTimeMillis();

		synchronized( mCache )
		{ 
			try
			{
				long expiry_time = cur_time - iExpirationP;

				// getFirst throws NoSuchElementException when the index is empty; the catch below
				// ends the loop.
				GNVListEntry temp = mLRUCacheIndex.getFirst();
				// Entries are removed from the oldest end while the cache is over its size or the
				// oldest entry has expired.
				while( (getTotalNumberCached( ) > iMaxCacheSize)  || 
					   temp.getTime() < expiry_time) // need to clean up
				{
					mLRUCacheIndex.remove(temp);
					ListCacheEntry holder = ((ListCacheEntry)mCache.get(temp.getKey()));

					if(holder != null)
					{
						List list = ((ListCacheEntry)holder).getList();
						((GNVXObject)temp.element).dispose();
					
						( (List) list).remove(temp); // erase it if still in list
					
					}
					else 
					{
						GNVBaseMessage message = 
							new GNVMessage( "GNVXObjectFactory_No_bucket", 
							new Object[] {temp.getKey()});
						System.err.println( message.getText());
					}
					temp = mLRUCacheIndex.getFirst();
				}
			}
			
			catch(NoSuchElementException e)
			{ 
				// no more entries in the LRU index
			}
		
		}
	}
	class GNVClearCacheCleanup implements Runnable
	{
		HashMap mDirtyCache = null; // disposed of in another thread
	
		public GNVClearCacheCleanup(HashMap _cache)
		{
			mDirtyCache = _cache;
		}
		public void run( )
		{	
			// clean up old cache in another thread
			List list = null;
			for(Iterator it = mDirtyCache.values().iterator(); it.hasNext();)
			{
				ListCacheEntry Value = (ListCacheEntry)it.next();
       				// A null bucket leaves list holding the previous bucket's value, or null.
       				if(Value != null)
       				{
						list = Value.getList();
	        		}// if
		           	for(Iterator outer_it = list.iterator(); outer_it.hasNext();)
	    			{
	    			    GNVListEntry anEntry = (GNVListEntry)outer_it.next();
	    			    Object element = anEntry.element;
	    			    if(element instanceof GNVXObject)
	    			    {
							((GNVXObject)element).dispose();
						}
	        		}
	            } // for
	        mDirtyCache.clear();
			mDirtyCache = null;
		}// run
	}	// GNVClearCacheCeanup	
	/**
	 * Doubly linked node that records when it was created, used for expiry.
	 */
	class GNVListEntry
	{
		Object element = null;
		GNVListEntry next = null;
		GNVListEntry previous = null;
		long mCreationTime;
		String msKey;
		GNVListEntry(Object e, String strKey, GNVListEntry n, GNVListEntry p)
		{
			this.element = e;
			this.next = n;
			this.previous = p;
			msKey = strKey;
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
		
		public String toString() { return element.toString(); }			
	}
	// simple queue for LRU index for expirator
	// an element is added to the tail; pruning removes from the head
	class GNVLinkedList
	{
	    /**
	     * A sentinel header makes the list circular, so add and remove need no null checks at the
	     * ends.
	     */
	    private GNVListEntry header = new GNVListEntry(null,null, null, null);
	    private int size = 0;

	    public GNVLinkedList() { clear();}
	    public void clear() { header.next = header.previous = header; size = 0;}

	    public int size() { return size;}


	    public void remove(GNVListEntry e) 
	    {
	        // Removing an entry that is not in this list corrupts size and the links.
	        if (e == header)
	            throw new NoSuchElementException();
	        e.previous.next = e.next;
            e.next.previous = e.previous;
	        size--;
	    }
	   
	    public GNVListEntry getFirst() 
	    {
	        if (size==0)
	            throw new NoSuchElementException();
	        return (GNVListEntry)header.next;
	    }
	    public GNVListEntry addLast(Object o, String strKey)  
	    {
	        GNVListEntry e =new GNVListEntry(o,strKey, header, header.previous);
	        e.previous.next = e;
            e.next.previous = e;
	        size++;
	        return e;
	    }
	}    
}
