/*
 * Keeps a capacity-limited pool of telnet sessions that are logged on through a logon component.
 * Each session's status is 0 for free, 1 for in keep-alive or logoff, and 2 for busy, and all
 * sessions sit in one shared vector that callers lock while scanning or changing it.
 * getConnectionFromPool reuses a free entry, or locks a USERID/PASSWORD pair from mUidPwd and
 * performs a new logon, waiting up to the entry-wait time while pooled plus discarded sessions
 * fill the capacity. releaseToPool hands sessions back on a separate thread, and a keep-alive
 * thread started by the constructor periodically pings idle sessions or drops them. Credential
 * pairs are unlocked when a session leaves the pool or the discarded list is reset.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.ee.telnet.rt.GNVTelnetConnectionComponent;
import com.syrorio.b2b.ee.telnet.rt.GNVTelnetException;
import com.syrorio.b2b.ee.telnet.rt.GNVTelnetMessage;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The pool reports its own name and type from the logon connection, so it can be listed and
 * filtered like the entries it manages.
 */
public class GNVConnectionPoolManager implements IGNVListManager, IGNVObjectManager{
	//member variables declaration
	//pooled connection status: 0 free, 1 in keep alive / logoff, 2 busy
	
	GNVTelnetConnectionComponent mLogonConnection;
	/**
	 * Holds GNVPooledConnection entries; code that must scan or change them atomically
	 * synchronizes on this vector itself.
	 */
	Vector mConnections;
	long mlCreationTime;
	/**
	 * Refreshed by addConnection, by removeConnection and by getLastAccessedTime whenever a busy
	 * session exists.
	 */
	long mlLastAccessedTime;
	Thread mtKeepAlive ;
	
	/**
	 * Each element is a String[3] of uid, pwd and the literal "Unlocked" or "Locked"; the
	 * manager's monitor guards changes to it in lockUidPwd, unLockUidPwd and setLogonConnection.
	 */
	Vector mUidPwd;
	// the UID/PWD pair locked for each pooled connection, released when it leaves the pool
	Hashtable mLockedUidPwd = new Hashtable();
	/**
	 * Entries whose logon threw; they count against capacity together with mConnections, and their
	 * pairs stay locked until resetDiscarded empties this list.
	 */
	Vector mvDiscardedConnections = new Vector();
	/**
	 * Monitor used only by reFillPool, so two refills never run their creation loops at the same
	 * time.
	 */
	byte[] mSyncLock = new byte[1];
        
	public static String KEEP_ALIVE_THREAD = "XC Telnet Keep Alive";
	public static String RELEASE_TO_POOL_THREAD = "XC Telnet Release to Pool";

  /**
   * mConnections is created before the keep-alive thread starts, because that thread's keepAlive
   * reads it.
   */
  GNVConnectionPoolManager(GNVConnectionComponent connectionObject) {
		//set a new logon connection object
		setLogonConnection(connectionObject);
		mlCreationTime = System.currentTimeMillis();
		mlLastAccessedTime = mlCreationTime;
		
		mConnections = new Vector();	
		
		//create telnet keepalive thread
		mtKeepAlive = new Thread(new GNVKeepAlive(), KEEP_ALIVE_THREAD);
		mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
		mtKeepAlive.start();
				
	}
	
	public Enumeration getObjectList() {
		// The enumeration is backed by the live vector rather than by a snapshot.
		return mConnections.elements();
	}
	
	/**
	 * Builds a separate vector of entries whose getType equals sType, so later pool changes do not
	 * affect the returned enumeration.
	 */
	public Enumeration getObjectListByType(String sType) {
		Vector vList = new Vector();
		Enumeration ePools = getObjectList();
		
		//	collect the objects of the given type
		while(ePools.hasMoreElements()) {
			IGNVObjectManager oManager = (IGNVObjectManager)ePools.nextElement();
			if (oManager.getType().equals(sType)) {
				vList.addElement(oManager);
			}
		}
		return(vList.elements());
	}
	
	public int getObjectCount(){
		return mConnections.size();
	}

	public int getListCapacity(){
		// Capacity is the logon connection's size truncated to int.
		return (int)mLogonConnection.getSize();
	}

	public String getReleaseExpression() {
		return mLogonConnection.getReleaseExpression();
	}
	
	public boolean isReleaseOnMismatch() {
		return mLogonConnection.isReleaseOnMismatch();
	}

	public boolean isOverrideUidPwd() {
		return mLogonConnection.isOverrideUidPwd();
	}

	//returns busy connections
	public Enumeration getBusyObjects() {
		// Only status 2 counts as busy; the copy is taken under the vector lock.
		Vector vBusyObjects = new Vector();
		GNVPooledConnection oConnection = null;
		synchronized(mConnections) {
			for (int i = 0; i < mConnections.size(); i++) {
				oConnection = (GNVPooledConnection)mConnections.elementAt(i);
				if (oConnection.getStatus() == 2) {
					vBusyObjects.addElement(oConnection);
				}
			}
		}
		return vBusyObjects.elements();

	}

	//returns free connections
	public Enumeration getFreeObjects() {
		// Status 1 entries are reported as free here, although getConnection hands out only status
		// 0.
		Vector vFreeObjects = new Vector();
		GNVPooledConnection oConnection = null;
		synchronized(mConnections) {
			for (int i = 0; i < mConnections.size(); i++) {
				oConnection = (GNVPooledConnection)mConnections.elementAt(i);
				if (oConnection.getStatus() == 0 ||
						oConnection.getStatus() == 1) {
					vFreeObjects.addElement(oConnection);
				}
			}
		}
		return vFreeObjects.elements();

	}
	//returns number of discarded connections
	public int getDiscardedObjectsNum() {
		return mvDiscardedConnections.size();
	}

	/**
	 * Unlocking each discarded entry's pair and removing it frees capacity for new logons.
	 */
	public void resetDiscarded() {
		GNVPooledConnection oConnection = null;
		synchronized(mvDiscardedConnections) {
			while (mvDiscardedConnections.size() > 0) {
				oConnection = (GNVPooledConnection)mvDiscardedConnections.firstElement();
				unLockUidPwd(oConnection);
				mvDiscardedConnections.removeElementAt(0);
			}
		}
	}

			//Telnet connection clean-up
	public void cleanUp(){
		// Only status 0 sessions are logged off and removed; busy ones and those in keep-alive
		// stay in the pool.
		GNVPooledConnection oConnection = null;
		synchronized(mConnections) {
			for (int i = 0; i < mConnections.size(); i++) {
				oConnection = (GNVPooledConnection)mConnections.elementAt(i);
				if (oConnection.getStatus() == 0) {
					// Marking the entry 1 first keeps getConnection from handing it out during
					// logoff.
					oConnection.setStatus(1);
					GNVTelnetLogonComponent oLogonComponent = (GNVTelnetLogonComponent)oConnection.getLogonComponent();
		                       try  {
		                               oLogonComponent.executeLogoff();
		                       }
		                       catch(GNVException e){
		                               //do nothing
		                       }
		                       oConnection.disconnect();
		                       //remove from the pool
		                       removeConnection(oConnection);
		                       // removeConnection shifts later entries left, so index i is checked
		                       // again; removing index 2 of 5 moves the old index 3 to 2. The
		                       // nested lock in removeConnection is allowed because this thread
		                       // already holds it.
		                       i--;
				}
			}
		}
		resetDiscarded();
	}

	public void keepAlive(){
		// Each pass of the outer loop takes one free entry locked before this start time; stamping
		// it with the current time stops the same entry being picked twice in one run.
		long lKeepAliveStartTime = System.currentTimeMillis();
				GNVPooledConnection oTelnetConnection = null;
				
				//find the connection for keepalive, break the loop 
				//if nothing was found
				boolean bQuit = false;
				while (!bQuit) {
					synchronized(mConnections) {
						int i = 0;
						for (i = 0; i < mConnections.size(); i++) {
							oTelnetConnection = (GNVPooledConnection)mConnections.elementAt(i);
							if (oTelnetConnection.getStatus() == 0 &&
									oTelnetConnection.getLockedAt() < lKeepAliveStartTime) {
								oTelnetConnection.setStatus(1);	
								oTelnetConnection.setLockedAt(System.currentTimeMillis());
								break;
							}
							oTelnetConnection = null;
						}
						if (mConnections.size() == 0) {
							oTelnetConnection = null;
						}
						
						
						// When the scan found nothing, i reaches the size and the loop ends; a
						// break leaves i below the size, so another pass follows.
						if (i == mConnections.size()) {
							bQuit = true;
						}
					} //end synchronized list
					
					// Logon work runs outside the vector lock so other threads can use the pool
					// meanwhile; status 1 keeps the entry reserved.
					if (oTelnetConnection != null) {
						boolean bContinueKeepAlive = true;
						long lCurrentTime = System.currentTimeMillis();
						GNVTelnetLogonComponent oLogonComponent = (GNVTelnetLogonComponent)oTelnetConnection.getLogonComponent();
						//determine if there are specific conditions for releasing connections
						try {
							// A false result or an exception from the release expression ends
							// keep-alive for this session.
							if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {
								bContinueKeepAlive = oLogonComponent.evaluateBooleanExpression(getReleaseExpression());
							}
						}catch (GNVException e) {
							bContinueKeepAlive = false;
						}
						
						// With a release time of 600000 ms, a session last accessed 700000 ms ago
						// is removed even if the expression holds; logoff is attempted only when
						// the expression held, otherwise the session is just disconnected.
						if (!bContinueKeepAlive ||
							(lCurrentTime - oTelnetConnection.getLastAccessedTime() >= mLogonConnection.getReleaseConnectionTime())) {
							try {
								//execute logoff
								if (bContinueKeepAlive) {
									oLogonComponent.executeLogoff();
								}
								
							}catch (GNVException e) {
								//can't do anything
							}
							//disconnect
							oTelnetConnection.disconnect();
							//remove from the pool
							removeConnection(oTelnetConnection);
						} else {
							//execute keep alive
							try {
								// A failed keep-alive drops the session from the pool.
								oLogonComponent.executeKeepalive();
								
							}catch (GNVException e) {
								//disconnect
								oTelnetConnection.disconnect();
								//remove from the pool
								removeConnection(oTelnetConnection);
							}							
						}
						
						// Status returns to 0 in every branch, including those where the entry was
						// removed.
						oTelnetConnection.setStatus(0);				
					}
					
				}
			}
			
	public String getName() {
		if (mLogonConnection != null) {
			return mLogonConnection.getFullConnectionName();
		}else {
		    return "";
		}
	}			
	public String getType() {
		if (mLogonConnection != null) {
			return mLogonConnection.getConnectionType();
		}else{
		    return "";
		}
	}
	public long getCreationTime() {
		return mlCreationTime;
	}
	
			//get last accessed
	public long getLastAccessedTime() {
		// Any busy session moves the last accessed time to now, so a pool with work in progress
		// always looks freshly used.
		Enumeration eBusyConnections = getBusyObjects();
		
		if (eBusyConnections.hasMoreElements()) {
			mlLastAccessedTime = System.currentTimeMillis();
		}
		//if there are no busy connections, the last accessed
		//time is the time when a connection was last added to or removed from the pool
		return mlLastAccessedTime;
	}

	//is the pool busy ?
	public boolean isBusy() {
		// True whenever any entry exists, whatever its status.
		if (getObjectCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The first status 0 entry becomes 2 under the vector lock, so two callers cannot take the
	 * same one; null means none is free.
	 */
	public Object getConnection(){
		GNVPooledConnection oConnection = null;
		synchronized(mConnections) {
			for(int i = 0; i < mConnections.size(); i++) {
				oConnection = (GNVPooledConnection)mConnections.elementAt(i);
				if (oConnection.getStatus() == 0) {
					oConnection.setStatus(2);
					return oConnection;
				}
			}
		}
		return null;
	}

	//sets a new core connection
	public synchronized void setLogonConnection(GNVConnectionComponent connectionObject){
		// Each value in the logon connection's uid/pwd table is a vector whose first two elements
		// are uid and pwd.
		GNVTelnetConnectionComponent telnetConnectionObject = new GNVTelnetConnectionComponent(connectionObject);
		mLogonConnection = telnetConnectionObject;

        	Hashtable htUidPwd = mLogonConnection.getUidPwd();
        	if (htUidPwd != null) {
				Enumeration eUid = htUidPwd.keys();
				if (mUidPwd == null) {
					mUidPwd = new Vector();
					while (eUid.hasMoreElements()) {
						Vector vUidPwd = (Vector)htUidPwd.get((String)eUid.nextElement());
						String[] s = new String[3];
						s[0] = (String)vUidPwd.elementAt(0);
						s[1] = (String)vUidPwd.elementAt(1);
						s[2] = "Unlocked";
						mUidPwd.addElement(s);
					}
				} else {
					// On a later call, the new list starts all Unlocked, then copies the lock
					// state of matching old pairs; pairs no longer configured are dropped.
					Vector vTempUidPwd = new Vector();
					while (eUid.hasMoreElements()) {
						Vector vTypezUidPwd = (Vector)htUidPwd.get((String)eUid.nextElement());
						String[] s = new String[3];
						s[0] = (String)vTypezUidPwd.elementAt(0);
						s[1] = (String)vTypezUidPwd.elementAt(1);
						s[2] = "Unlocked";
						vTempUidPwd.addElement(s);
					}
					//keep the lock state of the pairs that were already known
					for (int i = 0; i < vTempUidPwd.size(); i++) {
						String[] s = (String[])vTempUidPwd.elementAt(i);
						for (int j = 0; j < mUidPwd.size(); j++) {
							String[] sOldUids = (String[])mUidPwd.elementAt(j);
							if (s[0].equals(sOldUids[0]) && s[1].equals(sOldUids[1])) {
								s[2] = sOldUids[2];
								break;
							}
						}
					}
					mUidPwd = vTempUidPwd;
				}
			} else {
				if (mUidPwd == null) {
					mUidPwd = new Vector();
				}
			}
                        
			// Pads mUidPwd up to the pool size with one default pair read from a fresh logon
			// component's USERID and PASSWORD; size 5 with 2 configured pairs adds 3 copies. Any
			// failure leaves both values empty.
			if (mUidPwd.size() < (int)telnetConnectionObject.getSize()) {
					//Obtain the default USERID and PASSWORD
 					String uid = "";
					String pwd = "";
					String strConnectionType = telnetConnectionObject.getConnectionType();
	                               try {
			                        	// The display type name is mapped to the factory name
			                        	// "telnetlogon", as getConnectionFromPool also does.
			                        	if (strConnectionType.equals("Telnet Logon Connection"))
           	            		        	strConnectionType = "telnetlogon";
           	            		        Object oLogonThroughTelnet = null;
           	                             	//creates a logon component of the connection type
											oLogonThroughTelnet = (GNVTelnetLogonComponent)telnetConnectionObject.getGNVXObjectFactory().createXObjectByName(strConnectionType, telnetConnectionObject.getConnectVia());
			                                if (oLogonThroughTelnet != null){
			                                	// Script variables are read from the Rhino scope or
			                                	// from the component's evaluator, depending on the
			                                	// global setting.
			                                	if (GNVXObject.evaluateViaRhino()) {
			                                		uid = (String) GNVXObject.getRegisteredObject(((GNVTelnetLogonComponent)oLogonThroughTelnet).getScriptScope(), "USERID");
			                                		pwd = (String) GNVXObject.getRegisteredObject(((GNVTelnetLogonComponent)oLogonThroughTelnet).getScriptScope(), "PASSWORD");
		                                		} else {
		                                			uid = (String) (((GNVTelnetLogonComponent)oLogonThroughTelnet).getEvaluator()).eval("USERID");
		                                			pwd = (String) (((GNVTelnetLogonComponent)oLogonThroughTelnet).getEvaluator().eval("PASSWORD"));
		                                		}
			                                }
		        			}catch (Throwable egen) {
		        			}
					while (mUidPwd.size() < (int)telnetConnectionObject.getSize()) {
						String[] s = { uid, pwd, "Unlocked" };
						mUidPwd.addElement(s);
					}

			}
		}
		
		/**
		 * The access time is set before the lock is taken.
		 */
		public void addConnection(Object oNewConnection){
		mlLastAccessedTime = System.currentTimeMillis();
		synchronized(mConnections) {
			mConnections.addElement(oNewConnection);
		}
		
	}
	
	/**
	 * Accepts either a pooled entry or the connection object it wraps; returns the removed entry,
	 * or null if none matched, and unlocks its credential pair.
	 */
	public Object removeConnection(Object oRemoveConnection) {
		mlLastAccessedTime = System.currentTimeMillis();
		GNVPooledConnection oConnection = null;
		synchronized(mConnections) {
			if (oRemoveConnection instanceof GNVPooledConnection) {
				//if it was sent with the pooled object as parameter
				mConnections.removeElement(oRemoveConnection);
				unLockUidPwd((GNVPooledConnection)oRemoveConnection);
				return oRemoveConnection;
			}else {
				for(int i = 0; i < mConnections.size(); i++) {
					oConnection = (GNVPooledConnection)mConnections.elementAt(i);
					if (oRemoveConnection.equals(oConnection.getConnectionObject())) {
						Object oTemp = mConnections.elementAt(i);
						mConnections.removeElementAt(i);
						unLockUidPwd((GNVPooledConnection)oTemp);
						return oTemp;
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Pooled entries are returned as given; other arguments must be GNVConnectionComponent
	 * objects, matched by the socket their handler holds.
	 */
	public Object findConnection(Object oConnection) {
		GNVPooledConnection oPooledConnection;
		synchronized(mConnections) {
			if (oConnection instanceof GNVPooledConnection) {
				if (mConnections.elementAt(mConnections.indexOf(oConnection)) != null) {
					return oConnection;
				}else {
					return null;
				}
			}
			//look up the pooled connection by its socket
			Socket soConnection = (Socket)((GNVConnectionComponent)oConnection).getConnectionHandler();
			Socket soPooledConnection;
			for(int i = 0; i < mConnections.size(); i++) {
				oPooledConnection = (GNVPooledConnection)mConnections.elementAt(i);
				soPooledConnection = (Socket)((GNVConnectionComponent)oPooledConnection.getConnectionObject()).getConnectionHandler();
				if (soConnection.equals(soPooledConnection)) {
					return mConnections.elementAt(i);
				}
			}
		}
		return null;
	}
	
	//release telnet connection to pool
	public void releaseToPool(Object oConnectionToRelease) {
	// Returns at once; the release work runs on its own thread at maximum priority.
	Thread tReleaseToPool = new Thread(new GNVReleaseToPool(oConnectionToRelease), RELEASE_TO_POOL_THREAD);
	//start a new thread to release object in core pool
	tReleaseToPool.setPriority(Thread.MAX_PRIORITY);
	tReleaseToPool.start();
	}
	
	//locks and returns a pair of uid/pwd that is not locked by another pooled connection
	private synchronized String[] lockUidPwd() {
		String[] s = new String[2];
		s[0] = new String("");
		s[1] = new String("");
		if (mUidPwd != null) {
			for (int i = 0; i < mUidPwd.size(); i++) {
				String[] su = (String[])mUidPwd.elementAt(i);
				if (su[2].equals("Unlocked")) {
					s[0] = su[0];
					s[1] = su[1];
					su[2] = "Locked";
					return s;
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	private void unLockUidPwd(GNVPooledConnection oConnection) {
		// Prefers the pair recorded at lock time, because the connection's own pair may have been
		// replaced by script values; removing it from the table means it is used only once.
		String[] sLocked = (String[])mLockedUidPwd.remove(oConnection);
		unLockUidPwd(sLocked != null ? sLocked : oConnection.getUidPwd());
	}

	private synchronized void unLockUidPwd(String[] s) {
		if (s == null) {
			return;
		}
		if (mUidPwd == null) {
			return;
		}
		// Only the first matching locked pair is released, so duplicate default pairs are unlocked
		// one at a time.
		for (int i = 0; i < mUidPwd.size(); i++) {
			String[] su = (String[])mUidPwd.elementAt(i);
			if (su[0].equals(s[0]) && su[1].equals(s[1]) && su[2] == "Locked") {
				su[2] = "Unlocked";
				return;
			}
		}
	}
	
	//creates a telnet poolable connection 
	public Object getConnectionFromPool(GNVConnectionComponent connectObj, boolean bIgnoreCapacity) throws GNVTelnetException {
            // Works in two phases: reuse a free entry, waiting when the pool is full, then log on
            // a new session if none was obtained.
            Object oFree = null;
            GNVPooledConnection oPooledConnection = null;
            long lEntryTime = System.currentTimeMillis(); 
           
			if (!bIgnoreCapacity) {
                oFree = getConnection();

		if (oFree == null) {
			//analyze if the list has capacity
	                if ( (getObjectCount() + getDiscardedObjectsNum()) == getListCapacity()) {
				//wait not more of lEntryWait milliseconds
				long lEntryWait = mLogonConnection.getEntryWait();
				// The wait is polled in twentieths; an entry wait of 10000 ms sleeps 500 ms
				// between tries.
				long lEntrySleep = lEntryWait/20;
				while (((System.currentTimeMillis()-lEntryTime) <= lEntryWait) && (oFree == null)) {
		                    try {
				          Thread.sleep(lEntrySleep);
		                    } catch (InterruptedException e) {
		                          //do nothing;
		                    }
		                    oFree = getConnection();
		                }
					if (oFree == null) {
						//entry wait time expired, throw an exception
						if (getDiscardedObjectsNum() > 0) {
							// The message id chosen depends on whether discarded entries exist.
							throw new GNVTelnetException("rtTELNET000806", new Object[] {getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});
						}else {
							throw new GNVTelnetException("rtTELNET000801", new Object[] {getName(), Integer.toString(getObjectCount())});
						}
					}
	        	        }
	     	       }
			}
                	// Reached when no free entry was taken or capacity is ignored; a logon
                	// component is created and logon is retried until it succeeds or the entry
                	// wait expires.
                	if (oFree == null ) {
                    //true when a free connection was taken from the pool instead of a new logon
                    boolean bFromPool = false;
                    String sTelnetType= connectObj.getConnectionType();
                    try {
						if (sTelnetType.equals("Telnet Logon Connection"))
							sTelnetType = "telnetlogon";
						// create the logon component
						GNVTelnetLogonComponent tempObj = (GNVTelnetLogonComponent)connectObj.getGNVXObjectFactory().createXObjectByName(sTelnetType, ((GNVTelnetConnectionComponent)connectObj).getConnectVia());

						if (tempObj == null) {
							//unsupported connection type
							throw new GNVTelnetException("rtTELNET000802", new Object[] {getName()});
						}
						boolean bIsConnected = false;
						long lEntryWait = mLogonConnection.getEntryWait();
						long lEntrySleep = lEntryWait/20;
						boolean bLastLogonFail = false;

						while (((System.currentTimeMillis()-lEntryTime) <= lEntryWait) && !bIsConnected){
							//has it reached max capacity?
							if ((getObjectCount() + getDiscardedObjectsNum())==getListCapacity()) {
								//if capacity is not ignored, take a free one from the pool
								if (!bIgnoreCapacity) {
									oFree = getConnection();
									if (oFree != null) {
										bIsConnected = true;
										bFromPool = true;
									}
									continue;
								}
								oFree = null;
								continue;
							}

							//checks if UID PWD are free
							String[] s = lockUidPwd();

							// All pairs are locked, so the loop sleeps and tries again.
							if (s == null) {
								try {
									Thread.sleep(lEntrySleep);
								} catch (InterruptedException e) {
									//do nothing;
								}
								continue;
							}

							// When the override is off, the locked pair is replaced by
							// USERID/PASSWORD taken from the logon component's script; the locked
							// pair is kept so that it can be unlocked later.
							String[] sLocked = new String[]{ s[0], s[1] };
							if (!isOverrideUidPwd()) {
								//obtain the USERID and PASSWORD of the logon component
								try {
									if (GNVXObject.evaluateViaRhino()) {
										s[0] = (String) GNVXObject.getRegisteredObject(tempObj.getScriptScope(), "USERID");
										s[1] = (String) GNVXObject.getRegisteredObject(tempObj.getScriptScope(), "PASSWORD");
									}else {
										s[0] = (String) (tempObj.getEvaluator()).eval("USERID");
										s[1] = (String) (tempObj.getEvaluator().eval("PASSWORD"));
									}
								}catch (Throwable e) {
									s[0] = "";
									s[1] = "";
								}
							}

							// The entry is built before logon so that a failed attempt can be
							// placed in the discarded list; recording the locked pair lets
							// unLockUidPwd find it later.
							oPooledConnection = new GNVPooledConnection(null, tempObj, s);
							mLockedUidPwd.put(oPooledConnection, sLocked);

							try{
								//need to synchronize the execution
								if (mLogonConnection.isSequentialConnection()) {
									// Synchronizing on this serializes logons with the other
									// synchronized methods of this manager, including lockUidPwd.
									synchronized (this) {
										oFree = tempObj.executeLogon();
									} //end sync(this)
								}else {
									oFree = tempObj.executeLogon();
								}
								if (oFree != null) {
									bIsConnected = true;
								}
							}catch (Throwable e) {
								// add connection to discarded
								mvDiscardedConnections.addElement(oPooledConnection);
								String strUid = null;
								if (s != null) {
									strUid = s[0];
								} else {
									if (tempObj != null) {
										try {
											if(GNVXObject.evaluateViaRhino()) {
												strUid = (String) GNVXObject.getRegisteredObject(tempObj.getScriptScope(), "USERID");
											}else {
												strUid = (String) (tempObj.getEvaluator().eval("USERID"));
											}
										}catch (Throwable ee) {
											strUid = "from core connection";	
										}
									} else {
										strUid = "from core connection";
									}
								}
								// The message reports the connection name and the user id that was
								// tried.
								GNVBaseMessage oMessage = new GNVTelnetMessage("rtTELNET000807", new Object[] {getName(), strUid});
								System.out.println(oMessage.getText());
								oFree = null;
								if ((getObjectCount() + getDiscardedObjectsNum()) < getListCapacity()) {
									bLastLogonFail = true;
									bIsConnected = false;
								}
							}
							// When room remains after a failure, a fresh logon component replaces
							// the failed one for the next attempt.
							if (bLastLogonFail && (getObjectCount() + getDiscardedObjectsNum()) < getListCapacity()) {
								//create a new logon component for the next attempt
								tempObj = (GNVTelnetLogonComponent)connectObj.getGNVXObjectFactory().createXObjectByName(sTelnetType, ((GNVTelnetConnectionComponent)connectObj).getConnectVia());
								bLastLogonFail = false;
							}
						}
	            // if entry wait time elapsed without a connection, throw exception
            	                if (oFree == null) {
                         		// A full pool yields the same exceptions as the first phase;
                         		// otherwise rtTELNET000808 is thrown, which reFillPool treats as
                         		// non-fatal.
                         		if ((getObjectCount() + getDiscardedObjectsNum()) == getListCapacity()) {
        	               				if (getDiscardedObjectsNum() > 0) {
                	                 			throw new GNVTelnetException("rtTELNET000806", new Object[] {getName(), Integer.toString(getObjectCount()), Integer.toString(getDiscardedObjectsNum())});
                         	        		}else {
                             				throw new GNVTelnetException("rtTELNET000801", new Object[] {getName(),Integer.toString(getObjectCount())});
                             				}
    				       	}
			               	throw new GNVTelnetException("rtTELNET000808", new Object[] {getName()});
			    	}
					//set the connection object for the connection pool
			    	if (!bFromPool) {
					oPooledConnection.setConnectionObject(oFree);
				}
		         //add new connection to the connection pool
	        	 if (oFree != null && !bFromPool) {
		             oPooledConnection.setType(connectObj.getConnectionType());
	        	     	if (!bIgnoreCapacity) {
					oPooledConnection.setStatus(2);
				}
					addConnection(oPooledConnection);
					oFree = oPooledConnection;
				}

        	} catch(GNVException e){
         		// Other framework exceptions are wrapped with the unsupported-type message id.
         		if (!(e instanceof GNVTelnetException)) {
				throw new GNVTelnetException("rtTELNET000802", new Object[] {getName()}, e);
         		}else {
				throw (GNVTelnetException)e;
			}
        	}
		} // end if (oFree == null)
			
		// Returns the pooled entry even when a bare connection object was obtained.
		if  (!(oFree instanceof GNVPooledConnection)) {
			oFree = findConnection(oFree);
		}
		return oFree;
	} 

	/**
	 * Creates sessions with capacity ignored until pooled plus discarded reach capacity, marking
	 * each one free; rtTELNET000808 is printed and the loop retries, while any other failure
	 * propagates.
	 */
	public void reFillPool() throws GNVException{
		synchronized(mSyncLock) {
			while ((getObjectCount() + getDiscardedObjectsNum()) < getListCapacity()) {
				try {
					((GNVPooledConnection)getConnectionFromPool(mLogonConnection, true)).setStatus(0);
				}catch (GNVTelnetException e) {
					if (e.getID().equals("rtTELNET000808")) {
						System.out.println(e.getMessage());
					}else {
						throw e;
					}
				}
			}
		} //end sync mSyncLock
	}

        public void preinitializePool(String epilogTxt) throws GNVException{
        }

	    /**
	     * Sleeps for the tact period, runs keepAlive, and repeats until interrupted; the period is
	     * read on each pass.
	     */
	    class GNVKeepAlive implements Runnable {
			public GNVKeepAlive() {
				//do nothing
			}
			//Telnet keep alive thread
			public void run() {
				while (true){
					try {
						Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
						keepAlive();
					}catch (InterruptedException e) {
						break;
					}
				}//end while(true)
			}
			
		}
		class GNVReleaseToPool implements Runnable {
			private Object mConnection;
			
			public GNVReleaseToPool(Object oConnectionToRelease) {
				mConnection = oConnectionToRelease;
			}
				
			/**
			 * findConnection must run before the handler is cleared, because it matches entries by
			 * that socket.
			 */
			public void run() {
				GNVPooledConnection oPooledConnection = null;
				try {
					oPooledConnection = (GNVPooledConnection)findConnection(mConnection);
					GNVTelnetLogonComponent oLogonComponent = (GNVTelnetLogonComponent)oPooledConnection.getLogonComponent();
					//release object
					((GNVConnectionComponent)mConnection).setConnectionHandler(null);

					//determine if there are specific conditions for releasing connections
					boolean bReleaseConnection = true;
					// A true expression, or no expression, returns the session as free; false
					// drops it from the pool.
					if (isReleaseOnMismatch() && !getReleaseExpression().equals("")) {
						bReleaseConnection = oLogonComponent.evaluateBooleanExpression(getReleaseExpression());
					}
					if (bReleaseConnection) {
						oPooledConnection.setStatus(0);
					} else {
						if (oPooledConnection != null) {
							//disconnect 
							oPooledConnection.disconnect();
							
							//remove from the pool
							removeConnection(oPooledConnection);
						}
						if (!isReleaseOnMismatch()) {
							GNVConnectionManager.getConnectionManager().getConnectionFromPool(mLogonConnection, true);
						}
					}
				}catch (Throwable e) {
					// Any failure, including finding no entry, disconnects and removes the session
					// when one was found.
					if (oPooledConnection != null) {
						oPooledConnection.disconnect();
							//remove from the pool
						removeConnection(oPooledConnection);
					}
				}
			}
		}
}
