/*
 * Holds at most one Unisys connection for an HTTP session, logging on lazily through a logon
 * component whose credentials come from script variables. Callers take the connection with
 * getConnection, which marks it busy (status 2), and give it back with releaseConnection. A
 * keep-alive thread runs keepAlive every tact period, marking the idle connection status 1 while
 * it sends a keep-alive or decides to close it. When resource names are pooled, host IDs come from
 * a static table of slots shared by all sessions with the same connection name, locked at logon
 * and unlocked at disconnect. disconnect only acts on an idle connection; stopSession also removes
 * the session value stored under createSessionKey.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import FESI.jslib.JSException;

import com.syrorio.b2b.ee.unisys.rt.GNVUnisysConnectionComponent;
import com.syrorio.b2b.ee.unisys.rt.GNVUnisysException;
import com.syrorio.b2b.ee.unisys.rt.IGNVUnisysXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds a single session level Unisys connection.
 * The connection is kept alive by a background thread and is closed
 * when the manager is unbound from the HTTP session.
 */

public class GNVConnectionSessionManager implements HttpSessionBindingListener
{
    /**
     * A private copy of the configured connection, made in setLogonConnection; it supplies release
     * rules, timings and the logon component to create.
     */
    GNVUnisysConnectionComponent mLogonConnection = null;
    /**
     * Null until logon succeeds and again after disconnect; the keep-alive loop stops once this is
     * null.
     */
    GNVPooledConnection mConnection = null;
    Thread mtKeepAlive = null;
    public static String KEEP_ALIVE_THREAD = "XC Session Unisys Keep Alive";
    /**
     * Static map from connection name to a Vector of host ID slots, shared by all sessions in the
     * JVM.
     */
    public static Hashtable mhHostIDPool = new Hashtable();

  public GNVConnectionSessionManager(GNVConnectionComponent connection) throws GNVException
  {
    setLogonConnection((GNVConnectionComponent)connection);
    // On construction mConnection is still null, so this performs the logon; a null result means
    // no logon component could be created, reported as rtUNISYS000901.
    if(getConnection() == null)
    {
      throw new GNVUnisysException("rtUNISYS000901", new Object[]{connection.getFullConnectionName()});
    }
    mtKeepAlive = new Thread( new GNVKeepAlive(), KEEP_ALIVE_THREAD);
    mtKeepAlive.setPriority(Thread.NORM_PRIORITY);
    mtKeepAlive.start();
  }

  public String getReleaseExpression()
  {
    return mLogonConnection.getReleaseExpression();
  }

  public boolean isReleaseOnMismatch()
  {
    return mLogonConnection.isReleaseOnMismatch();
  }

  public GNVPooledConnection getPooledConnection()
  {
      return mConnection;
  }

    private synchronized Vector getHostIDPool(GNVConnectionComponent connection)
    {
        // Built once per connection name from the keys of the component's resource names, after
        // which the same Vector is reused by every session with that name.
        Vector pool = (Vector)mhHostIDPool.get(connection.getConnectionName());
        if(pool == null)
        {
            pool = new Vector();
            Hashtable resourceNames = ((GNVUnisysConnectionComponent)connection).getResourceNames();
            if(resourceNames != null)
            {
                Enumeration resourceAliases = resourceNames.keys();
                while(resourceAliases.hasMoreElements())
                {
                    String resName = (String)resourceAliases.nextElement();
                    // Each slot is a pair of the resource value and its state, "Unlocked" or
                    // "Locked".
                    String resSlot[] = new String[2];
                    resSlot[0] = (String)resourceNames.get(resName);
                    resSlot[1] = "Unlocked";
                    pool.addElement(resSlot);
                }
            }

            mhHostIDPool.put(connection.getConnectionName(), pool);
        }
        return pool;
    }

    private synchronized String lockHostID(GNVConnectionComponent connection)
    {
        String hostID = null;
        // Locking the shared static map serialises host ID handling across all sessions, not only
        // within this instance.
        synchronized(mhHostIDPool)
        {
        Vector pool = getHostIDPool(connection);

        if(pool != null)
        {
            for(int j = 0; j < pool.size(); j++)
            {
                String resSlot[] = (String[])pool.elementAt(j);
                if(resSlot[1].equals("Unlocked"))
                {
                    hostID = resSlot[0];
                    resSlot[1] = "Locked";
                    // The locked slot moves to the end, rotating use: with slots A, B, C the first
                    // lock takes A and leaves B, C, A, so the next lock takes B.
                    pool.addElement(pool.remove(j));
                    return hostID;
                }
            }
        }
        }
        return null;
    }

    private synchronized void unLockHostID()
    {
        // A connection without a resource name never locked a slot, so there is nothing to
        // release.
        if(mConnection.getResourceName() == null)
            return;

        synchronized(mhHostIDPool)
        {
        Vector pool = getHostIDPool(mLogonConnection);

        for(int j = 0; j < pool.size(); j++)
        {
            String resSlot[] = (String[])pool.elementAt(j);
            // Only a slot that matches the connection's resource name and is still locked is
            // freed, and only the first such slot.
            if(resSlot[0].equals(mConnection.getResourceName()) &&
                resSlot[1].equals("Locked"))
            {
                resSlot[1] = "Unlocked";
                break;
            }
        }
        }
    }

    public synchronized void disconnect()
    {
        GNVUnisysLogonComponent componet = null;
        if(mConnection == null)
            return;

        // status 0: idle, 1: in use
        if(mConnection.getStatus() == 0)
        {
            // Status 1 keeps claimIfFree and keepAlive away while logoff and close run; a busy
            // connection (status 2) is left open.
            mConnection.setStatus(1);
            componet = (GNVUnisysLogonComponent)mConnection.getLogonComponent();
            try {
                // A failed logoff is ignored so the connection is still closed and its host ID
                // freed.
                componet.executeLogoff();
            } catch (GNVException e) {
            }

            mConnection.disconnect();
            unLockHostID();
            // Clearing the field also ends the keep-alive thread's loop after its current sleep.
            mConnection = null;
        }
    }

    private void removeSessionValue()
    {
        // Uses the same key that createSessionKey builds, so only the value for this connection is
        // removed.
        String key = createSessionKey(mLogonConnection);
        try {
            mLogonConnection.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(key);
        } catch (GNVSessionNotAvailable e) {
        }
    }

    public void stopSession()
    {
        // Close the connection
        disconnect();
        removeSessionValue();
    }

    public boolean hasBusyConnection()
    {
        boolean result = false;
        if(mConnection != null)
        {
            // Status 2 is only set by claimIfFree, so this reports whether a caller currently
            // holds the connection.
            if(mConnection.getStatus() == 2)
            {
                result = true;
            }
        }
        return result;
    }

    public static String createSessionKey(GNVConnectionComponent client)
    {
        // For initial context C, type T and full name N the key is "C.T.N".
        StringBuffer key = new StringBuffer();
        key.append(client.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
        key.append(".");
        key.append(client.getConnectionType());
        key.append(".");
        key.append(client.getFullConnectionName());
        return key.toString();
    }

    public synchronized void keepAlive()
    {
        if(mConnection == null)
        return;

        boolean disconnect = false;
        // Only an idle connection is checked; if a caller holds it, this tact is skipped.
        if(mConnection.getStatus() == 0)
        {
            mConnection.setStatus(1);
            long timeNow = System.currentTimeMillis();

              GNVUnisysLogonComponent componet = null;
              boolean requestRelease = false;
            try{
                componet = (GNVUnisysLogonComponent)mConnection.getLogonComponent();
                // requestRelease true means keep the connection; when release on mismatch is set
                // and the expression is non-empty, the expression's result decides instead, and an
                // evaluation error counts as false.
                requestRelease = true;
                if(isReleaseOnMismatch())
                {
                    if(!getReleaseExpression().equals(""))
                        requestRelease = componet.evaluateBooleanExpression(getReleaseExpression());
                }
            }
            catch(GNVException ge) {
                requestRelease = false;
            }

            try{
                // Example: with a release time of 600000 ms and a last access 700000 ms ago, the
                // connection is closed even though the expression allowed keeping it.
                if(!requestRelease ||
           (timeNow - mConnection.getLastAccessedTime()) >= mLogonConnection.getReleaseConnectionTime())
        {
                // Close the connection
                    disconnect = true;
                    // Returning inside try still runs the finally block, which resets the status
                    // and calls stopSession.
                    return;
            }
                componet.executeKeepalive();
            }
            catch(Throwable e){
                  disconnect = true;
            }
            finally
            {
        // Status goes back to 0 before stopSession because disconnect only logs off and closes an
        // idle connection.
        if(mConnection != null) {
                mConnection.setStatus(0);
        }
        if(disconnect)
        {
                    stopSession();
        }

      }
        }
    }

    public String getName()
    {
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

  /**
   * Takes the idle connection as busy (status 2) in one step, so the keep-alive and a caller cannot
   * both take it.
   */
  private synchronized boolean claimIfFree()
  {
    if(mConnection != null && mConnection.getStatus() == 0)
    {
      mConnection.setStatus(2);
      return true;
    }
    return false;
  }

  public Object getConnection()
    throws GNVException
  {
    GNVUnisysLogonComponent componet = null;
    if(mConnection != null)
    {
      // Fast path: the current connection is idle and is taken at once as busy.
      if(claimIfFree())
      {
        return mConnection;
      }
      else
      {
        // Retries up to 15 more times, 2 seconds apart (about 30 seconds), then returns null,
        // leaving the caller without a connection while it stays held elsewhere.
        for(int i = 0; i < 15; i++)
        {
          if(claimIfFree())
          {
            return mConnection;
          }
          try
          {
            Thread.sleep(2000);
          }
          catch(InterruptedException ie){}
        }
        return null;
      }
    }

    // No connection yet: the connection factory for this type names the logon component type, and
    // the component is created under the name given by getConnectVia.
    String connectionType = mLogonConnection.getConnectionType();
    IGNVUnisysXObjectFactory cf =
      (IGNVUnisysXObjectFactory)mLogonConnection.getGNVXObjectFactory().getConnectionFactoryByConnectionType( connectionType );
    String logonComponentType = cf.getLogonComponentType();
    componet = (GNVUnisysLogonComponent) mLogonConnection.getGNVXObjectFactory().createXObjectByName
      (logonComponentType, mLogonConnection.getConnectVia());

    if(componet != null)
    {
      String[] auth = new String[2];

      String hostID = null;
      // Credentials and host ID are read from script variables USERID, PASSWORD and HOSTID, from
      // registered Rhino objects or the evaluator; an evaluator error falls back to empty
      // credentials and no host ID.
      if (GNVXObject.evaluateViaRhino()) {
        auth[0] = (String)GNVXObject.getRegisteredObject(componet.getScriptScope(),"USERID");
        auth[1] = (String)GNVXObject.getRegisteredObject(componet.getScriptScope(),"PASSWORD");
        hostID = (String)GNVXObject.getRegisteredObject(componet.getScriptScope(),"HOSTID");
      } else {
        try
        {
          auth[0] = (String)componet.getEvaluator().eval("USERID");
          auth[1] = (String)componet.getEvaluator().eval("PASSWORD");
          hostID = (String)componet.getEvaluator().eval("HOSTID");
        }
        catch(JSException jse)
        {
          auth[0] = "";
          auth[1] = "";
          hostID = null;
        }
      }

      // With pooled resource names, the host ID from the shared slots replaces any scripted
      // HOSTID.
      if(mLogonConnection.isPoolResourceNames())
      {
        hostID = lockHostID(mLogonConnection);
        if(hostID == null)
        {
          // Waits up to 15 times 2 seconds for another session to free a slot before failing with
          // rtUNISYS000902.
          for(int i = 0; i < 15; i++)
          {
            try
            {
              Thread.sleep(2000);
            }
            catch(InterruptedException ie){}

            hostID = lockHostID(mLogonConnection);
            if(hostID != null)
            {
              break;
            }
          }
          if(hostID == null)
          {
            throw new GNVUnisysException("rtUNISYS000902");
          }
        }
      }

      // mConnection is set before logon because the failure path calls unLockHostID, which reads
      // the resource name from mConnection.
      mConnection = new GNVPooledConnection(null, componet,  auth, hostID);
      Object con = null;
      boolean loggedOn = false;
      try
      {
        con = componet.executeLogon();
        loggedOn = true;
      }
      finally
      {
        // A failed logon frees the host ID and leaves no connection behind.
        if(!loggedOn)
        {
          unLockHostID();
          mConnection = null;
        }
      }
      mConnection.setConnectionObject( con );// The connection object has to be set after logon has been performed
      }
      return mConnection;
     }

    public void releaseConnection(Object connection)
    {
        boolean disconnect = false;

        GNVUnisysLogonComponent componet = null;
        try
        {
            componet = (GNVUnisysLogonComponent)mConnection.getLogonComponent();
            ((GNVConnectionComponent)connection).setConnectionHandler(null);
            if(isReleaseOnMismatch())
            {
                if(!getReleaseExpression().equals(""))
                {
                    try
                    {
                        // The release expression must hold to keep the connection; a false result
                        // or any error leads to closing it.
                        disconnect = !componet.evaluateBooleanExpression(getReleaseExpression());
                    }
                    catch(Throwable e)
                    {
                        disconnect = true;
                    }
                }

            }
            if(!disconnect)
            {
                // Setting status 0 hands the connection back to the session for the next
                // getConnection or keep-alive tact.
                mConnection.setStatus(0);
                return;
            }
        }
        catch(Throwable e){}

        // The status returns to 0 first, because disconnect inside stopSession logs off and closes
        // only an idle connection.
        if (mConnection != null) 
        {
          mConnection.setStatus(0);
          stopSession();
        }
    }

    public synchronized void setLogonConnection(GNVConnectionComponent connection)
    {
      // Each manager wraps its own copy, so the release and keep-alive settings are fixed at
      // construction.
      mLogonConnection = new GNVUnisysConnectionComponent(connection);
    }

    public void valueBound(HttpSessionBindingEvent bindingEvent){}

    public void valueUnbound(HttpSessionBindingEvent bindingEvent)
    {
        // Unbinding from the HTTP session closes the connection only if it is idle, through
        // disconnect.
        if(mConnection != null)
            disconnect();
    }

    class GNVKeepAlive implements Runnable
    {
        public void run()
        {
            try
            {
                while ( mConnection != null )  // Keep alive only if there are connections
                {
                    // The sleep length is read again on each pass, from the wrapped connection's
                    // keep-alive tact period.
                    Thread.sleep( mLogonConnection.getKeepAliveTactPeriod() );
                    keepAlive();
                }
            }
            catch(InterruptedException ie){}
        }
    }
}
