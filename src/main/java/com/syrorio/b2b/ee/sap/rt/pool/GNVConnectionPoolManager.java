/*
 * Keeps one shared, process-wide registry of JCo client pools, keyed by each connection
 * component's full connection name, and creates a pool lazily the first time a connection is
 * requested for that name. getConnectionFromPool looks up or creates the pool and asks it for a
 * connection handler; releaseConnectionToPool hands the handler back. Deletion removes the JCo
 * pool first and then the registry entry; unless forced, it waits until the pool is idle. reset
 * and recreate delete a pool and add it again under the registry lock. poolChanged prints a
 * per-client state report for any JCo pool it is called with.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnHandler;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPException;
import com.syrorio.b2b.ee.sap.rt.GNVSAPMessage;
import com.syrorio.b2b.ee.sap.rt.GNVSAPXObjectFactory;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GNVConnectionPoolManager implements IGNVListManager, JCO.PoolChangedListener 
{
	/**
	 * Eagerly built singleton. Both fields are static, so every caller shares the same table
	 * whether it goes through this instance or not.
	 */
	static GNVConnectionPoolManager mConnectionPoolManager = new GNVConnectionPoolManager();	
	/**
	 * Maps getFullConnectionName() strings to GNVManagedConnectionPool or
	 * GNVManagedServiceConnectionPool values. Hashtable rejects null keys, so a component with a
	 * null full name makes get and put throw NullPointerException.
	 */
	static Hashtable mTable = new Hashtable();
		
	public static GNVConnectionPoolManager getConnectionPoolManager()
	{
		return mConnectionPoolManager;
	}
	
	public int getListCapacity()
	{
		return Integer.MAX_VALUE;
	}

	public int getObjectCount()
	{
		return mTable.size();
	}
	
	public Enumeration getObjectList()
	{
 		synchronized(mTable)
        {		
			return mTable.elements();
        }
	}
	
	/**
	 * Copies the matching pools into a new Vector, so later additions or removals do not show up
	 * in the returned enumeration. Pools here report SAP_CONNECTION_POOL or
	 * SAP_SERVICE_CONNECTION_POOL as their type, and a null type argument matches nothing.
	 */
	public Enumeration getObjectListByType(String type)
	{
		Vector vector = new Vector();
		Enumeration enumeration = getObjectList();
		while(enumeration.hasMoreElements())
		{
			IGNVObjectManager ignvobjectmanager = (IGNVObjectManager)enumeration.nextElement();
			if(ignvobjectmanager.getType().equals(type))
				vector.addElement(ignvobjectmanager);
		}

        return vector.elements();
	}
	
	/**
	 * Returns null for an unknown name rather than throwing.
	 */
	public IGNVObjectManager getObjectManagerByName(String name)
	{
        IGNVObjectManager rc = null;
        Object o = mTable.get(name);
        if(o != null)
        	rc = (IGNVObjectManager)o;
        return rc;
	}
	
	private GNVManagedConnectionPool getManagedConnectionPool(String name) throws GNVException 
	{
		GNVManagedConnectionPool pool = null;
		Object o = mTable.get(name);
       
		if(o != null)
		{
        	pool = (GNVManagedConnectionPool)o;								
		}
		return pool;		
	}
	
	private GNVManagedConnectionPool getManagedConnectionPool(GNVSAPConnectionComponent cc) throws GNVException 
	{
		GNVManagedConnectionPool pool = null;
		Object o = mTable.get(cc.getFullConnectionName());
       
		if(o != null)
		{
        	pool = (GNVManagedConnectionPool)o;								
		}
		return pool;		
	}
	
	/**
	 * Double-checked creation. The first lookup runs without the lock because Hashtable.get is
	 * itself synchronized. The second lookup inside the lock stops two threads from each building
	 * a JCo pool under the same name. If the pool constructor throws, nothing is put into the
	 * table, so a later call tries again.
	 */
	private GNVManagedConnectionPool getManagedConnectionPool(GNVSAPConnectionComponent cc, int initMaxPoolSize) throws GNVException 
	{
		GNVManagedConnectionPool pool = null;
		Object o = mTable.get(cc.getFullConnectionName());

		if(o != null)
		{
        	pool = (GNVManagedConnectionPool)o;								
		}
    
		if(pool == null)
		{			
			synchronized(mTable)
			{		
				o = mTable.get(cc.getFullConnectionName());
		
				if(o != null)
				{
	        		pool = (GNVManagedConnectionPool)o;								
				}
						
				if(pool == null)
				{	
					// service connections get their own pool type
					if(cc.getConnectionType().equals("SAP Service Connection"))
					{
						pool = new GNVManagedServiceConnectionPool(cc, initMaxPoolSize);								
					}

					else
					{
						pool = new GNVManagedConnectionPool(cc, initMaxPoolSize);							
					}
							
					if(pool != null)			
						mTable.put(cc.getFullConnectionName(), pool);
				}
			}
	
		}
		return pool;		
	}
	
	public Object getConnectionFromPool(GNVSAPConnectionComponent cc) throws GNVException
	{
		return getConnectionFromPool(cc, cc.getInitMaxPoolSize());
	}
	
	private Object getConnectionFromPool(GNVSAPConnectionComponent cc, int initMaxPoolSize) throws GNVException
	{
		Object connHandler = null;
		
		// Holding the table lock while fetching makes every connection request, for any pool, run
		// one at a time. It also keeps reset, recreate and deleteAllPools, which take the same
		// lock, from removing the pool between the lookup and getConnHandler.
		synchronized(mTable)
		{	
			connHandler = getManagedConnectionPool(cc, initMaxPoolSize).getConnHandler();		
			GNVMsgDebug.printInfo("JCo connection pool used: " + cc.getFullConnectionName());	
		}
		
		return connHandler;	
	}
		
	/**
	 * Does nothing when the component holds no handler. Any failure, including a handler of the
	 * wrong class, is wrapped in rtSAP001107 with the pool name.
	 */
	public void releaseConnectionToPool(GNVSAPConnectionComponent cc)  throws GNVException
	{
		try
		{  
			Object connHandler = cc.getConnectionHandler();
			if(connHandler != null)
			{
				GNVSAPConnHandler connhandler = (GNVSAPConnHandler)connHandler;
				connhandler.release();
				GNVMsgDebug.printInfo("JCo connection pool released: " + cc.getFullConnectionName());	
			}
			
		}
		catch (Exception ex)
		{
			String poolName = cc.getFullConnectionName();
        	throw new GNVSAPException("rtSAP001107", new Object[]{poolName}, ex);		
		}
	}
		
	/**
	 * Without force, the pool is deleted only once it reports no busy connections, and it is
	 * checked up to idleRetries times. For example, with 3 retries and a 500 ms delay there are at
	 * most three checks with a sleep after each busy one, so about 1.5 s in all, and then the
	 * method returns false and keeps the pool. With 0 retries it returns false at once. An unknown
	 * name also returns false.
	 */
	public boolean deleteConnectionPool(GNVSAPConnectionComponent cc, boolean forceDelete)  throws GNVException 
	{
		boolean rc = false;
		GNVManagedConnectionPool mCP = getManagedConnectionPool(cc);
		
		if(mCP != null) 
        {
			if(forceDelete || mCP.isForceDelete())  
			{
				mCP.deleteClientPool();
				mTable.remove(cc.getFullConnectionName());
				rc = true;
			} 
            else 
            {
				int idleRetries = mCP.getIdleRetries();
				long delay = mCP.getRetryDelay();
                for (int i = 0; i < idleRetries; i++)
                {
					GNVMsgDebug.printInfo("Idle retry: " + (i + 1) + " of idle retries");

					if (!mCP.isBusy())
                    {
						mCP.deleteClientPool();
						mTable.remove(cc.getFullConnectionName());
						rc = true;
						break;
					}
					else
					{
						GNVMsgDebug.printInfo("Idle retry delay: " + delay);
						try 
						{
							Thread.sleep(delay);
						} catch (InterruptedException ie) {
							// Nothing
						}
					}
				}
			}
		}	
		return rc;
	}
	
	/**
	 * Reads force, retry and delay settings from GNVSAPXObjectFactory directly, not from each
	 * pool. rc starts true, so an empty table yields true. Each entry resets rc, so the result
	 * reflects the last pool handled, and the first exception logs rtSAP001108 and stops the loop
	 * with false.
	 */
	public boolean deleteAllPools(boolean forceDelete) throws GNVException 
	{
		boolean rc = true;
        synchronized(mTable)
		{	
			Enumeration enumeration = mTable.keys();
			String key = null;
			Object o = null;

			while (enumeration.hasMoreElements()) 
			{
				rc = false;
				key = (String)enumeration.nextElement();
				GNVManagedConnectionPool mCP = null;

				try 
				{
					o = mTable.get(key);
					if (o != null) 
					{
						mCP = (GNVManagedConnectionPool)o;
			
						if(!GNVSAPXObjectFactory.isForceDelete() && !forceDelete) 
						{
							int idleRetries = GNVSAPXObjectFactory.getIdleRetries();
							long delay = GNVSAPXObjectFactory.getRetryDelay();
                			for (int i = 0; i < idleRetries; i++)
                			{
								if (!mCP.isBusy())
                    			{
									mCP.deleteClientPool();
									mTable.remove(key);
									rc = true;
									break;
								}
								else
								{
									try {
										Thread.sleep(delay);
									} catch (InterruptedException ie) {
										// Nothing
									}								
								}
								
							}
						} 
						else 
						{
							mCP.deleteClientPool();
							mTable.remove(key);
							rc = true;	
						}
					}
				
				} 
				catch (Exception e) 
				{
					GNVBaseMessage message = new GNVSAPMessage("rtSAP001108",
				                             new Object[] {key}, null) ;
					System.err.println(message.getText());
					rc = false;					
					break;
				}
			}
		}
		return rc;
	}

	public int getFreeObjects()
	{
		return 0;
	}
	
	/**
	 * Both busy counts report the number of registered pools, not their connections.
	 */
	public int getBusyObjects()
	{
		return mTable.size();
	}
	
	public int getMaxBusyObjects()
	{
		return mTable.size();
	}

	/**
	 * An unknown name gives a null pool, whose use throws inside the try and surfaces as
	 * rtSAP001105. The int passed as timeout becomes the new pool's size argument. The pool is
	 * rebuilt only when the non-forced delete succeeded, and the result says whether that
	 * happened.
	 */
	public boolean reset(String name, int timeout) throws GNVException 
	{
		try
		{
			boolean newTable;
			synchronized(mTable)
			{	
				GNVManagedConnectionPool mCP = getManagedConnectionPool(name);
				GNVSAPConnectionComponent cc = mCP.getSAPConnComp();
				newTable = deleteConnectionPool(cc, false);
				if(newTable)
				{
					// recreate the pool only if the old one could be deleted
					getManagedConnectionPool(cc, timeout);
				}
			}
			return newTable;
		}
		catch (Exception e) 
		{
			GNVException gnve = new GNVSAPException("rtSAP001105", new Object[]{name}, e);
			throw gnve;					
	    }
		
	}
	
	public void recreate (String name, int timeout) throws GNVException 
	{
		try
		{
				
			synchronized(mTable)
			{	
				GNVManagedConnectionPool mCP = getManagedConnectionPool(name);
				GNVSAPConnectionComponent cc = mCP.getSAPConnComp();
				// Forced, so this deletes without waiting for busy connections before the pool is
				// added again with the given size.
				boolean newTable = deleteConnectionPool(cc, true);
				getManagedConnectionPool(cc, timeout);
			}	
		}
		catch (Exception e) 
		{
			GNVException gnve = new GNVSAPException("rtSAP001106", new Object[]{name}, e);
			throw gnve;					
	    }
	
	}
	
	/**
	 * This method								
	 *	implements the poolChanged callback of JCO.
	 *	It will be called whenever a connection 
	 *	is being changed in this pool.
	 */
	public void poolChanged(JCO.Pool pool)
	{
		// One state byte per client. Each mask below is tested on its own and appends its label
		// when set, so one client line can carry several labels.
		byte[] states = pool.getStates();

		String lineSep = System.getProperty("line.separator");

		StringBuffer message = new StringBuffer(lineSep);
		message.append("Pool: ");
		message.append(pool.getName());
		message.append(" has changd state.");
		message.append(lineSep);
		// A null or empty array is reported as a create or kill event instead of a client list.
		if(states == null || states.length == 0)
		{
			message.append("Pool has been created or killed");
			message.append(lineSep);
		}
		else
		{
			for (int i = 0; i < states.length; i++)
			{
				message.append("Client ");
				message.append(i);

				if((states[i] & 4) != 0)
					message.append(" BUSY");

				if((states[i] & 2) != 0)
					message.append(" CONNECTED");

				if((states[i] & 1) != 0)
					message.append(" DISCONNECTED");

				if((states[i] & 8) != 0)
					message.append(" LISTENING");

				if((states[i] & 2) != 0)
					message.append(" STARTED");

				if((states[i] & 1) != 0)
					message.append(" STOPPED");

				if((states[i] & 0x40) != 0)
					message.append(" SUSPENDED");

				if((states[i] & 0x20) != 0)
					message.append(" IN TRANSACTION");

				if((states[i] & 0x10) != 0)
					message.append(" IN USE");

				message.append(lineSep);
			}
		}
		System.out.print(message.toString());
	}
	
}
