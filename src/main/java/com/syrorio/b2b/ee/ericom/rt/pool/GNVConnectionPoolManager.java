/*
 * Pools logged-on terminal connections for one connection configuration: it hands out free ones,
 * logs on new ones up to a capacity, and drops idle or unusable ones. Each pooled entry carries a
 * status (0 free, 1 held by cleanUp or keepAlive, 2 busy), which is read and changed while
 * synchronized on mConnections. Each new logon locks a UID/PWD slot from mUidPwd, a list guarded
 * by this object's monitor, and the slot is released when the connection leaves the pool.
 * getConnectionFromPool serves callers, waiting up to the entry wait and counting failed logons in
 * mvDiscardedConnections against capacity until resetDiscarded clears them. A thread started by
 * the constructor runs keepAlive periodically, and releaseToPool returns or drops a connection on
 * a thread of its own.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.ee.ericom.rt.GNVEricomConnectionComponent;
import com.syrorio.b2b.ee.ericom.rt.GNVEricomException;
import com.syrorio.b2b.ee.ericom.rt.GNVEricomMessage;
import com.syrorio.b2b.ee.ericom.rt.IGNVTerminalObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Connections pool manager
 */
public class GNVConnectionPoolManager implements IGNVListManager, IGNVObjectManager
{

	/**
	 * Wraps the pool's configuration and supplies the capacity, entry wait, keep-alive period,
	 * release time and release expression; setLogonConnection replaces it with a new wrapper.
	 */
	GNVEricomConnectionComponent mLogonConnection;
	/**
	 * Holds GNVPooledConnection entries; every scan or status change here synchronizes on this
	 * vector so that two threads cannot claim the same free entry.
	 */
	Vector mConnections;
	/**
	 * Set once in the constructor; mlLastAccessedTime is refreshed by addConnection,
	 * removeConnection and by getLastAccessedTime while anything is busy.
	 */
	long mlCreationTime;	
	long mlLastAccessedTime;
	
	// temporary vector to keep discarded connections
	Vector mvDiscardedConnections = new Vector();

	// list of (UID, PWD, lock state) entries
	Vector mUidPwd;
	// the UID/PWD pair locked for each pooled connection, released when it leaves the pool
	Hashtable mLockedUidPwd = new Hashtable();
	// An object for synchronizing the pool re-filling
	byte[] mSyncLock = new byte[1];

	/**
	 * Runs GNVKeepAlive for the whole life of the manager; only an interrupt ends its loop.
	 */
	Thread mtKeepAlive;

	/**
	 * Thread names only; both are public static and not final, so they are read when each thread
	 * is created.
	 */
	public static String KEEP_ALIVE_THREAD = "XC Ericom Keep Alive";
	public static String RELEASE_TO_POOL_THREAD = "XC Ericom Release to Pool";
	
	/**
	 * Pool Manager Constructor
	 * @param poPool poPool
	 */
	GNVConnectionPoolManager(GNVConnectionComponent poPool)
	{
		// setLogonConnection runs first because it builds mLogonConnection and the UID/PWD slots
		// that later logons lock.
		super();
		setLogonConnection(poPool);
		mlCreationTime = System.currentTimeMillis();
		mlLastAccessedTime = mlCreationTime;
		mConnections = new Vector();
		// The keep-alive thread starts last because its loop reads both mLogonConnection and
		// mConnections, which must already be assigned.
		mtKeepAlive = new Thread(new GNVKeepAlive(), KEEP_ALIVE_THREAD);
		mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
		mtKeepAlive.start();
	}
	
    /**
     * @see IGNVListManager#getObjectList()
     */
    public Enumeration getObjectList()
    {
    	// Returns an enumeration backed by the live vector, not a snapshot, so changes by other
    	// threads can show through while a caller walks it.
    	return mConnections.elements();
    }

    /**
     * @see IGNVListManager#getObjectListByType(String)
     */
    public Enumeration getObjectListByType(String psType)
    {
    	// Collects the matches into a fresh vector, so the result is a snapshot; each element must
    	// implement IGNVObjectManager or the cast throws.
    	Vector vObjects;
    	Enumeration eConnections = getObjectList();
    	Enumeration eResults;
    	IGNVObjectManager oManager;
    	
    	vObjects = new Vector();
    	while(eConnections.hasMoreElements())
    	{
    		oManager = (IGNVObjectManager)eConnections.nextElement();
    		if(oManager.getType().equals(psType))
    			vObjects.addElement(oManager);
   		}
   		eResults = vObjects.elements(); 
   		
    	return eResults;
    }

    /**
     * @see IGNVListManager#getObjectCount()
     */
    public int getObjectCount()
    {
    	return mConnections.size();
    }

    /**
     * @see IGNVListManager#getListCapacity()
     */
    public int getListCapacity()
    {
    	// Capacity counts discarded connections as well as live ones wherever the pool decides
    	// whether it is full.
    	return mLogonConnection.getSize();
    }

    /**
     * Evaluated against a connection's logon component in keepAlive and GNVReleaseToPool, but only
     * when isReleaseOnMismatch is true and the expression is non-empty.
     */
    public String getReleaseExpression()
    {
    	return mLogonConnection.getReleaseExpression();
    }
    
    public boolean isReleaseOnMismatch()
    {
    	return mLogonConnection.isReleaseOnMismatch();
    }
    
    /**
     * When true, a new connection logs on with the locked pair from mUidPwd as is; when false, the
     * pair is replaced by the script's USERID and PASSWORD.
     */
    public boolean isOverrideUidPwd()
    {
    	return mLogonConnection.isOverrideUidPwd();
    }
    
    public Enumeration getBusyObjects()
    {
    	// Builds a snapshot under the vector lock so that statuses are read consistently during
    	// the scan.
    	Vector vBusy = new Vector();
    	GNVPooledConnection oPooled = null;
    	
    	synchronized(mConnections)
    	{
	    	for(int l = 0; l < mConnections.size(); l++)
	    	{
	    		oPooled = (GNVPooledConnection)mConnections.elementAt(l);
	    		// status 2: busy
	    		if(oPooled.getStatus() == 2)
	    			vBusy.addElement(oPooled);
	    	}
    	}
    	
    	return vBusy.elements();
    }
    
    public Enumeration getFreeObjects()
    {
    	// Status 1 counts as free here, so connections that keepAlive is probing or cleanUp is
    	// logging off appear in this list.
    	Vector vFree = new Vector();
    	GNVPooledConnection oPooled = null;
    	
    	synchronized(mConnections)
    	{
	    	for(int l = 0; l < mConnections.size(); l++)
	    	{
	    		oPooled = (GNVPooledConnection)mConnections.elementAt(l);
	    		// status 0: free, status 1: locked
	    		if((oPooled.getStatus() == 0) ||
	    			(oPooled.getStatus() == 1))
	    			vFree.addElement(oPooled);
	    	}
    	}
    	
    	return vFree.elements();
    }

    // the number of objects discarded in the pool as bad.
    public int getDiscardedObjectsNum()
    {
    	return mvDiscardedConnections.size();
    }

    
	/**
	 * The method allows a discarded connection to become part of the available
	 * list of connections.
	 *
	 */
	public void resetDiscarded()
	{	
		
		// Each discarded connection still holds a locked UID/PWD slot; unlocking them and emptying
		// the list frees both the slots and the capacity that failed logons were using.
		synchronized(mvDiscardedConnections)
		{


			while(mvDiscardedConnections.size() > 0)
			{


					// unLockUidPwd looks up the pair recorded when the connection was created, so
					// the slot is freed even if the script replaced the connection's own pair.
					unLockUidPwd((GNVPooledConnection)mvDiscardedConnections.firstElement());
					mvDiscardedConnections.removeElementAt(0);


			}
		}
	}
	
    /**
     * disconnect the existing Free connections.
     * remove the connections from the pool and unlock their UIDs and PWDs.
     *
     */

	public void cleanUp()
	{
		GNVPooledConnection oPooled = null;
		GNVEricomLogonComponent oCurrLogon = null;
		int lIt = 0;

		// Only free entries (status 0) are closed; busy and already-held entries stay in the pool.
		synchronized(mConnections)
		{
		   	for(lIt = 0; lIt < mConnections.size(); lIt++)
		   	{
		   		oPooled = (GNVPooledConnection)mConnections.elementAt(lIt);
	    		if(oPooled.getStatus() == 0)
	    		{
	    			// Marking the entry as held first keeps getConnection from handing it out
	    			// while it logs off.
	    			oPooled.setStatus(1);
	    			oCurrLogon = (GNVEricomLogonComponent)oPooled.getLogonComponent();

	    			// call execute logoff first

			        try
					{
						// A failed logoff is ignored; the connection is disconnected and removed
						// regardless.
						oCurrLogon.executeLogoff();
					}
			        catch (GNVException e)
					{
			        }
			        
					oPooled.disconnect();
					// removeConnection re-enters the same lock and shifts the next element into
					// this index, which is why the loop index is stepped back after removal.
					removeConnection(oPooled);
					// the current element was removed, step back
	    			lIt--;
	    		}
	    		
		   	}
		}
		
		// Discarded connections are cleared as well, so the next refill can use the full capacity.
		resetDiscarded();
	}

    public void keepAlive()
    {
    	// Taken once per call; a processed entry gets a newer lockedAt stamp, so the test lockedAt
    	// < currentTime keeps the same entry from being picked again in this call.
    	long currentTime = System.currentTimeMillis();
    	long now;
    	GNVEricomLogonComponent component;
    	GNVPooledConnection oPooled = null;
    	boolean releaseConn;
    	
    	int l = 0;
    	boolean bExit = false;
    	// Each pass picks at most one free entry under the lock and then works on it outside the
    	// lock, so slow network calls do not block other pool users; the loop ends when a scan
    	// reaches the end without a pick.
    	while (!bExit)
    	{
			synchronized(mConnections)
			{
		    	for(l = 0; l < mConnections.size(); l++)
		    	{
	    			oPooled = (GNVPooledConnection)mConnections.elementAt(l);
	    			if(oPooled.getStatus() == 0 &&
	    				oPooled.getLockedAt() < currentTime)
	    			{
		    			oPooled.setStatus(1);
		    			// Records when this entry was last probed, which the selection test above
		    			// compares against.
		    			oPooled.setLockedAt(System.currentTimeMillis());
	    				break;
	    			}
	    			else
		    			oPooled = null;
		    	}
		    	// With an empty vector the scan does not run, and oPooled would still refer to the
		    	// entry from the previous pass; clearing it stops that entry from being processed
		    	// twice.
		    	if(mConnections.size() == 0)
		    		oPooled = null;
				// A break leaves l below the size, so the loop exits only after a full scan found
				// nothing.
				if(l == mConnections.size())
					bExit = true;
		    }
		    
	    	if(oPooled != null)
	    	{
	    		now = System.currentTimeMillis();
				component = (GNVEricomLogonComponent)oPooled.getLogonComponent();
				
				// The connection is kept unless release-on-mismatch is on with a non-empty
				// expression that evaluates false; an evaluation error also counts as false.
				releaseConn = true;
				
				try
				{
					if((isReleaseOnMismatch()) && (!getReleaseExpression().equals("")))
					{
						releaseConn = component.evaluateBooleanExpression(getReleaseExpression());
					}
				}

				catch(GNVException e)
				{
					releaseConn = false;
				}
	    		
				// Keeps the connection alive only while its idle time is under the release time;
				// for example, with a release time of 600000 ms and 700000 ms idle, it goes to the
				// logoff branch instead.
				if(releaseConn && 
					((now - oPooled.getLastAccessedTime()) < mLogonConnection.getReleaseConnectionTime()))
				{
					try
					{
						component.executeKeepalive();
					}
					catch(GNVException e)
					{
						// A failed keep-alive means the session is unusable, so it is dropped and
						// its UID/PWD slot is unlocked by removeConnection.
						oPooled.disconnect();
						removeConnection(oPooled);
					} 
				} 
				else
				{
					try
					{
						// A connection whose release expression failed is disconnected without a
						// logoff; logoff errors are ignored.
						if(releaseConn)
						{
							component.executeLogoff();
						}
					} 
					catch(GNVException e)
					{
					}
					oPooled.disconnect();
					removeConnection(oPooled);
				}
				// Returns a kept connection to free so that getConnection can hand it out again.
				oPooled.setStatus(0);
		    }
    	}
	}
    
    public String getName()
    {
    	// mLogonConnection is assigned in the constructor, so the empty-string branch only matters
    	// if it is later set to null.
    	if(mLogonConnection != null)
	    	return mLogonConnection.getFullConnectionName();
	    else
	    	return "";
    }
    
    public String getType()
    {
    	if(mLogonConnection != null)
	    	return mLogonConnection.getConnectionType();
	    else
	    	return "";
    }
    
    public long getCreationTime()
    {
    	return mlCreationTime;
    }
	
    public long getLastAccessedTime()
    {
    	// While any connection is busy, the pool reports the current time as its last access.
    	if(getBusyObjects().hasMoreElements())
			mlLastAccessedTime = System.currentTimeMillis();
    	return mlLastAccessedTime;
    }
    
    /**
     * @see	IGNVObjectManager#isBusy()
     */
    public boolean isBusy()
    {
    	// True whenever the pool holds any connection, free or not.
    	if(getObjectCount() > 0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * @see	IGNVObjectManager#getConnection()
     */
    public Object getConnection()
    {
    	GNVPooledConnection oPooled = null;
    	
		// Scanning and claiming under one lock means a free entry goes to exactly one caller; null
		// means no entry was free at that moment.
		synchronized(mConnections)
		{
	    	for(int l = 0; l < mConnections.size(); l++)
	    	{
    			oPooled = (GNVPooledConnection)mConnections.elementAt(l);
    			if(oPooled.getStatus() == 0)
    			{
	    			oPooled.setStatus(2);
	    			return oPooled;
    			}
     		}
		}
		return null;
    }
	
	/**
	 * Set Logon component
	 * @param poPool poPool
	 */
	public synchronized void setLogonConnection(GNVConnectionComponent poPool)
	{
		// Synchronized on this, the same monitor used by lockUidPwd and unLockUidPwd, so the slot
		// list is not rebuilt while a pair is being locked or unlocked.
		mLogonConnection = new GNVEricomConnectionComponent(poPool);
		
		// Each table value is a vector with the UID at index 0 and the password at index 1; the
		// keys are used only for lookup, and Hashtable order is unspecified, so slot order is too.
		Hashtable hInterim = mLogonConnection.getUidPwd(); // may be null at this point
		// if no implicit parameters are supplied
		
		if (hInterim != null)
		{
			Enumeration eInterim = hInterim.keys();
			String sKey;
			Vector vIt;
			String[] sUidPwd = null;
			
			if (mUidPwd == null) // constructs a new vector if none was created yet
			{
				mUidPwd = new Vector();
				while (eInterim.hasMoreElements()) // copies all the uid/pwd pairs 
					{
						sKey = (String)eInterim.nextElement();
						vIt = (Vector)hInterim.get(sKey);
						sUidPwd = new String[3];
						sUidPwd[0] = (String)vIt.elementAt(0);
						sUidPwd[1] = (String)vIt.elementAt(1);
						sUidPwd[2] = "Unlocked";
						mUidPwd.addElement(sUidPwd);
					}
			}
			else
			{              //  we have to refresh an existing UID/PWD vector, keeping
				// The new list starts with every pair unlocked, then takes the lock state of the
				// first old entry with the same UID and password; for example, old [(a,x,Locked)]
				// and a table holding (a,x) and (b,y) give (a,x,Locked) and (b,y,Unlocked). Pairs
				// missing from the table are dropped along with their state.
				int it =0; // the lock state of matching pairs
				
				Vector vNewUidPwd = new Vector();
				while (eInterim.hasMoreElements()) 
				{
					sKey = (String)eInterim.nextElement();
					vIt = (Vector)hInterim.get(sKey);
					sUidPwd = new String[3];
					sUidPwd[0] = (String)vIt.elementAt(0);
					sUidPwd[1] = (String)vIt.elementAt(1);
					sUidPwd[2] = "Unlocked";
					vNewUidPwd.addElement(sUidPwd);
				}
				        //now we know that all the UID and Password elements in the vector have 
				        // well defined length 3
				while(it < vNewUidPwd.size())
				{
					sUidPwd = (String[]) vNewUidPwd.elementAt(it);
					for(int i =0; i < mUidPwd.size(); ++i)
					{
						if (sUidPwd[0].equals(((String[])mUidPwd.elementAt(i))[0]) &&
							sUidPwd[1].equals(((String[])mUidPwd.elementAt(i))[1]))
						{  //we found a matching pair, now let's do a little copying

							sUidPwd[2] = ((String[])mUidPwd.elementAt(i))[2];
							break;
						}
					}
					it++;
				}
				mUidPwd = vNewUidPwd;	
			}
		}
		else if (mUidPwd == null)  // both mUidPwd and the vector of implicit parameters are empty
		{
			// When no pairs are supplied and a list already exists, it is kept as is and only
			// padded below.
			mUidPwd = new Vector(); // constructs empty UID/PWD pairs vector
		}
		// fill up the list with slots up to the pool size
		
		if (mUidPwd.size() < mLogonConnection.getSize())
		{
			// first, try to get UID and PWD from the object
			String userid = "";
			// The defaults come from a throwaway logon component's script; if anything fails, the
			// padding slots get empty strings.
			String password = "";
			String sConnType = mLogonConnection.getConnectionType();

			try
			{
				String sLogonCompType = ((IGNVTerminalObjectFactory)poPool.getGNVXObjectFactory().getConnectionFactoryByConnectionType(sConnType)).getLogonComponentType();
				
				GNVEricomLogonComponent oSampleLogon = null;
				oSampleLogon = (GNVEricomLogonComponent)mLogonConnection.getGNVXObjectFactory().createXObjectByName(sLogonCompType, mLogonConnection.getConnectVia());
				if (oSampleLogon != null)
				{
			        if (GNVXObject.evaluateViaRhino())
			        {
			        	userid = (String)GNVXObject.getRegisteredObject(oSampleLogon.getScriptScope(), "USERID");
			        	password = (String)GNVXObject.getRegisteredObject(oSampleLogon.getScriptScope(), "PASSWORD");
			        }
			        else
			        {
						userid = (String)oSampleLogon.getEvaluator().eval("USERID");
						password = (String)oSampleLogon.getEvaluator().eval("PASSWORD");
			        }
				}
			}
			catch(Throwable e)
			{
			}
			// Pads with copies of the default pair up to the pool size; for example, with size 5
			// and 2 configured pairs, 3 identical default slots are added. The list is never
			// shrunk here.
			while (mUidPwd.size() < mLogonConnection.getSize())
			{
				String[] sUidPwd = new String[3];
				sUidPwd[0] = userid;
				sUidPwd[1] = password;
				sUidPwd[2] = "Unlocked";
				mUidPwd.addElement(sUidPwd);
			}
		}
	}
	
	/**
	 * Add connection to the pool
	 * @param poConnection poConnection
	 */
	public void addConnection(Object poConnection)
	{
		mlLastAccessedTime = System.currentTimeMillis();
		synchronized(mConnections)
		{
			mConnections.addElement(poConnection);
		}
	}
	
	/**
	 * Remove connection from the pool
	 * @param poConnection poConnection
	 * @return Object
	 */
	public Object removeConnection(Object poConnection)
	{
		// The access time is updated even when nothing matches.
		mlLastAccessedTime = System.currentTimeMillis();
		GNVPooledConnection opConn = null;
		Object oCurrOauth = null;
		
		synchronized(mConnections)
		{
			// Accepts either the pooled wrapper or the underlying connection object, which is
			// matched with equals against each wrapper's connection object; either way the UID/PWD
			// slot is unlocked.
			if(poConnection instanceof GNVPooledConnection)
			{
				mConnections.removeElement(poConnection);
				unLockUidPwd((GNVPooledConnection)poConnection);
				return poConnection;
			}
			for (int i = 0; i < mConnections.size(); i++)
			{
				opConn = (GNVPooledConnection)mConnections.elementAt(i);
				if (poConnection.equals(opConn.getConnectionObject()))
				{
					oCurrOauth = mConnections.elementAt(i);
					mConnections.removeElementAt(i);
					unLockUidPwd((GNVPooledConnection)oCurrOauth);
					return oCurrOauth;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Find connection in the pool
	 * @param poConnection poConnection
	 * @return Object
	 */
	public Object findConnection(Object poConnection)
	{
		GNVPooledConnection opConn = null;
		synchronized(mConnections)
		{
			if (poConnection instanceof GNVPooledConnection)
			{
				opConn = (GNVPooledConnection)mConnections.elementAt(mConnections.indexOf(poConnection));
				if (opConn != null)
				{
					return poConnection;
				}
			}
			else
			{
				// A plain connection component is matched to the entry whose connection object has
				// the same Socket handler; Socket does not override equals, so this is identity.
				Socket oHandler = (Socket)((GNVConnectionComponent)poConnection).getConnectionHandler();
				for (int i = 0; i < mConnections.size(); i++)
				{
					opConn = (GNVPooledConnection)mConnections.elementAt(i);
					if (oHandler.equals((Socket)((GNVConnectionComponent)opConn.getConnectionObject()).getConnectionHandler()))
					{
						return mConnections.elementAt(i);
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Release connection to the pool (remove if can't be used)
	 * @param poConnection poConnection
	 */
	public void releaseToPool(Object poConnection)
	{
		// The caller returns at once; evaluating the release expression, disconnecting and any
		// replacement logon all happen on this thread.
		Thread t = new Thread(new GNVReleaseToPool(poConnection), RELEASE_TO_POOL_THREAD);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	private synchronized String[] lockUidPwd()
	{

		String sUidPwd[] = new String[2];
		sUidPwd[0] = new String("");
		sUidPwd[1] = new String("");
		
		if (mUidPwd != null)
		{

				// Locks the first unlocked slot and returns a new two-element copy, so a later
				// override of the copy leaves the slot list unchanged; null means every slot is
				// locked or no list exists.
				for(int iIt =0; iIt<mUidPwd.size(); ++iIt)
				{
					if ( ((String[])mUidPwd.elementAt(iIt))[2].equals("Unlocked"))   
					{
						// found a free pair, lock it
						sUidPwd[0] = ((String[])mUidPwd.elementAt(iIt))[0];
						sUidPwd[1] = ((String[])mUidPwd.elementAt(iIt))[1];
						((String[])mUidPwd.elementAt(iIt))[2]="Locked";
						return sUidPwd;
					}
				}
		}
		return null;	
	
	}
	
	private void unLockUidPwd(GNVPooledConnection poConnection)
	{
		// Removing the recorded pair also drops this connection from mLockedUidPwd; without a
		// record, the connection's own pair is used.
		String[] sLocked = (String[])mLockedUidPwd.remove(poConnection);
		unLockUidPwd(sLocked != null ? sLocked : poConnection.getUidPwd());
	}
	
	private synchronized void unLockUidPwd(String[] sUidPwd)
	{
		if(sUidPwd == null)
			return;
		
		if(mUidPwd == null)
			return;
		
		// Unlocks at most one slot, the first locked one with the same UID and password, so
		// duplicate default slots are freed one per call.
		for(int iIt =0; iIt<mUidPwd.size(); ++iIt)
		{
			// The == test on the state works because states are only ever assigned from string
			// literals, which are interned.
			if (  ( ((String[])mUidPwd.elementAt(iIt))[0].equals(sUidPwd[0]) ) &&
			      ( ((String[])mUidPwd.elementAt(iIt))[1].equals(sUidPwd[1]) ) &&
			      ( ((String[])mUidPwd.elementAt(iIt))[2] == "Locked" ) )
			{
				// found the match
				((String[])mUidPwd.elementAt(iIt))[2]="Unlocked";
				break;
			}
		}
	}
	
	/**
	 * Get a connection from the pool, creating a new pooled connection when needed
	 */
	public Object getConnectionFromPool(GNVConnectionComponent poPool, boolean pbReuse) throws GNVEricomException
	{
		Object oConnFromPool = null;
		GNVPooledConnection oNewConnection = null;

		GNVEricomLogonComponent oNewLogonComp = null;
		long startTime = 0;
		// One start time bounds both the first wait for a free connection and the logon loop
		// below, so time spent waiting counts against the logon attempts.
		startTime = System.currentTimeMillis();
		boolean bReuseFlag = false;
		
		// find first free
		if (! pbReuse)
		{
			// Normal callers try to reuse a free connection first; reuse callers such as
			// reFillPool always create a new one.
			oConnFromPool = getConnection();

			if (oConnFromPool == null)
			{
				// Waits only when the pool is full; it polls every entryWait/20 ms, so an entry
				// wait of 10000 ms gives polls about every 500 ms for roughly 20 tries, then fails
				// with 806 if failed logons fill the pool or 801 otherwise.
				if ( getObjectCount() + getDiscardedObjectsNum() == getListCapacity() )
				{
					long lEntryWait = 	mLogonConnection.getEntryWait();
					long lSleepFor = lEntryWait / 20;
					while ( (System.currentTimeMillis() - startTime <=  lEntryWait)
					     && (oConnFromPool == null))
					{
			   			try	{ Thread.sleep(lSleepFor); }	catch(InterruptedException ex) {}
			   			oConnFromPool = getConnection();
					}
					
					if (oConnFromPool == null)
					{
						if(getDiscardedObjectsNum() > 0)
							throw new GNVEricomException("rtERICOM000806", 
								new Object[]{getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});
						else
							throw new GNVEricomException("rtERICOM000801", 
								new Object[]{getName(), Integer.toString(getObjectCount())});
					}
				}
			}
		}
		
		if (oConnFromPool == null)
		{
			boolean bExit = false;
			
			String sConnType = poPool.getConnectionType();
			
			try
			{
				// The factory for this connection type names the logon component class, which is
				// created with the pool's connect-via setting.
				String sLogonCompType = ((IGNVTerminalObjectFactory)poPool.getGNVXObjectFactory().getConnectionFactoryByConnectionType(sConnType)).getLogonComponentType();
				oNewLogonComp = (GNVEricomLogonComponent)poPool.getGNVXObjectFactory().createXObjectByName(sLogonCompType, ((GNVEricomConnectionComponent)poPool).getConnectVia());
				
				if(oNewLogonComp == null)
					throw new GNVEricomException("rtERICOM000802", new Object[]{getName()});

				Object oHandler = null;
				long lEntryWait = mLogonConnection.getEntryWait();
				long lSleepFor = lEntryWait / 20;
				String[] sUidPwd = null;
				String sReason = "";

				boolean discardedGRIFlag = false;
				// Each pass rechecks how full the pool is, because other threads add and remove
				// connections while this one waits or logs on.
				while ((System.currentTimeMillis() - startTime <=  lEntryWait) &&
					(!bExit))
				{
					if ( getObjectCount() + getDiscardedObjectsNum() == getListCapacity() )
					{
						// When the pool fills while waiting, a normal caller takes any connection
						// that frees up and skips creating one; a reuse caller just keeps looping
						// until the entry wait runs out.
						if(! pbReuse)
						{
							oConnFromPool = getConnection();

							if (oConnFromPool != null)
							{
								bReuseFlag =true;
								bExit = true;
								break;
							}
							continue;
						}
						oConnFromPool = null;
						continue;
					}
		   			sUidPwd = lockUidPwd();
		   			// No free slot means every UID/PWD pair is in use, so this thread sleeps and
		   			// retries instead of trying to log on.
		   			if (sUidPwd == null)
		   			{
		   				// the UID/PWD vector has no free slots
		   				// then any more attempts will be wasted
		   				// that means we will just have to wait.
		   				try	{ Thread.sleep(lSleepFor); }	catch(InterruptedException ex) {}
						continue;
		   			}
		   			// Without override the UID/PWD from the logon component's script replace the
		   			// locked pair's values; the new connection records them, and the locked pair is
		   			// kept so that it can be unlocked later.
		   			String[] sLockedUidPwd = new String[]{sUidPwd[0], sUidPwd[1]};
		   			if (! isOverrideUidPwd() )
		   			{
		   				try
		   				{		
		            		if (GNVXObject.evaluateViaRhino())
		            		{
		                    	sUidPwd[0] = (String)GNVXObject.getRegisteredObject(oNewLogonComp.getScriptScope(), "USERID");
		                    	sUidPwd[1] = (String)GNVXObject.getRegisteredObject(oNewLogonComp.getScriptScope(), "PASSWORD");
		            		}
		            		else
		            		{
		            			sUidPwd[0] = (String)oNewLogonComp.getEvaluator().eval("USERID");
		            			sUidPwd[1] = (String)oNewLogonComp.getEvaluator().eval("PASSWORD");
		            		}
		   				}
		   				catch(Throwable e)
		   				{
		   					sUidPwd[0] = "";
		   					sUidPwd[1] = "";
		   				}
		   			}
		   			// The connection stores the pair it logs on with, while mLockedUidPwd keeps
		   			// the slot pair so that removal unlocks the right slot.
		   			oNewConnection = new GNVPooledConnection(null, oNewLogonComp , sUidPwd);
		   			mLockedUidPwd.put(oNewConnection, sLockedUidPwd);
				   			
		   			try
					{
		   			// Sequential connections log on one at a time by holding this object's
		   			// monitor, which also blocks lockUidPwd, unLockUidPwd and setLogonConnection
		   			// for the length of that logon.
		   			if(mLogonConnection.isSequentialConnection())
					{
						// only one logon at a time for sequential connections
						synchronized(this)
						{
							oHandler = (Object)((GNVEricomLogonComponent)oNewLogonComp).executeLogon();											
						}
					}
					else
						oHandler = (Object)((GNVEricomLogonComponent)oNewLogonComp).executeLogon();
							
					// A null handler leaves bExit false, so the loop tries again with the same
					// logon component while time remains.
					if (oHandler != null)
					{
						bExit = true;
					}
					} 
		   			catch(Throwable e)
					{
						
		    			// add the connection to the temporary vector
		    			// of discarded connections
		    			mvDiscardedConnections.addElement(oNewConnection);
		    			// A failed logon joins the discarded list with its slot still locked; it
		    			// counts against capacity until resetDiscarded runs.
		    			sReason = "";
		    			if(sUidPwd != null)
		    				sReason = sUidPwd[0];
		    			else
		    			{
		    				// try to get UID from the logon component
	    					try
	    					{
	    						if(oNewLogonComp != null)
	    						{
			                		if (GNVXObject.evaluateViaRhino())
			                		{
				                    	sReason = (String)GNVXObject.getRegisteredObject(oNewLogonComp.getScriptScope(), "USERID");
			                		}
			                		else
			                		{
			                			sReason = (String)oNewLogonComp.getEvaluator().eval("USERID");
			                		}
	    						}
	    						else
	    							sReason = "from core connection";
	    					}
	    					catch(Throwable ex)
	    					{
	    						sReason = "from core connection";
	    					}
		    			}
		    			// The failure message names the pool and the UID that was tried, or a
		    			// fallback text when no UID can be found.
		    			GNVEricomMessage oMessage = new GNVEricomMessage(
		    				"rtERICOM000807", new Object[]{this.getName(), sReason});
		    			System.out.println(oMessage.getText());
		    			oHandler = null;
		    			// The discarded entry is already counted here, so a new logon component is
		    			// made only if it still leaves room.
		    			if (getObjectCount() + getDiscardedObjectsNum() < getListCapacity() )
		    			{ // a new logon component is created for the next attempt

		    				discardedGRIFlag = true;
		    				bExit = false;
			    		}
					}
					
					if ((discardedGRIFlag) && (getObjectCount() + getDiscardedObjectsNum() < getListCapacity()))
					{
						oNewLogonComp = (GNVEricomLogonComponent)poPool.getGNVXObjectFactory().createXObjectByName(sLogonCompType, ((GNVEricomConnectionComponent)poPool).getConnectVia());
						discardedGRIFlag = false;
					}
				}
				
				// Reaching here without a handler or a reused connection means time ran out: 806
				// or 801 when the pool is full, 808 when there was room but no logon succeeded.
				if ((oHandler == null) && (bReuseFlag == false))
				{
					if ( getObjectCount() + getDiscardedObjectsNum() == getListCapacity() )
					{
						if(getDiscardedObjectsNum() > 0)
							throw new GNVEricomException("rtERICOM000806", 
								new Object[]{getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});
						else
							throw new GNVEricomException("rtERICOM000801", 
								new Object[]{getName(), Integer.toString(getObjectCount())});
					}
					else
						throw new GNVEricomException("rtERICOM000808", new Object[]{getName()});
				}

				if(! bReuseFlag)
					oNewConnection.setConnectionObject(oHandler);
				
				if (oHandler != null && (! bReuseFlag))
				{ // the new connection is set up and added to the pool
					// only after a successful logon
					oNewConnection.setType(poPool.getConnectionType());
					// Callers taking the connection get it marked busy; reuse callers set the
					// status themselves.
					if(! pbReuse)
						oNewConnection.setStatus(2);
					
					// A connection enters the pool only after a successful logon.
					addConnection(oNewConnection);
					oConnFromPool = oNewConnection;
				}
			}
			catch(GNVException e)
			{
				// Other GNVException failures, such as a factory error, are wrapped as 802.
				if(e instanceof GNVEricomException)
					throw (GNVEricomException)e;
				else
					throw new GNVEricomException("rtERICOM000802", new Object[]{getName()}, e);
			}
		}
		
		if (! (oConnFromPool instanceof GNVPooledConnection) )
			oConnFromPool = findConnection(oConnFromPool);
		
		return oConnFromPool;
    }
	
	
	/**
	 * Refill pool after its cleanup
	 */
	public void reFillPool() throws GNVException
	{
		// We are synchronizing on the mSyncLock attribute.
		synchronized(mSyncLock)
		{
			// mSyncLock allows only one refill at a time, so two refills cannot both log on toward
			// the same free capacity.
			Object oConnFromPool = null;
			GNVPooledConnection oPooled = null;
	
			// Discarded connections count toward capacity, so a pool with failed logons stops
			// short of its size until resetDiscarded runs.
			while( (getObjectCount()+getDiscardedObjectsNum()) < this.getListCapacity() )
			{
				try
				{ 
					// Reuse mode creates a new connection without handing out an existing one;
					// setting status 0 makes it available to callers.
					oConnFromPool = getConnectionFromPool(this.mLogonConnection, true);
					oPooled = (GNVPooledConnection)oConnFromPool;
					oPooled.setStatus(0);
				}
				catch(GNVEricomException ex)
				{
					// 808 means time ran out while the pool still had room, so the refill logs the
					// message and tries again; any other error ends the refill.
					if(ex.getID().equals("rtERICOM000808"))
					{
						System.out.println(ex.getMessage());
						// no connection could be created, try again
						continue;
					}
					else
						throw (GNVEricomException)ex;
				}
			}
		}
	}
	
	/**
	 * Pool preinitialization, does nothing
	 */
	public void preinitializePool(String psIDs) throws GNVException
	{
	}
	
	class GNVKeepAlive implements Runnable
	{
		public GNVKeepAlive()
		{
		}
		
		public void run()
		{
			try
			{
				for(;;)
				{
					// The period is read on every pass, so a change from setLogonConnection
					// applies from the next sleep.
					Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
					keepAlive();
				}
			}
			catch(InterruptedException e)
			{
				// Interruption is the only way out of the loop; any other exception from keepAlive
				// ends the thread.
				return;
			}
		}
	}
	
	class GNVReleaseToPool implements Runnable
	{
		private Object mConnection;
		
		public GNVReleaseToPool(Object poConnection)
		{
			mConnection = poConnection;
		}
		
		public void run()
		{
			GNVPooledConnection  oPooled = null;
			GNVEricomLogonComponent oCoreLogon = null;
			
			try
			{
				// The connection is found by its Socket handler; an unknown connection makes the
				// next line throw, and the catch then finds nothing to remove.
				oPooled = (GNVPooledConnection)findConnection(mConnection);
				oCoreLogon = (GNVEricomLogonComponent)oPooled.getLogonComponent();
				((GNVConnectionComponent)mConnection).setConnectionHandler(null);

				// Without release-on-mismatch or with an empty expression, the connection is
				// always returned to the pool.
				boolean _releaseConnection = true;
				
				if((isReleaseOnMismatch()) && (!getReleaseExpression().equals("")))
				{
					_releaseConnection = oCoreLogon.evaluateBooleanExpression(getReleaseExpression());
				}
				
				if (_releaseConnection)
				{ // set this connection as free again
					// Status 0 makes the connection available to getConnection again.
					oPooled.setStatus(0);
		    		return;
		    	} 
				// remove the pooled connection from the vector of pooled connections
				if(oPooled != null)
				{
					// A connection whose release expression is false is disconnected and removed,
					// which also unlocks its UID/PWD slot.
					oPooled.disconnect();
			    	removeConnection(oPooled);
			    }
				if (! isReleaseOnMismatch() )
				{
					// create a new connection and pool it
			    	GNVConnectionManager.getConnectionManager().getConnectionFromPool(mLogonConnection, true);
				}
			}
			catch(Throwable e)
			{
				// Any failure drops the connection, if it was found, so a half-released entry does
				// not stay in the pool.
				if(oPooled != null)
				{
					oPooled.disconnect();
			    	removeConnection(oPooled);
			    }
			}
		}
	}

}
