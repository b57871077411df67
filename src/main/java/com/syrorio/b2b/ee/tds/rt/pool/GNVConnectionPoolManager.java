/*
 * Keeps a bounded pool of terminal logon sessions for one logon connection definition, and hands
 * them out, takes them back and ages them. Each session sits in mConnections as a wrapper whose
 * status is 0 (free), 1 (held by pool maintenance) or 2 (handed out). getConnectionFromPool takes
 * a free session or logs on a new one, using a locked row from the credential table and the
 * resource-name table. Failed logons wait in a discarded list that counts against capacity until a
 * timer thread frees their rows. A keep-alive thread pings or drops idle sessions, and each
 * returned session is handled on its own thread.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.ee.tds.rt.GNVTdsMessage;
import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GNVConnectionPoolManager implements IGNVListManager, IGNVObjectManager{
	
	/**
	 * The configuration copy built by setLogonConnection; pool size, timeouts, the release
	 * expression and the credential settings are all read from it.
	 */
	GNVConnection3270 mLogonConnection;
	/**
	 * Pooled connection wrappers; scans that test and then change a status do both while
	 * synchronized on this Vector, so no other thread can change the status in between.
	 */
	Vector mConnections;
	long mlCreationTime;
	long mlLastAccesedTime;
	Thread mtKeepAlive;
	Thread mtReleaseDiscarded;
	/**
	 * Credential lock table: each element is a String[] of user id, password and "Locked" or
	 * "Unlocked". It is read and changed only inside methods synchronized on this manager.
	 */
	Vector mUidPwd;
	/**
	 * Resource-name lock table: each element is a String[] of name and lock state, guarded the
	 * same way as mUidPwd. It stays null when no logon component could be created.
	 */
	Vector mResourceNames;
	/**
	 * Wrappers whose logon failed; they count against pool capacity until releaseDiscarded or
	 * resetDiscarded frees them.
	 */
	Vector mvDiscardedConnections = new Vector();
  /**
   * Private monitor used by reFillPool only, so refills run one at a time without blocking the
   * other methods that are synchronized on this manager.
   */
  byte mSyncLock[] = new byte[1];
  
  /**
   * Discard bookkeeping per credential pair, keyed by
   * GNVDiscardedConnectionInfo.buildDiscardInfoKey; an entry is removed when a logon with that
   * pair succeeds.
   */
  Hashtable mhDiscardedConnectionInfo = new Hashtable();

  /**
   * Thread names, which let the pool's background threads be told apart in thread dumps.
   */
  public static String KEEP_ALIVE_THREAD = "XC TDS Keep Alive";
  public static String RELEASE_TO_POOL_THREAD = "XC TDS Release to Pool";
  public static String RELEASE_DISCARDED_CONNECTION = "XC TDS Release Discarded Connection";
  public static String LOG_OFF_DISCARDED_CONNECTION = "XC TDS Logoff Discarded Connection";

	/**
	 * setLogonConnection runs first because both thread bodies read mLogonConnection. The
	 * keep-alive thread always starts, while the discard release thread starts only when both the
	 * discard timeout and the maximum retry count are something other than -1.
	 */
	GNVConnectionPoolManager(GNVConnectionComponent connectionComponent) {
		setLogonConnection(connectionComponent);
		mlCreationTime = System.currentTimeMillis();
		mlLastAccesedTime = mlCreationTime;
		mConnections = new Vector();
		mtKeepAlive = new Thread(new GNVKeepAlive(),KEEP_ALIVE_THREAD);
	    mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
		mtKeepAlive.start();
		
    if (mLogonConnection.getDiscardedTimeout() != -1 &&
        mLogonConnection.getDiscardMaxRetryCount() != -1){
		  mtReleaseDiscarded = new Thread(new GNVReleaseDiscarded(),RELEASE_DISCARDED_CONNECTION);
		  mtReleaseDiscarded.setPriority(Thread.MIN_PRIORITY);
		  mtReleaseDiscarded.start();
    }
		
	}
	
	public Enumeration getObjectList() {
		return mConnections.elements();
	}
	
	/**
	 * Builds a separate Vector of the elements whose getType equals the argument and returns its
	 * enumeration, so later additions to or removals from the pool do not change the result.
	 */
	public Enumeration getObjectListByType(String type) {
        Vector listByType = new Vector();
		Enumeration objectList = getObjectList();
		while (objectList.hasMoreElements()) {
			IGNVObjectManager objectManager = (IGNVObjectManager)objectList.nextElement();
			if (objectManager.getType().equals(type)) {
				listByType.addElement(objectManager);
			}
		}
		return listByType.elements();
	}
	
	public int getObjectCount() {
		return mConnections.size();
	}
	
	/**
	 * Capacity is the configured size; getConnectionFromPool and reFillPool compare it with live
	 * plus discarded connections.
	 */
	public int getListCapacity() {
		return mLogonConnection.getSize();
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
	
	/**
	 * Fills a new Vector under the mConnections lock, so the caller can walk it while the pool
	 * changes.
	 */
	public Vector getBusyObjects() {
		Vector busyList = new Vector();
		GNVPooledConnection busyConnection = null;
		synchronized(mConnections) {
	  	for (int connIndex = 0; connIndex < mConnections.size(); connIndex++) {
	  		busyConnection = (GNVPooledConnection)mConnections.elementAt(connIndex);
	  		// status 2: handed out to a caller
	  		if (busyConnection.getStatus() == 2) {
			busyList.addElement(busyConnection);
	  		}
	  	}
		}
    return busyList;
	}
	
	public Vector getFreeObjects() {
		Vector freeList = new Vector();
		GNVPooledConnection freeConnection = null;
		synchronized(mConnections) {
		  for (int connIndex = 0; connIndex < mConnections.size(); connIndex++) {
		  	freeConnection = (GNVPooledConnection)mConnections.elementAt(connIndex);
		  	// status 0 and 1: not handed out to a caller
		  	if (freeConnection.getStatus() == 0 || 
		  	    freeConnection.getStatus() == 1) {
			  freeList.addElement(freeConnection);
		  	}
		  }
		}
		return freeList;
	}
  
  /**
   * Discarded connections count against capacity in every full-pool check of getConnectionFromPool
   * and reFillPool.
   */
  public int getDiscardedObjectsNum() {
    return mvDiscardedConnections.size();
  }
  
  /**
   * Replacing the info table drops every discard count and timestamp. The drain then removes
   * discarded wrappers from the front, unlocking each one's credential row and resource name,
   * until the list is empty.
   */
  public void resetDiscarded(){
    GNVPooledConnection logOffConnection = null;
       
    mhDiscardedConnectionInfo = new Hashtable();
    
    synchronized (mvDiscardedConnections) {
      while (mvDiscardedConnections.size() > 0){
        logOffConnection = (GNVPooledConnection)mvDiscardedConnections.elementAt(0);
        unLockUidPwd(logOffConnection.getUidPwd());
        unLockResourceName(logOffConnection);
        mvDiscardedConnections.removeElementAt(0);
      }
    }
  }
	
	/**
	 * Logs off and removes only free (status 0) connections, so handed-out connections and ones
	 * held by keepAlive stay. Setting status 1 first keeps getConnection from handing out a
	 * connection that is being closed.
	 */
	public void cleanUp() {
		GNVPooledConnection freeConnection = null;
		GNVLogonComponent3270 logonComponent = null;
    
		synchronized(mConnections) {
		  for (int connIndex = 0; connIndex < mConnections.size(); connIndex++) {
		  	 freeConnection = (GNVPooledConnection)mConnections.elementAt(connIndex);
		  	 if (freeConnection.getStatus() == 0) {
		  	 	freeConnection.setStatus(1);	
		  	    logonComponent = (GNVLogonComponent3270)freeConnection.getLogonComponent();
			        // A failed logoff is ignored, so the connection is still disconnected and
			        // removed.
			        try {
		  	          logonComponent.executeLogoff();
			        } catch (GNVException e) {
		  	        }
		  	        freeConnection.disconnect();
			        removeConnection(freeConnection);
			        // removeConnection shifts later elements down by one, so the index steps back
			        // to visit the element that moved into this slot. For example, after index 0
			        // of three is removed, the old index 1 is checked next as index 0.
			        connIndex--;
		  	 }
		  }
		}
    
    //Also releases the credentials and resource names held by discarded connections.
    resetDiscarded();
	}

	/**
	 * Checks free connections one at a time. Each pass of the outer loop picks one under the
	 * mConnections lock and marks it status 1. The slow host work then happens outside the lock,
	 * so getConnection is not blocked meanwhile.
	 */
	public void keepAlive() {
		GNVPooledConnection freeConnection = null;
		GNVLogonComponent3270 logonComponent = null;
		boolean bReleaseToPool = true;
		// only connections locked before this pass started are checked
		long freeConnectionLockedAt = System.currentTimeMillis();
		boolean lastIteration = false;
		while (!lastIteration) {
			synchronized(mConnections) {
				int connIndex = 0;
				for (connIndex = 0; connIndex < mConnections.size(); connIndex++) {
					freeConnection = (GNVPooledConnection)mConnections.elementAt(connIndex);
					if (freeConnection.getStatus() == 0 &&
					    freeConnection.getLockedAt() < freeConnectionLockedAt) {
						freeConnection.setStatus(1);
						// Stamping the connection with a time at or after the start of the call
						// keeps later scans in this call from picking it again. For example, with
						// three free connections the loop runs three checks, and the fourth scan
						// finds none and ends the call.
						freeConnection.setLockedAt(System.currentTimeMillis());
						break;
					}
					freeConnection = null;
				}
				// Only a scan that runs past the last element without a break ends the call. A
				// break on the last element leaves connIndex one short of the size, so one more
				// scan follows.
				if (connIndex == mConnections.size()) {
					lastIteration = true;
				}
			}
			if (freeConnection != null) {
				long checkTime = System.currentTimeMillis();
				logonComponent = (GNVLogonComponent3270)freeConnection.getLogonComponent();
				bReleaseToPool = true;
			  	try {
			  		// When release on mismatch is set and the expression is not empty, the
			  		// session's current screen must satisfy that expression; an evaluation error
			  		// counts as a mismatch.
			  		if (isReleaseOnMismatch() &&
			  		    !getReleaseExpression().equals("")) {
				  		bReleaseToPool = logonComponent.evaluateBooleanExpression(getReleaseExpression());
					}
				} catch (GNVException e){
					bReleaseToPool = false;
				}
				// A matching session that has been idle for less than the release connection time
				// gets a keep-alive; that time is compared directly with a millisecond difference.
				// For example, with a release time of 600000 and 700000 ms idle, the session is
				// logged off and removed instead.
				if (bReleaseToPool &&
				    ((checkTime - freeConnection.getLastAccesedTime()) < mLogonConnection.getReleaseConnectionTime())) {
		  	    	try {
			  	         logonComponent.executeKeepalive();
			        } catch (GNVException e){
			        		 freeConnection.disconnect();
					         removeConnection(freeConnection);
			        }
				} else {
			        // A mismatching session is not logged off, only disconnected and removed,
			        // since its screen is not the expected one.
			        try {
				  		if (bReleaseToPool) {
			  	          logonComponent.executeLogoff();
				  		}
			        } catch (GNVException e) {
		  	        }
		  	        freeConnection.disconnect();
			        removeConnection(freeConnection);
				}
				freeConnection.setStatus(0);
      }
    }
  }
  
  /**
   * For each credential pair that is not finally discarded and whose row is still marked locked,
   * frees one discarded connection once the discard timeout, given in minutes, has passed. For
   * example, a timeout of 5 frees it once more than 300000 ms have passed since its last discard.
   * The pair is then marked unlocked in its info, so the same discard is not freed twice.
   */
  public void releaseDiscarded() {
    
    synchronized (mhDiscardedConnectionInfo) {
      
      Enumeration discardedConnectionInfo = mhDiscardedConnectionInfo.elements();
      GNVDiscardedConnectionInfo discardedConnectionInfoCur = null;
      
      while (discardedConnectionInfo.hasMoreElements()){
        discardedConnectionInfoCur = (GNVDiscardedConnectionInfo)discardedConnectionInfo.nextElement();
        
        if (!discardedConnectionInfoCur.isFinalDiscard() &&
            discardedConnectionInfoCur.isUidPwdLocked() &&
            ((System.currentTimeMillis() - discardedConnectionInfoCur.getLastDiscardedTimestamp()) >
             mLogonConnection.getDiscardedTimeout()*60000)){
          removeDiscardedConnection(discardedConnectionInfoCur.getUidPwd());
          discardedConnectionInfoCur.setUidPwdLocked(false);
        }
      }
    }
  }
  
  /**
   * Removes only the first discarded wrapper whose user id and password equal the given pair, and
   * unlocks its credential row and resource name. The break stops the scan once the removal has
   * shifted the indexes. A null pair matches a wrapper that carries no credentials.
   */
  private void removeDiscardedConnection(String[] uidPwdFromDiscardedConnectionToFree){
    GNVPooledConnection connToFree = null;
    String uidPwd[] = null;
    
    synchronized (mvDiscardedConnections){
      for (int i = 0; i < mvDiscardedConnections.size(); i++){
        connToFree = (GNVPooledConnection)mvDiscardedConnections.elementAt(i);
        uidPwd = connToFree.getUidPwd();
        
        if ((uidPwdFromDiscardedConnectionToFree == null &&
             uidPwd == null) ||
            (uidPwdFromDiscardedConnectionToFree[1].equals(uidPwd[1]) &&
             uidPwdFromDiscardedConnectionToFree[0].equals(uidPwd[0]))){
          mvDiscardedConnections.removeElementAt(i);
          unLockUidPwd(connToFree.getUidPwd());
          unLockResourceName(connToFree);
          break;
        }
      }
    }
  }
	
	public String getName() {
		if (mLogonConnection != null) {
			return mLogonConnection.getFullConnectionName();
		}
		return "";
	}
	
	public String getType() {
		if (mLogonConnection != null) {
			return mLogonConnection.getConnectionType();
		}
		return "";
	}
	
	public long getCreationTime() {
		return mlCreationTime;
	}
	
	/**
	 * Any handed-out connection counts as an access at the time of the call, so a pool with busy
	 * connections always reports the current time.
	 */
	public long getLastAccesedTime() {
    if (getBusyObjects().size() > 0) {
      mlLastAccesedTime = System.currentTimeMillis();
    }
		return mlLastAccesedTime;
	}
	
	/**
	 * True whenever the pool holds any connection, free or handed out.
	 */
	public boolean isBusy() {
		if (getObjectCount() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the first free connection and marks it handed out while holding the mConnections lock,
	 * so two callers cannot receive the same one. Returns null when none is free.
	 */
	public Object getConnection() {
		GNVPooledConnection freeConnection = null;
    	synchronized(mConnections){
      	  for(int connIndex = 0; connIndex < mConnections.size(); connIndex++){
            	freeConnection = 
                (GNVPooledConnection)mConnections.elementAt(connIndex);
			if (freeConnection.getStatus() == 0){
				  freeConnection.setStatus(2);
				  return freeConnection;
			}
		  }
		}
		return null;
	}
	
	/**
	 * Synchronized on this manager, like the lock and unlock methods, so rebuilding the tables
	 * never interleaves with a lock or unlock. It can be called again on a running pool, and
	 * existing rows keep their lock state.
	 */
	public synchronized void setLogonConnection(GNVConnectionComponent connectionComponent){
    	mLogonConnection = new GNVConnection3270(connectionComponent.getGNVXObjectFactory(),
                   connectionComponent);
      	Hashtable uidPwd = mLogonConnection.getUidPwd();
      	GNVLogonComponent3270 logonComponent = null;
      
      	try{
      	  // Any connection type other than "3270 Logon Connection" gets the 5250 logon script.
      	  // Creation errors are swallowed, which leaves logonComponent null.
      	  String logonType = "3270logon";
          String connType = mLogonConnection.getConnectionType();
      	  if (connType.equals("3270 Logon Connection")){
      	  	logonType = "3270logon";
      	  }
      	  else{
      	    logonType = "5250logon";
      	  }
      	  String connVia = mLogonConnection.getConnectVia();
          if (connVia != null && connVia.length() > 0){
		    logonComponent = (GNVLogonComponent3270)mLogonConnection.getGNVXObjectFactory().createXObjectByName(logonType,connVia);
          }
      	}
      	catch (Throwable t){
    	}
      
      	// Each value of the configured table is a Vector holding the user id at index 0 and the
      	// password at index 1; every new row starts unlocked.
      	if (uidPwd != null){
        	Enumeration uidPwdKeys = uidPwd.keys();
          
        	if (mUidPwd == null){
          		mUidPwd = new Vector();
          		while (uidPwdKeys.hasMoreElements()){
					Vector uidPwdProvidedByKey = (Vector)uidPwd.get((String)uidPwdKeys.nextElement());
            		String uid = (String)uidPwdProvidedByKey.elementAt(0);
            		String pwd = (String)uidPwdProvidedByKey.elementAt(1);
            		mUidPwd.addElement(new String[]{uid,pwd,"Unlocked"});
          		}
        	}
        	else{
          		Vector newUidPwd = new Vector();
          		while (uidPwdKeys.hasMoreElements()){
            		Vector uidPwdProvidedByKey = (Vector)uidPwd.get((String)uidPwdKeys.nextElement());
            		String uid = (String)uidPwdProvidedByKey.elementAt(0);
            		String pwd = (String)uidPwdProvidedByKey.elementAt(1);
            		newUidPwd.addElement(new String[]{uid,pwd,"Unlocked"});
          		}
          		// keep the lock state of credentials that were already known
          		for (int i = 0; i < newUidPwd.size(); i++){
            		String[] newUidPwdVal = (String[])newUidPwd.elementAt(i);
            		for (int j = 0; j < mUidPwd.size(); j++){
              			String[] status = (String[])mUidPwd.elementAt(j);
              			// A match needs both the user id and the password to be equal. Pairs that
              			// are no longer configured are dropped along with their lock state.
              			if (newUidPwdVal[0].equals(status[0]) &&
                  			newUidPwdVal[1].equals(status[1])){
                				newUidPwdVal[2] = (String)status[2];
                				break;
              			}
            		}
          		}
          		mUidPwd = newUidPwd;
        	}
      	}
      	else{
        	if (mUidPwd == null){
          		mUidPwd = new Vector();
        	}
      	}
      
      	// Pads the table up to the pool size with copies of the script's USERID and PASSWORD, or
      	// with empty strings when there is no logon component or evaluation fails. For example,
      	// size 5 with 2 configured pairs adds 3 identical rows, each of which is locked on its
      	// own.
      	if (mUidPwd.size() < mLogonConnection.getSize()){
        	String uid = "";
        	String pwd = "";
        	try{
        		if (logonComponent != null) {
            	  // The script values are read either from the Rhino scope or from the component's
            	  // own evaluator, depending on GNVXObject.evaluateViaRhino; the same choice is
            	  // made wherever the script is read.
            	  if (GNVXObject.evaluateViaRhino()) {
                	uid = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "USERID");
                	pwd = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "PASSWORD");
            	  }
        		  else {
        			  uid = (String)logonComponent.getEvaluator().eval("USERID");
        			  pwd = (String)logonComponent.getEvaluator().eval("PASSWORD");
        		  }
        		}
        	}
        	catch (Throwable t){
    		}
    		
        	while (mUidPwd.size() < mLogonConnection.getSize()){
          		mUidPwd.addElement(new String[]{uid,pwd, "Unlocked"});
        	}
      	}
      	
      	// Without a logon component the resource-name table is not built, so mResourceNames stays
      	// as it was, possibly null.
      	if (logonComponent == null){
        	return;
      	}
      	
      	Hashtable resourceNames = mLogonConnection.getResourceNames();
      
      	if (resourceNames != null){
			Enumeration resourceNamesKeys = resourceNames.keys();
        	if (mResourceNames == null){
          		mResourceNames = new Vector();
          		while (resourceNamesKeys.hasMoreElements()){
            		String key = (String)resourceNamesKeys.nextElement();
            		String resourceName = (String)resourceNames.get(key);
            		mResourceNames.addElement(new String[]{resourceName, "Unlocked"});
          		}
        	}
        	else{
          		Vector newResourceNames = new Vector();
          		while (resourceNamesKeys.hasMoreElements()){
            		String key = (String)resourceNamesKeys.nextElement();
            		String resourceName = (String)resourceNames.get(key);
            		newResourceNames.addElement(new String[]{resourceName, "Unlocked"});
          		}
          		// keep the lock state of resource names that were already known
          		for (int i = 0; i < newResourceNames.size(); i++){
            		String[] newResourceNamesVal = (String[])newResourceNames.elementAt(i);
            		for (int j = 0; j < mResourceNames.size(); j++){
              			String[] status = (String[])mResourceNames.elementAt(j);
              			// Resource names match by name alone.
              			if (newResourceNamesVal[0].equals(status[0])){
                				newResourceNamesVal[1] = (String)status[1];
                				break;
              			}
            		}
          		}
          		mResourceNames = newResourceNames;
        	}
      	}
      	else{
        	if (mResourceNames == null){
          		mResourceNames = new Vector();
        	}
      	}
      
      	// Pads the same way with the script's RESOURCENAME. For example, size 4 with one
      	// configured name adds 3 rows holding the script value.
      	if (mResourceNames.size() < mLogonConnection.getSize()){
        	String resourceName = "";
        	try{
        	  if (logonComponent != null) {
        	  	if (GNVXObject.evaluateViaRhino()) {
        	      resourceName = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "RESOURCENAME");
        	  	}
        	  	else {
        	      resourceName = (String)logonComponent.getEvaluator().eval("RESOURCENAME");
        	  	}
        	  }
        	}
        	catch (Throwable t){
        	  resourceName = "";
      		}
        	while (mResourceNames.size() < mLogonConnection.getSize()){
          		mResourceNames.addElement(new String[]{resourceName, "Unlocked"});
        	}
      	}
    }
	
	/**
	 * No pool lock is taken here; Vector methods synchronize on the Vector itself, which is the
	 * same monitor the scans use.
	 */
	public void addConnection(Object connectionObject){
    	mlLastAccesedTime = System.currentTimeMillis();
		mConnections.addElement(connectionObject);
	}
	
	/**
	 * Accepts either the wrapper itself or the raw session object; a raw object is matched by
	 * equals against each wrapper's connection object. Removal also unlocks the credential row and
	 * resource name, freeing them for the next logon. Returns the removed wrapper, or null.
	 */
	public Object removeConnection(Object connectionObject){
    	mlLastAccesedTime = System.currentTimeMillis();
		GNVPooledConnection connection = null;
    	synchronized(mConnections){
		  	if(connectionObject instanceof GNVPooledConnection){
		  		mConnections.removeElement(connectionObject);
                unLockUidPwd(((GNVPooledConnection)connectionObject).getUidPwd());
                unLockResourceName((GNVPooledConnection)connectionObject);
		  		return connectionObject;
		  	}
		  	else{
			  	for (int connIndex = 0; connIndex < mConnections.size(); connIndex++){
                	connection = 
                    (GNVPooledConnection)mConnections.elementAt(connIndex);
                	if (connectionObject.equals(connection.getConnectionObject())){
			  			mConnections.removeElementAt(connIndex);
                  		unLockUidPwd(connection.getUidPwd());
                  		unLockResourceName(connection);
			  			return connection;
			  		}
			  	}
		  	}
		}
        return null;
	}
	
	/**
	 * Maps a raw session object to its wrapper, or null when nothing matches. When given a
	 * wrapper, it returns the argument itself once it is found in the pool.
	 */
	public Object findConnection(Object connectionObject){
		GNVPooledConnection connectionExtWrapper = null;
    	synchronized(mConnections){
      	  if(!(connectionObject instanceof GNVPooledConnection)){
		    for (int connIndex = 0; connIndex < mConnections.size(); connIndex++){
                connectionExtWrapper = (GNVPooledConnection)mConnections.elementAt(connIndex);
			    if (connectionObject.equals(connectionExtWrapper.getConnectionObject())){
			  		return connectionExtWrapper = (GNVPooledConnection)mConnections.elementAt(connIndex);
			  	}
		    }
    	  }
		  else{
		  	connectionExtWrapper = 
		  	  (GNVPooledConnection)mConnections.elementAt(mConnections.indexOf(connectionObject));
		  	if (connectionExtWrapper != null){
			  	return connectionObject;
		  	}
		  }
		}
        return null;
	}
	
	/**
	 * Returns at once; the session is checked and put back by a GNVReleaseToPool thread running at
	 * maximum priority.
	 */
	public void releaseToPool(Object connectionObject) {
    	Thread tReleaseToPool = new Thread(new GNVReleaseToPool(connectionObject),RELEASE_TO_POOL_THREAD);
    	tReleaseToPool.setPriority(Thread.MAX_PRIORITY);
    	tReleaseToPool.start();
	}
	
	/**
	 * Locks the first unlocked row and returns a new array with its user id and password, so
	 * callers may overwrite the returned values without touching the table. Returns null when no
	 * row is unlocked or no table exists.
	 */
	private synchronized String[] lockUidPwd(){
    	String[] uidPwd = new String[]{new String(""), new String("")};
    	String[] uidPwdLockData = null;
      
    	if (mUidPwd != null){
      		for (int i = 0; i < mUidPwd.size(); i++){
        		uidPwdLockData = (String[])mUidPwd.elementAt(i);
        		if (uidPwdLockData[2].equals("Unlocked")){
          			uidPwd[0] = uidPwdLockData[0];
          			uidPwd[1] = uidPwdLockData[1];
          			uidPwdLockData[2] = "Locked";
          			return uidPwd;
        		}
      		}
    	}
    	else{
      	  return null;
    	}
    
    	return null;
  	}
    
  	/**
  	 * Unlocks only the first locked row with an equal user id and password. With padded duplicate
  	 * rows, each call frees exactly one, so three locked copies need three calls.
  	 */
  	private synchronized void unLockUidPwd(String[] uidPwdToUnLock){
    	if (uidPwdToUnLock == null)
      		return;
    
    	if (mUidPwd == null)
      		return;
    
      	for (int i = 0; i < mUidPwd.size(); i++){
        	String[] uidPwdLockData = (String[])mUidPwd.elementAt(i);
        	if (uidPwdLockData[0].equals(uidPwdToUnLock[0]) &&
          		uidPwdLockData[1].equals(uidPwdToUnLock[1]) &&
		  		uidPwdLockData[2].equals("Locked")){
          		uidPwdLockData[2] = "Unlocked";
          		break;
        	} 
      	}
  	}
    
  	/**
  	 * Works like lockUidPwd for resource names, but returns the name string itself.
  	 */
  	private synchronized String lockResourceName(){
    	String resourceNameLockData[] = null;
    
    	if (mResourceNames != null){
      		for (int i = 0; i < mResourceNames.size(); i++){
        		resourceNameLockData = (String[])mResourceNames.elementAt(i);
        		if (resourceNameLockData[1].equals("Unlocked")){
          			String resourceName = resourceNameLockData[0];
          			resourceNameLockData[1] = "Locked";
          			return resourceName;
        		}
      		}
    	}
    	else{
      	  return null;
    	}
    
    	return null;
  	}
    
  	private synchronized void unLockResourceName(String resourceNameToUnLock){
    	if (resourceNameToUnLock == null)
      		return;
    
    	if (mResourceNames == null)
      		return;
    
      	for (int i = 0; i < mResourceNames.size(); i++){
        	String[] resourceNameLockData = (String[])mResourceNames.elementAt(i);
        	if (resourceNameLockData[0].equals(resourceNameToUnLock) &&
		  		resourceNameLockData[1].equals("Locked")){
        		resourceNameLockData[1] = "Unlocked";
        		break;
        	}
      	}
  	}
    
  	/**
  	 * Clearing the wrapper's name after unlocking means a later removal of the same wrapper does
  	 * not unlock a second row with the same name.
  	 */
  	private void unLockResourceName(GNVPooledConnection pooledConnectionToUnlock){
    	if (pooledConnectionToUnlock.getResourceName() != null){
      		unLockResourceName(pooledConnectionToUnlock.getResourceName());
      		pooledConnectionToUnlock.setResourceName(null);
    	}
  	}
  
  	/**
  	 * Gets or creates the entry under the table's monitor, so two threads cannot create two
  	 * entries for one key.
  	 */
  	private GNVDiscardedConnectionInfo getDiscardedConnectionInfo(String[] uidPwd){
    	GNVDiscardedConnectionInfo discardedConnectionInfo;
    	String discardInfoKey = GNVDiscardedConnectionInfo.buildDiscardInfoKey(uidPwd);
      
    	synchronized(mhDiscardedConnectionInfo){
      		discardedConnectionInfo = (GNVDiscardedConnectionInfo)mhDiscardedConnectionInfo.get(discardInfoKey);
      
	      	if (discardedConnectionInfo == null){
	        	discardedConnectionInfo = new GNVDiscardedConnectionInfo(uidPwd);
	        	mhDiscardedConnectionInfo.put(discardInfoKey, discardedConnectionInfo);
	      	}
    	}
    	return discardedConnectionInfo;
  	}
  
  	/**
  	 * Passes the configured maximum retry count to the info object along with the increment.
  	 */
  	private void incrementDiscardedConnectionCount(String[] uidPwd){
    	GNVDiscardedConnectionInfo discardedConnectionInfo = getDiscardedConnectionInfo(uidPwd);
    	discardedConnectionInfo.incrementDiscardedConnectionCount(mLogonConnection.getDiscardMaxRetryCount());
  	}
    
	/**
	 * Hands out a connection when bReference is false. When bReference is true, as reFillPool uses
	 * it, it creates a connection that stays in the pool instead of being marked handed out. Both
	 * phases share one deadline of entry-wait milliseconds, counted from entry.
	 */
	public Object getConnectionFromPool(GNVConnectionComponent connectionComponent, boolean bReference) throws GNVTdsException{
        Object connectionObj = null;
		
	    	String userId = "";
	    	String password = "";
	    	String resourceName = "";
      
			long entryWait = System.currentTimeMillis();
    		long curTime;
			if (bReference == false){
      			connectionObj = getConnection();
            	// Waits only when no connection is free and live plus discarded connections
            	// already fill the capacity.
            	if (connectionObj == null && getObjectCount()+
                  	getDiscardedObjectsNum() == getListCapacity()){
            		long waitTime = mLogonConnection.getEntryWait();
    				do{
				    	curTime = System.currentTimeMillis();
              			if ((curTime - entryWait) > waitTime){
              				break;
              			}
              			try {
			  				// Polls in twentieths of the entry wait; for example, 10000 ms gives a
			  				// 500 ms sleep and about 20 attempts before giving up.
			  				Thread.sleep(waitTime / 20);
              			} catch (InterruptedException e) {}
              			connectionObj = getConnection();
            		} while (connectionObj == null);
            		if (connectionObj == null){
              			// Message 904 reports a pool filled partly by discarded connections; 901
              			// reports a pool full of live ones.
              			if (getDiscardedObjectsNum() > 0){
                			throw new GNVTdsException("rtTds_000904",new Object[]{getName(),
                                 	      Integer.toString(getObjectCount()),
                                   	      Integer.toString(getDiscardedObjectsNum())});
              			}
              			else{
                  			throw new GNVTdsException("rtTds_000901",new Object[]{getName(),
                                 	      Integer.toString(getObjectCount())});
              			}
            		}
          		}  
			}

			if (connectionObj == null){
    			boolean filledPoolViaGetConnection = false;
				String connectionType = connectionComponent.getConnectionType();
        		try{
          			String logonType = "";
          			if(connectionType.equals("3270 Logon Connection")){
          			  	logonType = "3270logon";
          			}
          			else{
          			  	logonType = "5250logon";
          			}
			  
                	// Builds a fresh logon script component for this call from the component's
                	// factory and connect-via setting; a null result is reported as 902.
                	GNVLogonComponent3270 logonComponent = 
                        (GNVLogonComponent3270)connectionComponent.getGNVXObjectFactory().createXObjectByName(logonType,
                                                                   ((GNVConnection3270)connectionComponent).getConnectVia());
          			if (logonComponent == null){
            			throw new GNVTdsException("rtTds_000902",new Object[]{getName()});
          			}
			
					connectionObj = null;
          			String[] usedUidPwd = null;
          			String usedResourceName = null;
          			GNVPooledConnection poolConnection = null;
					boolean bConnected = false;
					boolean bLogonFailed = false;
    				long waitTime = mLogonConnection.getEntryWait();

					// Each pass either takes a connection freed meanwhile, when the pool is full,
					// or tries a new logon. continue jumps to the loop test, so a full pool is
					// polled again without sleeping until a connection frees up or the deadline
					// passes.
					do{
				    	curTime = System.currentTimeMillis();
              			if ((curTime - entryWait) > waitTime)
                			break;
          				if (getObjectCount()+
                  			getDiscardedObjectsNum() == getListCapacity()){
						  	connectionObj = getConnection();
							if (connectionObj != null){
								filledPoolViaGetConnection = true;
								bConnected = true;
							}
						  	continue;
          				}
          				// The resource name locked here may be null when there is no table or no
          				// unlocked row.
          				usedUidPwd = lockUidPwd();
          				usedResourceName = lockResourceName();
          				// No unlocked credentials: waits one poll step and tries again. The
          				// resource name locked just above is unlocked first.
          				if (usedUidPwd == null){
              				unLockResourceName(usedResourceName);
              				try {
				  				Thread.sleep(waitTime / 20);
          	    			} catch (InterruptedException e) {}
	      					continue;
          				}
          			
          				// Without override, the script's USERID and PASSWORD replace the locked
          				// pair in the wrapper. The table row locked under the original pair is unlocked first.
          				if (!isOverrideUidPwd()){
                			try{
                  				if (GNVXObject.evaluateViaRhino()) {
                    				userId = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "USERID");
                    				password = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "PASSWORD");
                  				}
                    			else {
                     				userId = (String)logonComponent.getEvaluator().eval("USERID");
                    				password = (String)logonComponent.getEvaluator().eval("PASSWORD");
                  				}
	            			} catch (Throwable t){
        	    		    	userId = "";
    	              			password = "";
		            		}
                			unLockUidPwd(usedUidPwd);
                			usedUidPwd[0] = userId;
                			usedUidPwd[1] = password;
          				}
	          
                		// When resource names are not pooled, the locked name is given back and
                		// the script's RESOURCENAME is used instead. Otherwise the locked name
                		// stays with the connection and is unlocked when the connection is
                		// removed.
                		if (!mLogonConnection.isPoolResourceNames()){
                			unLockResourceName(usedResourceName);
                			try{
                			  	if (GNVXObject.evaluateViaRhino()) {
                	  		    	resourceName = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "RESOURCENAME");
                			  	}
                			  	else {
                	  		    	resourceName = (String)logonComponent.getEvaluator().eval("RESOURCENAME");
                			  	}
                			} catch (Throwable t){
    	              			resourceName = "";
        	        		}
                		}
                		else{
                  			resourceName = usedResourceName;
                		}
	          
            	    	poolConnection = new GNVPooledConnection(null,logonComponent,usedUidPwd,resourceName);
                    	try{
							// With sequential connection set, the logon runs while holding this
							// manager's monitor. Only one such logon runs at a time, and the
							// synchronized lock and unlock methods wait until it ends.
							if (mLogonConnection.isSequentialConnection()){
								synchronized(this) {
									connectionObj = logonComponent.executeLogon();
								}
							}
							else{
								connectionObj = logonComponent.executeLogon();		
							}
                      		// A successful logon clears the discard info of its pair, which resets
                      		// that pair's count.
                      		if (connectionObj != null){
                        		mhDiscardedConnectionInfo.remove(
                          			GNVDiscardedConnectionInfo.buildDiscardInfoKey(usedUidPwd));
								bConnected = true;
                      		}
                    	}
                    	catch (Throwable t){
                      		// The failed wrapper keeps its credential row and resource name locked
                      		// and counts against capacity until releaseDiscarded or resetDiscarded
                      		// frees it. Meanwhile, a low-priority thread logs it off and counts
                      		// the failure.
                      		mvDiscardedConnections.addElement(poolConnection);
							Thread tLogOffDiscarded = new Thread(new GNVLogOffDiscarded(poolConnection,usedUidPwd),LOG_OFF_DISCARDED_CONNECTION);
							tLogOffDiscarded.setPriority(Thread.MIN_PRIORITY);
							tLogOffDiscarded.start();
                      		GNVBaseMessage infoMsg = null;
                      		// The user id shown in the messages falls back first to the script
                      		// value and then to a fixed label.
                      		String uid = "from core connection";
                      		if (usedUidPwd != null){
                      			uid = usedUidPwd[0];
                      		} else if (logonComponent != null) {
	                      		try{
                      				if (GNVXObject.evaluateViaRhino()) {
                      					uid = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(), "USERID");
                      				}
                      				else {
                      					uid = (String)logonComponent.getEvaluator().eval("USERID");
                      				}
	                    		}
    	                		catch (Throwable t1){
        	                		uid = "from core connection";
            	            	}
                      		}
                    		infoMsg = new GNVTdsMessage("rtTds_000905",
                             new Object[]{getName(),uid});
                      
                      		// Both messages go to standard output; the exception's own message is
                      		// added only when it is not empty.
                      		System.out.println(infoMsg.getText());
                      		String innerExceptionMsg = t.getMessage();
                      		if( innerExceptionMsg != null && !innerExceptionMsg.equals("")){
	                        	infoMsg = new GNVTdsMessage("rtTds_000908"
    	                                                   ,new Object[]{innerExceptionMsg});
        	                	System.out.println(infoMsg.getText());
            	    	  	}
                      		connectionObj = null;
							// The failed logon component is marked for replacement only when room
							// is left. When the failure filled the pool, the next pass waits for a
							// free connection instead.
							if (getObjectCount()+
                  				getDiscardedObjectsNum() < getListCapacity()){
								bLogonFailed = true;
								bConnected = false;
            				}
                    	}
		
						// a failed logon component is replaced by a fresh one
						if (bLogonFailed && getObjectCount()+
                  			getDiscardedObjectsNum() < getListCapacity()){
                			logonComponent = (GNVLogonComponent3270)connectionComponent.getGNVXObjectFactory().createXObjectByName(logonType,((GNVConnection3270)connectionComponent).getConnectVia());
							bLogonFailed = false;
						}
					} while (!bConnected);
          			// Reached only after the deadline has passed. A full pool reports 904 or 901,
          			// while a pool with room left but no successful logon reports 906, which
          			// reFillPool treats as non-fatal.
          			if (connectionObj == null){
            			if (getObjectCount()+
                  			getDiscardedObjectsNum() == getListCapacity()){
              				if (getDiscardedObjectsNum() > 0){
                				throw new GNVTdsException("rtTds_000904",new Object[]{getName(),
                          	              	    Integer.toString(getObjectCount()),
                                                Integer.toString(getDiscardedObjectsNum())});
              				}
              				else{
                  				throw new GNVTdsException("rtTds_000901",new Object[]{getName(),
                            	          Integer.toString(getObjectCount())});
              				}
            			}
            			else{
              				throw new GNVTdsException("rtTds_000906",new Object[]{getName()});
            			}
          			}
			      	else if(filledPoolViaGetConnection == false){
			        	poolConnection.setConnectionObject(connectionObj);
		          	}
			
					// A new connection gets its type, is marked handed out unless bReference is
					// set, is added to the pool and is returned as its wrapper.
					if (connectionObj != null && !filledPoolViaGetConnection){
            			poolConnection.setType(connectionComponent.getConnectionType());
            			if (!bReference){
            				poolConnection.setStatus(2);      
			      		}
			      		addConnection(poolConnection);
            			connectionObj = poolConnection;
			    	}
        		}
        		catch(GNVException g){
			        // Any other GNVException from the script is wrapped as 902 with the original
			        // as its cause; pool exceptions pass through unchanged.
			        if (!(g instanceof GNVTdsException)){
            			throw new GNVTdsException("rtTds_000902",new Object[]{this.getName()},g);
			        }
			        else{
            			throw ((GNVTdsException)g);
			        }
        		}
			}
	
			if (!(connectionObj instanceof GNVPooledConnection)){
			      connectionObj = findConnection(connectionObj);
			}
				return connectionObj;
  	}
	
	public void preinitializePool(String connectionName) throws GNVException {
	}
	
	/**
	 * Creates connections with bReference true until live plus discarded connections reach
	 * capacity, setting each one free (status 0). mSyncLock serializes concurrent refills. A 906
	 * timeout is printed and the loop tries again, while any other pool error ends the refill.
	 */
	public void reFillPool() throws GNVException {
		
		synchronized(mSyncLock) {
			
			GNVPooledConnection poolConnection = null;
			while (getObjectCount() + 
					            getDiscardedObjectsNum() < getListCapacity()) {
				poolConnection = null;
				try {
					poolConnection = (GNVPooledConnection)getConnectionFromPool(mLogonConnection, true);
				} catch (GNVTdsException e){
					if (e.getID() != null &&
					    e.getID().equals("rtTds_000906")){
						System.out.println(e.getMessage());
					}
					else
					  throw e;
				}
				if (poolConnection != null) {
    				poolConnection.setStatus(0);
  				}
			}
		}
	}
  
  /**
   * Logs off one discarded connection on its own thread. The finally block disconnects it and
   * counts the failure even when the logoff fails.
   */
  class GNVLogOffDiscarded implements Runnable{
    
    private GNVPooledConnection mPooledConnection;
    private String[] msUidPwdDiscarded;
    
    public GNVLogOffDiscarded(GNVPooledConnection pooledConnection, String[] uidPwd){
      mPooledConnection = pooledConnection;
      msUidPwdDiscarded = uidPwd;
    }
    
    public void run(){
          GNVLogonComponent3270 logonComponent = 
                         (GNVLogonComponent3270)mPooledConnection.getLogonComponent();
          try{
                       logonComponent.executeLogoff();
                       return;
          }
          catch (GNVException e){
                       return;
          }
      finally {
        mPooledConnection.disconnect();
        // counts this failed logon towards the maximum discard retry count
        incrementDiscardedConnectionCount(msUidPwdDiscarded);           
      }
    }
  }
  
	/**
	 * Runs releaseDiscarded at intervals of half the discard timeout. For example, a timeout of 10
	 * minutes gives a 300000 ms sleep against the 600000 ms age that releaseDiscarded requires, so
	 * a connection is freed at most about five minutes late. An interrupt ends the thread.
	 */
	class GNVReleaseDiscarded implements Runnable{
		public GNVReleaseDiscarded(){}
		
		public void run(){
    		try {
      			int i = 0;
      			while (true){
            		Thread.sleep(mLogonConnection.getDiscardedTimeout()*30000);
            		releaseDiscarded();
      			}
    		} catch (InterruptedException e){}
		}
	}
	
	/**
	 * Sleeps for the keep-alive tact period, in milliseconds as Thread.sleep takes, then runs one
	 * keepAlive pass, so the first check comes only after a full period. An interrupt ends the
	 * thread.
	 */
	class GNVKeepAlive implements Runnable{
		public GNVKeepAlive(){}
		
		public void run() {
    		try {
      			while (true){
        			Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
        			keepAlive();
      			}
    		} catch (InterruptedException e){}
		}
	}
  
	/**
	 * Puts a returned session back. Its wrapper's logon component is bound again to the session's
	 * screen document and terminal, the next screen is read and the display is updated. The
	 * release expression then decides whether the session is freed (status 0) or logged off,
	 * disconnected and removed.
	 */
	class GNVReleaseToPool implements Runnable{
		private Object mConnection;
      
		public GNVReleaseToPool(Object connectionObject){
	  		mConnection = connectionObject;
		}
      
		public void run(){
		  		 GNVPooledConnection poolConnection = null;
    	  		 GNVLogonComponent3270 logonComponent = null;
      	  		 try {
        	  		poolConnection = (GNVPooledConnection)findConnection(mConnection);
        	  		logonComponent = (GNVLogonComponent3270)poolConnection.getLogonComponent();
                	// Each of the three session kinds is bound the same way; any other type skips
                	// the binding and goes straight to the release check.
                	if(mConnection instanceof GNVTn3270){
              	  		logonComponent.setXMLScreenDocument(((GNVTn3270)mConnection).getXMLScreenDocument());
              	  		((GNVTn3270)mConnection).setContext(logonComponent);
              	  		((GNVTn3270)mConnection).setTerminalListener(logonComponent.getConnection3270());
              	  		logonComponent.getNextScreen();
              	  		((GNVTn3270)mConnection).displayUpdate();
                	}
                	else if(mConnection instanceof GNVEPIConnection3270){
	                    logonComponent.setXMLScreenDocument(((GNVEPIConnection3270)mConnection).getXMLScreenDocument());
	                    ((GNVEPIConnection3270)mConnection).setContext(logonComponent);
						((GNVEPIConnection3270)mConnection).setConnection(logonComponent.getConnection3270());
                    	logonComponent.getNextScreen();
          	          	((GNVEPIConnection3270)mConnection).displayUpdate();
                	}
                	else if(mConnection instanceof GNVTn5250){
                  		logonComponent.setXMLScreenDocument(((GNVTn5250)mConnection).getXMLScreenDocument());
                  		((GNVTn5250)mConnection).setContext(logonComponent);
                  		((GNVTn5250)mConnection).setTerminalListener(logonComponent.getConnection3270());
                  		logonComponent.getNextScreen();
                  		((GNVTn5250)mConnection).displayUpdate();
                	}
          			boolean bReleaseToPool = true;
			  	  	if (isReleaseOnMismatch() &&
		    		  	!getReleaseExpression().equals("")) {
              	        bReleaseToPool = logonComponent.evaluateBooleanExpression(getReleaseExpression());
			      	}
		    	  	if (bReleaseToPool){
  	          			poolConnection.setStatus(0);
                	}
                	else{
                  		try {
		                    logonComponent.executeLogoff();
                  		} catch (GNVException e) {
                  		}
                  		if (poolConnection != null) {
                    		poolConnection.disconnect();
                    		removeConnection(poolConnection);
                  		}
		  	    		if (!isReleaseOnMismatch()) {
		  	    			GNVConnectionManager.getConnectionManager().getConnectionFromPool(mLogonConnection, true);
		  		  	}
                	}
          		}
              	catch(GNVException g){
                	// Any pool error during binding or checking drops the connection without a
                	// logoff.
                	if (poolConnection != null){
                  		poolConnection.disconnect();
                  		removeConnection(poolConnection);
                	}
          		}
    	}
  	}
}
