/*
 * Pool entry that pairs a connection object with the logon component that signs it on, along with
 * a user id and password pair and a resource name that the component hands to its scripts. The
 * constructor links the logon component back to this entry, which is how the component reaches the
 * credentials and the host id. Status moves between free, locked and busy. The last-access time is
 * refreshed when a busy entry is freed or read while busy, and the lock time is only changed
 * through setLockedAt. disconnect tears down the handler of the connection object.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.ee.unisys.rt.GNVUnisysConnectionComponent;
import com.syrorio.b2b.ee.unisys.rt.IGNVTKTERM;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * 
 * Manages connection status for a named connection
 * and its logon component.
 *
 */

public class GNVPooledConnection implements IGNVObjectManager
{
    public static final int CONNECTION_FREE = 0;
    public static final int CONNECTION_LOCKED = 1; 
    public static final int CONNECTION_BUSY = 2;
    String msType;
    long mlCreationTime;
    long mlLastAccessedTime;
    /**
     * Stays zero until setLockedAt is called; nothing in this class sets it on its own.
     */
    long mlLockedAt = 0;
    
    Object mConnectionObject;
    private GNVUnisysLogonComponent mLogonComponent;
    /**
     * New entries start free; setStatus takes any int without checking it against the three
     * constants.
     */
    int miStatus = CONNECTION_FREE;
    /**
     * GNVUnisysLogonComponent reads index 0 as the user id and index 1 as the password.
     */
    String[] mUidPwd;
    String msResourceName;

    GNVPooledConnection(Object connObject, GNVUnisysLogonComponent logonComponent, String[] uidPwd, String resourceName)
    {
        mConnectionObject = connObject;
        mUidPwd = uidPwd;
        mLogonComponent = logonComponent;
        msResourceName = resourceName;
        // msResourceName is assigned first because setPooledConnection passes it straight on to
        // the component's Unisys connection; logonComponent must not be null.
        mLogonComponent.setPooledConnection(this);
        mlCreationTime = System.currentTimeMillis();
        mlLastAccessedTime = mlCreationTime;
    }
    
    
    public String getResourceName()
    {
    	return msResourceName;
    }
    
    public void setResourceName(String resourceName)
    {
    	msResourceName = resourceName;
    }

    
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
        // A busy entry counts as in use right now, so each read moves the time forward; for free
        // or locked entries the stored value comes back unchanged.
        if(isBusy())
            mlLastAccessedTime = System.currentTimeMillis();
        return mlLastAccessedTime;
    }
    
    public long getLockedAt()
    {
        return mlLockedAt;
    }
    
    public void setLockedAt(long when)
    {
        mlLockedAt = when;
    }

    public boolean isBusy()
    {
        if(miStatus == CONNECTION_BUSY)
            return true;
        else 
            return false;
    }

    public int getStatus()
    {
        return miStatus;
    }

    public void setStatus(int s)
    {
        // Only a busy-to-free change stamps the access time: an entry freed at 5000 ms records
        // 5000, while free-to-locked or locked-to-free leave the time as it was.
        if((miStatus == CONNECTION_BUSY) && (s == CONNECTION_FREE))
            mlLastAccessedTime = System.currentTimeMillis();
        miStatus = s;
    }

    public String getType()
    {
        return msType;
    }
    
    public void setType(String type)
    {
        msType = type;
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
        // The cast requires the connection object to be a GNVUnisysConnectionComponent; any other
        // type throws ClassCastException.
        GNVConnectionComponent gnvtkterm = (GNVUnisysConnectionComponent)getConnectionObject();
        if ((gnvtkterm.getConnectionHandler() != null))
            ((IGNVTKTERM)gnvtkterm.getConnectionHandler()).disconnect();
        // The handler is cleared even when it was already null, so later callers always see no
        // handler.
        gnvtkterm.setConnectionHandler(null);
    }

    public void setConnectionObject(Object obj)
    {
        mConnectionObject = obj;
    }

}
