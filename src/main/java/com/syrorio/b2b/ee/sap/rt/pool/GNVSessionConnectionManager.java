/*
 * Keeps one SAP connection tied to an HTTP session alive until it idles out or the session drops
 * it. The constructor creates the connection, startManager starts a thread that calls keepAlive
 * each tact period, and callers borrow the connection with getConnection and return it with
 * releaseConnection. A status of 0 means free and 1 means locked. Stopping the connection nulls
 * the shared fields, which ends the keep-alive loop.
 */
package com.syrorio.b2b.ee.sap.rt.pool;

import com.syrorio.b2b.ee.sap.rt.GNVSAPConnHandler;
import com.syrorio.b2b.ee.sap.rt.GNVSAPConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.GNVSAPException;
import com.syrorio.b2b.ee.sap.rt.GNVSAPMessage;
import com.syrorio.b2b.ee.sap.rt.GNVSAPXObjectFactory;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class GNVSessionConnectionManager implements HttpSessionBindingListener 
{
  
   /**
    * Template settings: the source of each new connection, and of the release time, the tact
    * period and the session store key.
    */
   private GNVSAPConnectionComponent mSAPConnComp    = null;
   private GNVManagedSessionConnection   mSessionConnection = null;
   private GNVKeepAlive            mKeepAlive      = null;
   private Thread                  mtKeepAlive     = null;
  
   public static final String KEEP_ALIVE_THREAD = "XC Session SAP Keep Alive";
   public GNVSessionConnectionManager( GNVSAPConnectionComponent sapConnComp, GNVSAPXObjectFactory factory ) throws GNVException 
   {
      // create the session connection
      setSAPConnection( sapConnComp );
      // No connection exists yet, so this call takes the create branch.
      Object connHandler = getConnection( factory );  // triggers creating the connection
      if ( connHandler == null ) 
        throw new GNVSAPException( "rtSAP000901", new Object[] { sapConnComp.getFullConnectionName() } );
   }

   /**
    * The null check lets repeated calls start only one keep-alive thread, until the fields are
    * cleared when the connection stops.
    */
   public synchronized void startManager( ) 
   {
      if( mKeepAlive == null ) 
      { 
         mKeepAlive = new GNVKeepAlive();
         mtKeepAlive = new Thread(mKeepAlive, KEEP_ALIVE_THREAD );
         mtKeepAlive.setPriority( Thread.NORM_PRIORITY ); // range 1 to 10
         mtKeepAlive.start();
         GNVMsgDebug.printInfo( "Session connection manager keepAlive started: " + mSessionConnection.getKey() );
      }
   }

   public Object getConnection( GNVSAPXObjectFactory factory ) throws GNVException 
   {  if( mSessionConnection != null ) 
      {
        if ( mSessionConnection.getStatus() != 0)
        {
           // this session connection is not available right now.
           // wait until the lock is released.
           for (int i=0 ; i < 15; i++)
           {
              if (mSessionConnection.getStatus() == 0)
                 return mSessionConnection;
              try 
              { 
                // An interrupt is swallowed and polling continues.
                Thread.sleep(2000);  
              }catch(InterruptedException ie){} //restart loop
           }
           return null;
        }
        mSessionConnection.getKey();
        return mSessionConnection;
      } 
      else 
      { // create  connection
         mSAPConnComp.getConnectionType();
		 GNVSAPConnectionComponent sapConnComp = new GNVSAPConnectionComponent(mSAPConnComp); 
         if( sapConnComp != null ) 
         {
            GNVSAPConnHandler sapHandler = 
                             factory.createConnHandler( sapConnComp ); 
            mSessionConnection = new GNVManagedSessionConnection( sapHandler,
                                                                 sapConnComp);
            mSessionConnection.getKey();
            return mSessionConnection;
         }
         else
          return null;
      }
   }

   public void releaseConnection( Object connHandler ) 
   {

      try 
      {

         if( mSessionConnection != null )
         {
            String key = mSessionConnection.getKey();
            // A failed ping has already stopped the session inside isAlive; a live connection is
            // marked free.
            if ( isAlive( connHandler ) ) 
            {
              mSessionConnection.setStatus( 0 );
              GNVMsgDebug.printInfo( "Session connection released: " + key );
            } 
            else 
            {
              GNVMsgDebug.printInfo( "Session connection manager removed during release: " + key );
            }
         }
      } 
      catch( Throwable e ) 
      {
         // Any failure, such as a handler that is not a GNVSAPConnHandler, goes to standard error
         // rather than to the caller.
         GNVBaseMessage msg = new GNVSAPMessage( "rtSAP000902", new Object[] { mSAPConnComp.getFullConnectionName() }, null );
         System.err.println( msg.getText() );
      }
   }
     
    /**
     * Returns true only if the ping succeeds; on GNVException the session is stopped and any
     * cleanup error is ignored.
     */
    private boolean isAlive( Object connHandler ) 
   {
      boolean alive = false;
      try 
      {
         ((GNVSAPConnHandler)connHandler).executeKeepAlive();
         alive = true;
      } 
      catch( GNVException e ) 
      {
         try 
         {
           stopSession(); // keep alive failed, so clean up this session
         } 
         catch( Throwable temp ) 
         {
         }
      }
      return alive;
   }
  
   public void disconnect() 
   {
      if ( mSessionConnection == null )
         return;
      Object connHandler = null;
      // Only a free connection is disconnected; a locked one is left as it is.
      String dbKey = mSessionConnection.getKey();
      // only disconnect a non-locked connection
      if( mSessionConnection.getStatus() == 0 ) 
      {
         // lock the connection
         mSessionConnection.setStatus( 1 );
         // The lock is set first, so a concurrent keepAlive or getConnection treats the connection
         // as busy while it closes.
         mSessionConnection.setLockedAt( System.currentTimeMillis() ); 
         mSessionConnection.getSAPConnComp();
         try 
         {
            mSessionConnection.disconnect();
            GNVMsgDebug.printInfoAndTime( "Session connection manager removed by server: " + dbKey );
         } 
         catch( Exception e ) 
         {
            e.printStackTrace();
         }
         finally 
         {
            // Cleared even if disconnect fails; unlike stopSession, this leaves the session store
            // entry in place.
            mSessionConnection = null;
            mtKeepAlive = null;
            mKeepAlive = null;
         }
      } 
   }

   private void executeKeepAlive() throws GNVException 
   {
      if( mSessionConnection != null ) {
        mSessionConnection.executeKeepAlive();
      }
   }

   /**
    * The cleanup in finally runs even when disconnect throws, and that exception still propagates.
    */
   private void stopSession() throws GNVException 
   {
      try 
      {
         if( mSessionConnection != null )
            mSessionConnection.disconnect();
      } 
      finally 
      {
         mSessionConnection = null;
         mtKeepAlive = null;
         mKeepAlive = null;
         removeSessionValue();         
      }
   }   

   public void removeSessionValue()
   {
     String key = GNVManagedConnection.createKey(mSAPConnComp);
     try
     {
        mSAPConnComp.getGNVXObjectFactory().getFrameworkFactory().removeSessionValue(key);
     }
     catch (GNVSessionNotAvailable e)
     {
        // GNVSessionNotAvailable is ignored, so the cleanup still finishes.
        ;
     }
   }
   /**
    * Skips a missing or busy connection; otherwise locks it for the check and unlocks it in
    * finally if it still exists.
    */
   public void keepAlive() throws GNVException 
   {
      if ( mSessionConnection == null )
         return;
      if ( mSessionConnection.getStatus() != 0)
         return; // session is busy or already cancelled
      mSessionConnection.setStatus( 1 );
      long now = System.currentTimeMillis();
      String dbKey = mSessionConnection.getKey();
      try 
      {
         // Both values are in milliseconds: a last access 100000 ms ago with a release time of
         // 60000 ms stops the session instead of pinging it.
         if( now - mSessionConnection.getLastAccessedTime() < mSAPConnComp.getReleaseConnectionTime() ) 
         {
            GNVMsgDebug.printInfoAndTime( 
              "Executing Session connection manager keep alive: " + dbKey );
            executeKeepAlive();
         } 
         else 
         {
            GNVMsgDebug.printInfoAndTime( "Session connection manager has timed out: " + dbKey );
            stopSession(); 
         }
      } 
      catch( Throwable e ) 
      {
         GNVMsgDebug.printError( "Error in Session connection manager keep alive " 
                                      + dbKey );
         e.printStackTrace();
         // Any error stops the session; a GNVException from this cleanup leaves the method.
         stopSession();
      } 
      finally 
      {
         if ( mSessionConnection != null )
           mSessionConnection.setStatus( 0 );        
      }
   }
  
   public String getName() 
   {
      if( mSAPConnComp != null ) 
      {
         return mSAPConnComp.getFullConnectionName();
      }
      return "";
   }

   public String getType() 
   {
      if( mSAPConnComp != null ) 
      {
         return mSAPConnComp.getConnectionType();
      }
      return "";
   }

   public synchronized void setSAPConnection( GNVSAPConnectionComponent sapConnComp ) 
   {
      mSAPConnComp = sapConnComp;
   }
   
  // *** HttpSessionBindingListener interface methods

   public void valueBound( HttpSessionBindingEvent arg0 )
   {
   }

  /**
   * Called when this object is removed from the HTTP session, including when the session is
   * invalidated.
   */
  public void valueUnbound( HttpSessionBindingEvent arg0 )
  {
     if ( mSessionConnection != null )
        disconnect();
  }
   
	class GNVKeepAlive implements Runnable 
   {
          
		public GNVKeepAlive() 
      {
		}
        
  		public void run() 
      {
		   // Ends once disconnect or stopSession clears the connection; it is checked again after
		   // the sleep because it may be cleared in the meantime.
		   while( mSessionConnection != null ) 
         {
            try 
            {
                // The tact period is passed to Thread.sleep, so it is in milliseconds.
                Thread.sleep(mSAPConnComp.getKeepAliveTactPeriod());
                if ( mSessionConnection != null )
                   keepAlive();
            } 
            catch( Throwable e ) 
            {
               // Errors are logged and the loop keeps running.
               GNVMsgDebug.printError( "Session connection manager GNVKeepAlive.run() error" );
            }
		   }
		}
	}

}
