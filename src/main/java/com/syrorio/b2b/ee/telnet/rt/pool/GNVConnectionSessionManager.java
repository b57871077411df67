/*
 * Keeps one pooled telnet connection for one HTTP session and hands it out to callers using the
 * FREE, LOCKED and BUSY states of GNVPooledConnection. The constructor logs on through
 * getConnection and then starts a background thread that calls keepAlive at a set period.
 * keepAlive and getConnection take a free connection only through claimIfFree, which checks and
 * sets the status under the instance lock, so they cannot both claim it. When the release
 * expression fails, the idle time runs out or an error occurs, keepAlive and releaseConnection
 * close the connection and remove the session value under the key from createSessionKey.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import FESI.jslib.JSException;

import com.syrorio.b2b.ee.telnet.rt.GNVTelnetConnectionComponent;
import com.syrorio.b2b.ee.telnet.rt.GNVTelnetException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class GNVConnectionSessionManager implements HttpSessionBindingListener
{
	
  /**
   * Wrapper made by setLogonConnection; it supplies the release expression, release time,
   * keep-alive period and object factory used by every other method.
   */
  GNVTelnetConnectionComponent mLogonConnection = null;
    
  /**
   * Null until the first logon succeeds, and null again after a teardown; the keep-alive loop ends
   * once it is null.
   */
  GNVPooledConnection mConnection = null;
  
  Thread mtKeepAlive;
  
  public static String KEEP_ALIVE_THREAD = "XC Session TDS Keep Alive";
    
  /**
   * A null result from getConnection means no logon component was created, and the connection name
   * is reported in the exception.
   */
  public GNVConnectionSessionManager(GNVConnectionComponent logonConnection) throws GNVException
  {
    setLogonConnection(logonConnection);
    if (getConnection() == null)
    {
      // Risultato della connessione vuoto
      throw new GNVTelnetException("rtTELNET000901", new Object[] {logonConnection.getFullConnectionName()});
    }

    // The thread starts only after a connection exists, because its loop exits at once when
    // mConnection is null.
    mtKeepAlive = new Thread(new GNVKeepAlive(), KEEP_ALIVE_THREAD);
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

  /**
   * Acts only on a FREE connection, so busy or locked ones are left open. The status is set to
   * LOCKED first so keep-alive cannot claim it during logoff, and logoff errors are ignored so the
   * connection is still closed.
   */
  public void disconnect()
  {
    if (mConnection == null)
      return;
    
    Object o = null;
    if (mConnection.getStatus() == GNVPooledConnection.CONNECTION_FREE)
    {
      mConnection.setStatus(GNVPooledConnection.CONNECTION_LOCKED);
      GNVTelnetLogonComponent logonComponent =
          (GNVTelnetLogonComponent) mConnection.getLogonComponent();
      try
      {
        logonComponent.executeLogoff();
      }
      catch (GNVException ignore)
      {}
      // l'oggetto connessione viene chiuso
      mConnection.disconnect();
      mConnection = null;
    }
  }

    /**
     * An unavailable session is ignored, so teardown still completes.
     */
    private void removeSessionValue() {

        String name = createSessionKey(mLogonConnection);
        try {
            mLogonConnection.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(name);
        } catch (GNVSessionNotAvailable ignore) {}
    }
    
    /**
     * The connection is closed before the session value is removed.
     */
    public void stopSession() {
        disconnect();
        removeSessionValue();
    }
    
    /**
     * Joins the store's initial context, the connection type and the full name with dots; for
     * example, context "ctx", type "telnet" and name "host1" give "ctx.telnet.host1".
     */
    public static String createSessionKey(GNVConnectionComponent conn) {
        StringBuffer ret = new StringBuffer();
        
        ret.append(conn.getGNVXObjectFactory().getXObjectStoreDriver().getInitialContext());
        ret.append(".").append(conn.getConnectionType()).append(".")
            .append(conn.getFullConnectionName());
        return ret.toString();
    }
    
  /**
   * Claims the connection as BUSY for callers or LOCKED for keep-alive; returns false if there is
   * no connection or it is not FREE.
   */
  private synchronized boolean claimIfFree(boolean busy)
  {
    if (mConnection != null && mConnection.getStatus() == GNVPooledConnection.CONNECTION_FREE)
    {
      mConnection.setStatus(busy ? GNVPooledConnection.CONNECTION_BUSY
          : GNVPooledConnection.CONNECTION_LOCKED);
      return true;
    }
    return false;
  }

  public void keepAlive()
  {
    if (mConnection == null)
      return;

    boolean removeConnection = false;
    // LOCKED keeps callers out while the keep-alive runs and leaves the BUSY-only last-access
    // update untouched.
    if (claimIfFree(false))
    {
      long now = System.currentTimeMillis();
      GNVTelnetLogonComponent logonComponent =
          (GNVTelnetLogonComponent) mConnection.getLogonComponent();
      boolean evalRelease = true;
      try
      {
        // The expression is evaluated only when release-on-mismatch is set and the expression is
        // not empty; an evaluation error counts as false, which ends the session.
        if (this.isReleaseOnMismatch() && !this.getReleaseExpression().equals(""))
          evalRelease =
              logonComponent.evaluateBooleanExpression(this.getReleaseExpression());
      }
      catch (GNVException ignore)
      {
        evalRelease = false;
      }
      try
      {
        // With a release time of 600000 ms and a last access 700000 ms ago, no keep-alive is sent
        // and the connection is removed. Because the status is LOCKED, the stored access time is
        // compared.
        if (evalRelease && (now - mConnection.getLastAccessedTime()) < mLogonConnection
            .getReleaseConnectionTime())
          logonComponent.executeKeepalive();
        else
          removeConnection = true;
      }
      catch (Throwable e)
      {
        // anche in caso di errore a questo livello si chiude la connessione
        removeConnection = true;
        // The finally block still runs, so the status reset and the teardown both happen.
        return;
      }
      finally
      {
        // FREE must be restored before stopSession, because disconnect logs off and closes only a
        // FREE connection.
        if (mConnection != null)
          mConnection.setStatus(GNVPooledConnection.CONNECTION_FREE);
        if (removeConnection)
          stopSession();
      }
    }
  }
  
  public String getName()
  {
    if (mLogonConnection != null)
      return mLogonConnection.getFullConnectionName();
    return "";
  }
  
  public String getType()
  {
    if (mLogonConnection != null)
      return mLogonConnection.getConnectionType();
    return "";
  }
  
  /**
   * A LOCKED connection, held by keep-alive, does not count as busy.
   */
  public boolean hasBusyConnection()
  {
    boolean result = false;
    if ((mConnection != null) && (mConnection.getStatus() == GNVPooledConnection.CONNECTION_BUSY))
    {
      result = true;
    }
    return result;
  }

    
  /**
   * A connection that already exists is retried 15 times with 2 s sleeps, about 30 s in all,
   * before null is returned; interrupts are swallowed and the loop continues. A new connection is
   * returned in FREE status and is not marked BUSY.
   */
  public Object getConnection() throws GNVException
  {
    Object result = null;
    if (mConnection != null)
    {
      if (claimIfFree(true))
        return mConnection;
      // prima di rinunciare aspetto mezzo minuto che la connessione sia disponibile
      for (int i = 0; i < 15; i++)
      {
        if (claimIfFree(true))
          return mConnection;
        try
        {
          // sleep per due secondi
          Thread.sleep(2000);
        }
        catch (InterruptedException ee)
        {
          // do nothing
        }
      }
      return null;
    }
    
    // creazione di una Component Logon
    GNVTelnetLogonComponent logonComponent =
        (GNVTelnetLogonComponent) mLogonConnection.getGNVXObjectFactory().createXObjectByName(
            "telnetlogon", mLogonConnection.getConnectVia());
    if (logonComponent != null)
    {
      // uid e pwd per la connect
      String[] uidpwd = new String[2];

                // USERID and PASSWORD come from the logon component's script scope, read through
                // Rhino or the FESI evaluator; a FESI failure gives empty credentials.
                if (GNVXObject.evaluateViaRhino()) {
                    uidpwd[0] = (String)GNVXObject.getRegisteredObject(logonComponent.getScriptScope(),
                        "USERID");
                    uidpwd[1] = (String)GNVXObject.getRegisteredObject(
                        logonComponent.getScriptScope(), "PASSWORD");
                }
                else {
                    try {
                        uidpwd[0] = (String) logonComponent.getEvaluator().eval("USERID");
                        uidpwd[1] = (String) logonComponent.getEvaluator().eval("PASSWORD");
                    } catch (JSException ignore) {
                        uidpwd[0] = "";
                        uidpwd[1] = "";
                    }
                }

      // creazione della connessione
      mConnection = new GNVPooledConnection(null, logonComponent, uidpwd);
      // apertura della connessione
      Object connectionObject = logonComponent.executeLogon();

      // The connection object from executeLogon is attached after construction, because the pooled
      // connection is built with a null object.
      mConnection.setConnectionObject(connectionObject);
      result = mConnection;
    }
    return result;
  }
  
  /**
   * Clears the caller's connection handler. A true release expression puts the connection back to
   * FREE, which also updates the last access time after BUSY; a false result or any Throwable
   * closes the connection and removes the session value.
   */
  public void releaseConnection(Object connectObject)
  {
    boolean evalRelease = true;
    GNVPooledConnection connection = null;
    GNVTelnetLogonComponent logonComponent = null;
    try
    {
      connection = mConnection;
      logonComponent = (GNVTelnetLogonComponent) connection.getLogonComponent();
      ((GNVConnectionComponent) connectObject).setConnectionHandler(null);
      try
      {
        if (this.isReleaseOnMismatch() && !this.getReleaseExpression().equals(""))
          evalRelease =
              logonComponent.evaluateBooleanExpression(this.getReleaseExpression());
      }
      catch (GNVException ignore)
      {
        evalRelease = false;
      }
      if (evalRelease)
      {
        connection.setStatus(GNVPooledConnection.CONNECTION_FREE);
      }
      else
      {
        if (mConnection != null)
        {
          mConnection.disconnect();
          mConnection = null;
          // mConnection is nulled first, so stopSession's disconnect returns at once and only the
          // session value is removed.
          stopSession();
        }
      }
    }
    catch (Throwable e)
    {
      if (mConnection != null)
      {
        mConnection.disconnect();
        mConnection = null;
        stopSession();
      }
    }
  }

    public synchronized void setLogonConnection(GNVConnectionComponent newConnection) {
        mLogonConnection = new GNVTelnetConnectionComponent(newConnection);
    }

    public void valueBound(HttpSessionBindingEvent _event) {
    }

    /**
     * Only closes the connection, and only if it is FREE; the session value is not removed here.
     */
    public void valueUnbound(HttpSessionBindingEvent _event) {
        if (mConnection != null)
            disconnect();
    }

    /**
     * Sleeps for the keep-alive period and then calls keepAlive, until teardown nulls the
     * connection or the thread is interrupted.
     */
    class GNVKeepAlive implements Runnable {
        public GNVKeepAlive() {
            super();
        }

        public void run() {
            try {
                while (mConnection != null) {
                    Thread.sleep(mLogonConnection.getKeepAliveTactPeriod());
                    keepAlive();
                }
            }
            catch (InterruptedException ignore) {
                // do nothing
            }
        }
    }
}
