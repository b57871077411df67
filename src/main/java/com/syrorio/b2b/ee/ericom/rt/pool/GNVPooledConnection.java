package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.ee.ericom.rt.GNVEricomConnectionComponent;

/**
 *
 * Container class for a logon object and its associated HostViewer/TEK session.
 * New objects start with status CONNECTION_FREE.
 *
 */
public class GNVPooledConnection implements IGNVObjectManager
{
	    public static final int CONNECTION_FREE      = 0;
	    public static final int CONNECTION_LOCKED    = 1;
	    public static final int CONNECTION_BUSY      = 2;

	    // time that this object was created (millis).
	    long mlCreationTime;
	    // time that this object was last accessed (millis)
	    long mlLastAccessedTime;

	    /**
	     * Zero means no lock time has been recorded; the value is only set from outside through
	     * setLockedAt.
	     */
	    long mlLockedAt = 0;
	    Object mConnectionObject;
	    private GNVEricomLogonComponent mLogonComponent;

	    /**
	     * Starts as CONNECTION_FREE; no other value is assigned until setStatus is called.
	     */
	    int miStatus = CONNECTION_FREE;
	    String msType;
	    /**
	     * Held by reference and returned as the same array by getUidPwd.
	     */
	    String[] mUidPwd;

	    /**
	     * Creates a pooled connection for an open HostViewer/TEK connection
	     * and its associated GNVEricomLogonComponent.
	     */
	    GNVPooledConnection(Object connectionObject, GNVEricomLogonComponent theSessionLogon, String[] uidPwd)
	    {
		mConnectionObject = connectionObject;
		mUidPwd = uidPwd;
		mLogonComponent = theSessionLogon;

		// set the connection so that the session functions know that that
		// this is a pooled connection.
		mLogonComponent.setPooledConnection(this);
		mlCreationTime = System.currentTimeMillis();
		mlLastAccessedTime = mlCreationTime;
	    }

	    /**
	     * There is no name for a pooled connection.
	     * @return String empty string
	     */
	    public String getName()
	    {
		return "";
	    }

	    public long getCreationTime()
	    {
		return mlCreationTime;
	    }

	    public long getLastAccessedTime()
	    {
		// While busy, reading the access time refreshes it to now, so a busy connection never
		// looks idle to a pool's age check.
		if(this.isBusy())
		{
			mlLastAccessedTime = System.currentTimeMillis();
		}
		return mlLastAccessedTime;
	    }
	    public long getLockedAt()
	    {
		return mlLockedAt;
	    }

	    public void setLockedAt(long lockedAt)
	    {
		mlLockedAt=lockedAt;
	    }

	    /**
	     * Returns true if the session object is busy
	     */
	    public boolean isBusy()
	    {
		if(miStatus==CONNECTION_BUSY)
		    return true;
		return false;
	    }

	    /**
	     * Return object's status
	     */
	    public int getStatus()
	    {
		return miStatus;
	    }

	    /**
	     * Sets the object's status accordingly
	     * Valid vals: CONNECTION_FREE
	     *             CONNECTION_LOCKED
	     *             CONNECTION_BUSY
	     */
	    public void setStatus(int newStatus)
	    {
		// if object last status was busy and is getting released, set last accessed time
		if(miStatus==CONNECTION_BUSY && newStatus==CONNECTION_FREE)
		    mlLastAccessedTime = System.currentTimeMillis();
		miStatus = newStatus;
	    }


	    // get type of the object
	    public String getType()
	    {
		return msType;
	    }

	    public void setType(String newType)
	    {
		msType = newType;
	    }
	    public Object getConnectionObject()
	    {
		return mConnectionObject;
	    }

	    public Object getLogonComponent()
	    {
		return mLogonComponent;
	    }

	    public String[] getUidPwd()
	    {
		return mUidPwd;
	    }

	    public void disconnect()
	    {

	      // Assumes the connection object is a GNVEricomConnectionComponent; any other type throws
	      // ClassCastException.
	      GNVEricomConnectionComponent connection = (GNVEricomConnectionComponent)getConnectionObject();

	      connection.getEricomComponent().getEricomScreen().disconnect();
	      // The handler is cleared after the screen disconnect, so the handler is still attached
	      // while disconnecting.
	      connection.setConnectionHandler(null);
	    }

	    public void setConnectionObject(Object newConnection)
	    {
	    	mConnectionObject=newConnection;
	    }
}
