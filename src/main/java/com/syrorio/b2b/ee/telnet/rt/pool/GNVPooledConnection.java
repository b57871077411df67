/*
 * Wraps one telnet connection object together with its logon component and credentials. It tracks
 * the FREE, LOCKED and BUSY status and the last access time that the session manager checks for
 * idleness. The constructor registers this object with the logon component.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.ee.telnet.rt.GNVTelnetConnectionComponent;

public class GNVPooledConnection implements IGNVObjectManager
{
  /**
   * Only a FREE connection can be claimed, logged off or kept alive.
   */
  public static final int CONNECTION_FREE = 0;

  /**
   * Set by keep-alive and disconnect to keep callers out.
   */
  public static final int CONNECTION_LOCKED = 1;

  /**
   * Set when a caller holds the connection.
   */
  public static final int CONNECTION_BUSY = 2;

  String msType;

  long mlCreationTime;

  long mlLastAccessedTime;

  long mlLockedAt = 0;

  int miStatus = CONNECTION_FREE;

  Object mConnectionObject;

  String[] mUidPwd;

  private GNVTelnetLogonComponent mLogonComponent;

  GNVPooledConnection(Object connectionObject, GNVTelnetLogonComponent logonComponent, String[] uidpwd)
  {
    mConnectionObject = connectionObject;
    mUidPwd = uidpwd;
    mLogonComponent = logonComponent;
    // Registers this object with the logon component, so the component can reach its pooled
    // connection.
    mLogonComponent.setPooledConnection(this);
    mlCreationTime = System.currentTimeMillis();
    mlLastAccessedTime = mlCreationTime;
  }

  public String getName()
  {
    return "";
  }

  public long getCreationTime()
  {
    return mlCreationTime;
  }

  /**
   * While the connection is BUSY the time is refreshed to now, so a connection in use never looks
   * idle.
   */
  public long getLastAccessedTime()
  {
    if (isBusy())
      mlLastAccessedTime = System.currentTimeMillis();
    return mlLastAccessedTime;
  }

  public long getLockedAt()
  {
    return mlLockedAt;
  }

  public void setLockedAt(long at)
  {
    mlLockedAt = at;
  }

  public boolean isBusy()
  {
    boolean result = false;
    if (miStatus == CONNECTION_BUSY)
      result = true;
    return result;
  }

  public int getStatus()
  {
    return miStatus;
  }

  public void setStatus(int status)
  {
    // Only a change from BUSY to FREE updates the time; LOCKED to FREE after a keep-alive does
    // not, so keep-alives do not reset the idle timer.
    if ((miStatus == CONNECTION_BUSY) && (status == CONNECTION_FREE))
      mlLastAccessedTime = System.currentTimeMillis();
    miStatus = status;
  }

  public String getType()
  {
    return msType;
  }

  public void setType(String value)
  {
    msType = value;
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

  /**
   * Expects the connection object to be a GNVTelnetConnectionComponent; it closes the telnet
   * screen and then clears the handler.
   */
  public void disconnect()
  {
    GNVTelnetConnectionComponent component =
        (GNVTelnetConnectionComponent) this.getConnectionObject();
    component.getTelnetComponent().getTelnetScreen().disconnect();
    component.setConnectionHandler(null);
  }

  public void setConnectionObject(Object connectionObject)
  {
    mConnectionObject = connectionObject;
  }
}
