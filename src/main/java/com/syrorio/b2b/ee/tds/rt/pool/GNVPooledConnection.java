/*
 * Holds one pooled host connection together with the logon component, credentials and resource
 * name used to create it, and tracks the status and timing a pool needs. Construction links the
 * component back to this object, so the component's scripts can read the credentials. The status
 * moves between free, locked and busy. Going from busy to free stamps the last-access time, and
 * while busy, getLastAccesedTime reports the current time. disconnect chooses the close call by
 * the connection's concrete type.
 */
package com.syrorio.b2b.ee.tds.rt.pool;

import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;

public class GNVPooledConnection implements IGNVObjectManager {
	
	public static final int CONNECTION_FREE = 0;
    public static final int CONNECTION_LOCKED = 1;
    public static final int CONNECTION_BUSY = 2;

	Object                    mConnectionObject;
	private GNVLogonComponent3270	mLogonComponent;
	String                      msType;
	
	long                        mlCreationTime;
	long                        mlLastAccesedTime;
	/**
	 * Stays zero until setLockedAt is called; no method in this class sets it.
	 */
	long mlLockedAt = 0; // Time at which the connection was locked.
	
	int                        miStatus = CONNECTION_FREE; // 0 - free, 1 - locked, 2 - busy
	String[]                   mUidPwd;
	
	String                     msResourceName;

	GNVPooledConnection(Object oConnection, GNVLogonComponent3270 oLogonComponent, String[] uidPwd, String resourceName) {
		mConnectionObject = oConnection;
		mUidPwd = uidPwd;
		msResourceName = resourceName;
		mLogonComponent = oLogonComponent;
		// Called after the fields are assigned, because setPooledConnection reads getResourceName
		// at once.
		mLogonComponent.setPooledConnection(this);
		
		// Initialize creation and last access time.
		mlCreationTime =  System.currentTimeMillis();
		mlLastAccesedTime = mlCreationTime;
	}
	
	public String getName() {
		return "";
	}

	public long getCreationTime() {
		return mlCreationTime;
	}

	public long getLastAccesedTime() {
		// A busy connection is treated as in use right now, so each call while busy moves the
		// timestamp forward.
		if(isBusy() == true) {
			mlLastAccesedTime =  System.currentTimeMillis();
		}
		
		return mlLastAccesedTime;
	}
	
	// Time at which the connection was locked.
	public long getLockedAt() {
		return mlLockedAt;
	}
	
	public void setLockedAt(long lockTime) {
		mlLockedAt = lockTime;
	}

	public boolean isBusy() {

		if(miStatus == CONNECTION_BUSY) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getStatus() {
		return miStatus;
	}
	
	public void setStatus(int status) {

		// Only the busy-to-free transition records an access time; for example, going from locked
		// to free leaves it unchanged.
		if(miStatus == CONNECTION_BUSY && status == CONNECTION_FREE) {
			mlLastAccesedTime =  System.currentTimeMillis();
		}
		miStatus = status;
	}

	public String getType() {
		return msType;
	}
	
	public void setType(String type) {
		msType = type;
	}
	
	public Object getConnectionObject() {
		return mConnectionObject;
	}

	public Object getLogonComponent() {
		return mLogonComponent;
	}

	public String[] getUidPwd() {
		return mUidPwd;
	}

	public String getResourceName() {
		return msResourceName;
	}
	
	public void setResourceName(String value) {
		msResourceName = value;
	}

	public void disconnect() {
		
		Object oConn = getConnectionObject();
   	 	// Any other connection object type is left open without error.
   	 	if(oConn instanceof GNVTn3270) {
   		 ((GNVTn3270)oConn).disconnect("Disconnecting");  
   	 	}
   	 	else if(oConn instanceof GNVEPIConnection3270) {
   		((GNVEPIConnection3270)oConn).disconnect();
   	 	}
   	 	else if(oConn instanceof GNVTn5250) {
        ((GNVTn5250)oConn).disconnect("Disconnecting");  
   	 	}

	}

	public void setConnectionObject(Object connectionObject) {
		mConnectionObject = connectionObject;
	}


}
