/*
 * Wraps one JCo client pool named by the component's full connection name. Construction calls
 * JCO.addClientPool with the component's HOST, SYSTEMNUM, CLIENTNUM, LANGUAGE, userid and password
 * variables. It then takes one connection and hands it back, so logon problems show up at
 * creation. getConnHandler pairs a JCO.Client with a repository, either one shared per pool or one
 * per connection. Counts are read live from the JCo pool manager and fall back to 0 when the pool
 * is missing or the call fails. Delete policy settings come from GNVSAPXObjectFactory, and
 * subclasses can override them.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnHandler;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPException;
import com.syrorio.b2b.ee.sap.rt.GNVSAPXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;

public class GNVManagedConnectionPool extends GNVManagedConnection implements IGNVListManager 
{
	public final static String POOL_TYPE_CONN = "SAP_CONNECTION_POOL";
	/**
	 * Cached shared repository, built lazily by getConnHandler and cleared on delete or on
	 * non-exhaustion JCo errors.
	 */
	protected IRepository mRepos = null;
	
	/**
	 * The int named timeout is passed to JCO.addClientPool as the pool's maximum number of
	 * connections.
	 */
	public GNVManagedConnectionPool(GNVSAPConnectionComponent cc, int timeout) throws GNVException 
	{
		super(null, cc);
		setType(POOL_TYPE_CONN);
		addClientPool(timeout);
	}
	
	protected GNVManagedConnectionPool(GNVSAPConnectionComponent cc) 
	{ //protected for the sub classes
		super(null, cc);
	}

	/**
	 * When sharing is on, one repository built from the pool name serves every client of this
	 * pool. Otherwise each call builds a repository on its own connection. Any other JCo error
	 * clears the cached repository, so the next call builds a fresh one. The JCO.Exception is
	 * rethrown as it is, not wrapped.
	 */
	public Object getConnHandler()
	{
		String poolName = getKey();

 		try 
 		{
			JCO.Client connection = JCO.getClient(poolName);		
			IRepository reposClient = null;
			if( isShareRepos() ) 
			{
				if (mRepos == null)
					mRepos = new JCO.Repository(poolName, poolName);
        
				reposClient = mRepos;
			} 
			else 
				reposClient = new JCO.Repository(poolName, connection);
			return new GNVSAPConnHandler(connection, reposClient);
	    } 
		catch(JCO.Exception ex) 
		{
 			// group 106: the pool has no free connection left
 			if(ex.getGroup() == 106)	 
 				GNVMsgDebug.printInfo("Pool Exhausted: " + poolName);
 			else
				mRepos = null;
				
			throw ex;
		}
	}
	
	/**
	 * Uses only the full connection name, not createKey's dotted form. That way the JCo pool name
	 * matches the key under which GNVConnectionPoolManager stores this pool, and the result is ""
	 * when there is no component.
	 */
	public String getKey() {
		String key = "";
		if(getSAPConnComp() != null)
			key = getSAPConnComp().getFullConnectionName();
		return key;
	}

	protected void addClientPool(int timeout) throws GNVException 
	{
		String poolName = getKey();		

		try 
		{

			String server = getSAPConnComp().getVar("HOST")	;
			String sysNumber = getSAPConnComp().getVar("SYSTEMNUM");
			String sysClient = getSAPConnComp().getVar("CLIENTNUM");
			String language = getSAPConnComp().getVar("LANGUAGE");
			String user = getSAPConnComp().getVar("userid");
			String password = getSAPConnComp().getVar("password");			
			GNVConnectionPoolManager.getConnectionPoolManager();
 			JCO.addClientPool(poolName, timeout, sysClient, user, password, language, server, sysNumber);
 			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );
			
			// The trace and ABAP debug flags are applied to every new pool while the factory
			// switches are on.
			if(  GNVSAPXObjectFactory.isTrace()  && (jcoPool != null) )
      		jcoPool.setTrace(true);
			if( GNVSAPXObjectFactory.isABAPDebug() && (jcoPool != null) )
			jcoPool.setAbapDebug(true);
				
			// take one connection from the new pool and give it back right away
			GNVSAPConnHandler connHandler = (GNVSAPConnHandler)getConnHandler();
			// Handing the client straight back leaves no connection in use after construction. A
			// failed logon throws before this point and lands in the catch below with rtSAP001202.
			connHandler.release();
			StringBuffer lb = new StringBuffer("JCo connection pool of ");
			lb.append(timeout);
			lb.append(" added: ");
			lb.append(poolName);
			lb.append(" with project label: ");
			lb.append(getProjectLabel());
			GNVMsgDebug.printInfo(lb.toString());	
		} 
		catch (Exception ex) 
		{
   			try 
			{
				// remove the partly added pool so that it can be added again later
				JCO.removeClientPool( poolName );
			} 
			catch (JCO.Exception jcoe2) 
			{
			}

			throw new GNVSAPException("rtSAP001202", new Object[] {poolName}, ex);
	    }
	}
	
	public void deleteClientPool() 
		throws GNVException 
	{
		String poolName = getKey();
		
		try
		{
			JCO.removeClientPool(poolName);
			GNVMsgDebug.printInfo("JCo connection pool deleted: " + getKey() );	
		} 
		catch(Exception ex) 
		{			
			throw new GNVSAPException("rtSAP001201", new Object[] {poolName}, ex);
		} 
		finally 
		{
		    // Clearing the cache even when removal fails means a pool added again under this name
		    // never reuses the old repository.
		    mRepos = null;
		}
	}
	
	/**
	 * One used connection is enough to count as busy. Each call also logs the busy count through
	 * getBusyObjects, so the manager's retry loops log once per check.
	 */
	public boolean isBusy()
	{
		boolean busy = false;
		if(getBusyObjects() > 0)
			busy = true;
		return busy;
	}
		
	public int getFreeObjects()
	{
		String poolName = getKey();
		int free = 0;
		try
		{
			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );	
			if(jcoPool != null)
				free = jcoPool.getMaxPoolSize() - jcoPool.getNumUsed();
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error getting free count for pool: " + poolName);
		}		
		return free;
	}
		
	public int getBusyObjects()
	{
		String poolName = getKey();
		int used = 0;
		try
		{
			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );	
			if(jcoPool != null)
				used = jcoPool.getNumUsed();
			GNVMsgDebug.printInfo(used + " connections are busy");
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error getting in use count for pool: " + poolName);
		}		
		return used;
	}
	
	public int getMaxBusyObjects()
	{
		String poolName = getKey();
		int maxUsed = 0;
		try
		{
			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );	
			if(jcoPool != null)
				maxUsed = jcoPool.getMaxUsed();
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error getting max in use count for pool: " + poolName);
		}		
		return maxUsed;
	}

	public int getListCapacity()
	{
		String poolName = getKey();
		int maxSize = 0;
		try
		{
			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );	
			if(jcoPool != null)
				maxSize = jcoPool.getMaxPoolSize();
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error getting maximum pool size for: " + poolName);
		}		
		return maxSize;
	}
	
	public int getObjectCount()
	{
		String poolName = getKey();
		int Size = 0;
		try
		{
			JCO.Pool jcoPool = JCO.getClientPoolManager().getPool( poolName );	
			if(jcoPool != null)
				Size = jcoPool.getCurrentPoolSize();
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error getting current pool size for: " + poolName);
		}		
		return Size;	
	}
	
	public Enumeration getObjectList() 
	{
		return null;
	}

	public Enumeration getObjectListByType(String type)
	{
		return null;	
	}

	public boolean reset(String name, int timeout) throws GNVException 
	{
		return true;
	}
	
	public void recreate (String name, int timeout) throws GNVException 
	{
	
	}

	/**
	 * These four settings read factory-wide values. GNVManagedServiceConnectionPool overrides each
	 * of them, and deleteConnectionPool in the manager consults them per pool.
	 */
	public boolean isForceDelete()
	{
		return GNVSAPXObjectFactory.isForceDelete();	
	}

	public int getIdleRetries()
	{
		return GNVSAPXObjectFactory.getIdleRetries();
	}
	public int getRetryDelay()
	{
		return GNVSAPXObjectFactory.getRetryDelay();	
	}

	public boolean isShareRepos()
	{	
		return GNVSAPXObjectFactory.isShareRepos();
	}
	
}
