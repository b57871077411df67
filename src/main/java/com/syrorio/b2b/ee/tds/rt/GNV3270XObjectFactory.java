/*
 * Factory for the "3270" component type. The constructor registers the property names for three
 * connection types (EPI 3270, TN3270 and 3270 Logon) and five action factories, and createXObject
 * builds GNVComponent3270 instances, optionally filled from XML. getConnection and
 * releaseConnection work as a pair: getConnection opens or borrows the live connection object for
 * a component's connection type and stores it on that component as its connection handler.
 * releaseConnection reads it back and either disconnects it (EPI, TN3270) or returns it to the
 * connection pool or the per-session manager (Logon).
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNV3270XObjectFactory extends GNVBaseXObjectFactory implements
		IGNVInstallableXObjectFactory
{

   ////////////////////////////////////////////////////////////////////////
   // Constants for 3270 objects
   ////////////////////////////////////////////////////////////////////////
   public static final String GL_3270_TYPE_NAME = "3270";
   /**
    * Connection type names used as keys for addConnection and compared with equals against
    * getConnectionType in getConnection and releaseConnection.
    */
   public static final String GNV_TN3270_CONN_TYPE = "TN3270 Connection";
   public static final String GNV_EPI_3270_CONN_TYPE = "EPI 3270 Connection";
   public static final String GNV_TN5250_CONN_TYPE = "TN5250 Connection";
   public static final String GNV_3270_LOGON_CONN_TYPE = "3270 Logon Connection";
   public static final String GNV_5250_LOGON_CONN_TYPE = "5250 Logon Connection";
   /**
    * Property names listed in the constructor's per-type vectors; each string is the key a
    * connection component is configured with.
    */
   public static final String GNV_3270_HOST_TYPE = "HOST";
   public static final String GNV_3270_URL_TYPE = "URL";
   public static final String GNV_3270_REGION_TYPE = "Region";
   public static final String GNV_3270_PORT_TYPE = "Port";
   public static final String GNV_3270_CP_TYPE = "Code Page";
   public static final String GNV_3270_SCREENWAIT_TYPE = "Screen Wait";
   public static final String GNV_3270_V27COMPATIBILITY_TYPE = "V27 Compatibility";
   public static final String GNV_3270_V50COMPATIBILITY_TYPE = "V50 Compatibility";
   public static final String GNV_3270_POOLCONNECTIONS_TYPE = "Pool Connections";
   public static final String GNV_3270_SESSIONCONNECTIONS_TYPE = "Session Connections";
   public static final String GNV_3270_POOLINFO_TYPE = "Pool Info";
   public static final String GNV_3270_SESSIONINFO_TYPE = "Session Info";
   public static final String GNV_3270_SMALLWAIT_TYPE = "Small Wait";
   public static final String GNV_3270_ENABLETN3270E_TYPE = "Enable TN3270E";
   public static final String GNV_3270_RESOURCENAME_TYPE = "Resource Name";
   public static final String GNV_3270_DBCS_REPLY_TYPE="DBCS_REPLY";
   public static final String GNV_3270_DBCS_SUPPORT="DBCS Support";
   public static final String GNV_3270_DBCS_CODEPAGE="DBCS Code Page";
   
   public static final String GNV_3270_TERMINAL_TYPE = "Terminal Type";

   /**
    * Pool and logon property names, used only in the 3270 Logon property list.
    */
   public static final String GNV_POOL_VIA_TYPE = "ConnectVia";
   public static final String GNV_POOL_SIZE_TYPE = "Size";
   public static final String GNV_POOL_ENTRYWAIT_TYPE = "Entry Wait";
   public static final String GNV_POOL_KEEPALIVETACT_TYPE = "Keep Alive Tact";   
   public static final String GNV_POOL_KEEPALIVETIME_TYPE = "Keep Alive";   
   public static final String GNV_POOL_TIMEOUT_TYPE = "Timeout";
   public static final String GNV_POOL_RELEASE_TYPE = "Release";
   public static final String GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
   public static final String GNV_POOL_OVERRIDE_UID_PWD_TYPE = "Override UID/PWD";
   public static final String GNV_POOL_RESOURCE_NAMES_TYPE = "Pool Resource";
   public static final String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE = "Sequential Connections";
   public static final String GNV_POOL_TABLE_UID_PWD_TYPE = "Table UID/PWD";
   public static final String GNV_POOL_TABLE_RESOURCE_NAME_TYPE = "Table Resource";
   
   // screen table
   public static final String GNV_SYSTEM_SCREEN_TABLE = "SystemScreen";
  
   //discard
   public static final String GNV_DISCARD_TIMEOUT = "DiscardTimeout";
   /**
    * Discard settings are registered only for the 3270 Logon type.
    */
   public static final String GNV_DISCARD_MAX_RETRY_COUNT = "DiscardMaxRetryCount";
   
   /**
    * Creates a new GNV3270XObjectFactory.
    */
   public GNV3270XObjectFactory()
   {
      // The type name given here, "3270", is also the single element of the object path set below.
      super(GL_3270_TYPE_NAME);
      setXObjectCategoryName("COMPONENT");
      setXObjectPath(new String[]{GL_3270_TYPE_NAME});

      // EPI 3270 properties: this type is addressed by URL, region and port, with no Host entry.
      // The vector is keyed by type string through addConnection.
      Vector connection3270Props = new Vector();
      connection3270Props.addElement(GNV_3270_URL_TYPE);
      connection3270Props.addElement(GNV_3270_REGION_TYPE);
      connection3270Props.addElement(GNV_3270_CP_TYPE);
      connection3270Props.addElement(GNV_3270_PORT_TYPE);
      connection3270Props.addElement(GNV_3270_SCREENWAIT_TYPE);
      connection3270Props.addElement("userid");
      connection3270Props.addElement("password");        
      connection3270Props.addElement(GNV_SYSTEM_SCREEN_TABLE); 
      addConnection(GNV_EPI_3270_CONN_TYPE, connection3270Props);

      // TN3270 properties add Host, Small Wait, terminal type, the V27 and V50 compatibility
      // flags, the DBCS reply flag, TN3270E and the resource name. getConnection reads many of
      // these through GNVConnection3270 getters.
      Vector connectionTN3270Props = new Vector();
      connectionTN3270Props.addElement(GNV_3270_HOST_TYPE);
      connectionTN3270Props.addElement(GNV_3270_CP_TYPE);
      connectionTN3270Props.addElement(GNV_3270_PORT_TYPE);
      connectionTN3270Props.addElement(GNV_3270_SCREENWAIT_TYPE);
      connectionTN3270Props.addElement(GNV_3270_SMALLWAIT_TYPE);
      connectionTN3270Props.addElement("userid");
      connectionTN3270Props.addElement("password");        
      connectionTN3270Props.addElement(GNV_3270_TERMINAL_TYPE); 
      connectionTN3270Props.addElement(GNV_3270_V27COMPATIBILITY_TYPE);
      connectionTN3270Props.addElement(GNV_3270_V50COMPATIBILITY_TYPE);
      connectionTN3270Props.addElement(GNV_3270_DBCS_REPLY_TYPE);
      connectionTN3270Props.addElement(GNV_3270_ENABLETN3270E_TYPE);
      connectionTN3270Props.addElement(GNV_3270_RESOURCENAME_TYPE);
      connectionTN3270Props.addElement(GNV_SYSTEM_SCREEN_TABLE);
      connectionTN3270Props.addElement(GNV_3270_URL_TYPE);
      addConnection(GNV_TN3270_CONN_TYPE, connectionTN3270Props);
   
      // The Logon type carries no host or port of its own. It names another connection through
      // ConnectVia plus pool and session settings, which matches getConnection obtaining its
      // object from the pool or the session manager.
      Vector logon3270Props = new Vector();
      logon3270Props.addElement(GNV_POOL_VIA_TYPE);
      logon3270Props.addElement(GNV_3270_SCREENWAIT_TYPE);
      logon3270Props.addElement(GNV_3270_POOLCONNECTIONS_TYPE);
      logon3270Props.addElement(GNV_3270_SESSIONCONNECTIONS_TYPE);
      logon3270Props.addElement(GNV_3270_POOLINFO_TYPE);
      logon3270Props.addElement(GNV_3270_SESSIONINFO_TYPE);
      logon3270Props.addElement(GNV_POOL_RELEASE_TYPE);
      logon3270Props.addElement(GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE);
      logon3270Props.addElement(GNV_POOL_RELEASEEXPRESSION_TYPE);
      logon3270Props.addElement(GNV_POOL_SIZE_TYPE);
      logon3270Props.addElement(GNV_POOL_ENTRYWAIT_TYPE);
      logon3270Props.addElement(GNV_POOL_KEEPALIVETACT_TYPE);
      logon3270Props.addElement(GNV_POOL_KEEPALIVETIME_TYPE);
      logon3270Props.addElement(GNV_POOL_TIMEOUT_TYPE);
      logon3270Props.addElement(GNV_POOL_OVERRIDE_UID_PWD_TYPE);
      logon3270Props.addElement(GNV_POOL_RESOURCE_NAMES_TYPE);
      logon3270Props.addElement(GNV_POOL_TABLE_UID_PWD_TYPE);
      logon3270Props.addElement(GNV_DISCARD_TIMEOUT);
      logon3270Props.addElement(GNV_DISCARD_MAX_RETRY_COUNT);
      addConnection(GNV_3270_LOGON_CONN_TYPE, logon3270Props);

      // Action factories are given as class name strings, so renaming one of those classes
      // requires changing its string here as well.
      addXObjectAction("multirowaction", "com.syrorio.b2b.ee.tds.rt.GNVMultiRowActionFactory");
      addXObjectAction("sendkeyaction", "com.syrorio.b2b.ee.tds.rt.GNVSendKeyActionFactory");
      addXObjectAction("navigatoraction", "com.syrorio.b2b.ee.tds.rt.GNVNavigatorActionFactory");
      addXObjectAction("fieldmapaction", "com.syrorio.b2b.ee.tds.rt.GNVFieldMapActionFactory");
      addXObjectAction("executetdsaction", "com.syrorio.b2b.ee.tds.rt.GNVExecuteTDSComponentActionFactory");
   }

   /**
    * Overridden version of getProductType method.
    * 
    * @return - Product type
    */  
   protected int getProductType()
   {
      return 2;
   }

   /**
    * Creates an XObject of this factory's type.
    * @param map The factory of the thing to be created.
    * @return The newly created XObject of the appropriate type.
    */
   public GNVXObject createXObject(GNVXObjectFactory map) throws GNVException
   {
      // The component is given this factory's registered type name so it knows which type it
      // belongs to.
      String xObjType = getXObjectTypeName();

      return new GNVComponent3270(map, xObjType);
   }

   /**
    * Creates an XObject of this factory's type.
    * @param map The factory of the thing to be created.
    * @param root The XML element to be used to populate the new object.
    * @return The newly created XObject of the appropriate type.
    * Sets XObject's properties using the XML element that represents the component.
    */
   public GNVXObject createXObject(GNVXObjectFactory map, Element root) throws GNVException
   {
      String xObjType = getXObjectTypeName();

      // The component is built empty and then filled by readFromDOM, so it matches the no-XML
      // overload plus whatever the element supplies.
      GNVComponent3270 component = new GNVComponent3270(map, xObjType);
      component.readFromDOM(root);

      return component;
   }

   /**
    * Get the connection object. For EPI3270Conection it is GNVEPIConnection3270. For TN3270Connection
    * it is GNVTn3270.
    */
   public Object getConnection(GNVConnectionComponent conn3270_in) 
   		throws GNVException
   {
   	// Any GNVConnectionComponent is accepted. A GNVConnection3270 is used as is; anything else is
   	// wrapped in a new GNVConnection3270 built from the same factory, so that the 3270 getters
   	// below are available.
   	GNVConnection3270 conn3270 = null;
      if (conn3270_in instanceof GNVConnection3270)
      {
         conn3270 = (GNVConnection3270) conn3270_in;
      }

      if (conn3270 == null)
      {
         conn3270 = new GNVConnection3270(conn3270_in.getGNVXObjectFactory(),
						conn3270_in);
      }

      // Dispatch is on the type string. A type that matches none of the three branches leaves
      // thisConnection null, and that null is still stored as the handler and returned.
      String connectionType = conn3270.getConnectionType();
      Object thisConnection = null;

      if (connectionType.equals(GNV_EPI_3270_CONN_TYPE))
      {
         // EPI connections are created and connected anew on each call and are not pooled;
         // releaseConnection disconnects them.
         GNVEPIConnection3270 epi3270 = new GNVEPIConnection3270(conn3270);
         epi3270.connect();
         thisConnection = (Object) epi3270;
      }
      else if (connectionType.equals(GNV_TN3270_CONN_TYPE))
      {
         // The TN3270 terminal is built from the component's terminal settings, and connect then
         // opens host and port with the configured code page and small-wait values. The null and
         // the two fixed strings passed to connect are the same on every call.
         GNVTn3270 tn3270 = new GNVTn3270(conn3270.getTerminalType(), conn3270, 
               conn3270.is27Comapatible(), conn3270.is50Comapatible(), 
               conn3270.getGNVXObjectFactory(), conn3270.getEnableTN3270E(), 
               conn3270.getResourceName(), conn3270.isDBCSAsiaReply());
               
         tn3270.connect(conn3270.getConnectionHost(),
                        null,
                        conn3270.getConnectionPort(),
                        conn3270.getConnectionCodePage(),
                        conn3270.getConnectionSmallWait(),
                        conn3270.getConnectionSmallSize(),
                        "Default",
                        "");
         thisConnection = (Object) tn3270;
      }
      else if (connectionType.equals(GNV_3270_LOGON_CONN_TYPE))
      {
         // A non-session logon borrows a pooled object through the shared connection manager, and
         // the live connection inside it becomes the result.
         if (conn3270.isSessionConnection() == false)
         {
         	GNVPooledConnection pooledConnection = (GNVPooledConnection)
            	GNVConnectionManager.getConnectionManager().getConnectionFromPool( 
            	   conn3270, false );
            
            thisConnection = pooledConnection.getConnectionObject();
         }
         else
         {
         	// Session logons keep one GNVConnectionSessionManager per session key in framework
         	// session storage. It is created and stored on first use, so later calls with the same
         	// key reuse the same manager and its connection.
         	String keyAsString = GNVConnectionSessionManager.createSessionKey(conn3270_in);
         			
         	GNVConnectionSessionManager sessionManager = null;
         	GNVPooledConnection pooledConnection = null;

            sessionManager = (GNVConnectionSessionManager) conn3270_in
                  .getGNVXObjectFactory().getFrameworkFactory().getSessionValue(keyAsString);

            if (sessionManager == null)
            {
               sessionManager = new GNVConnectionSessionManager(conn3270_in);
               conn3270_in.getGNVXObjectFactory().getFrameworkFactory()
                     .putSessionValue(keyAsString, sessionManager);
            }
            pooledConnection = (GNVPooledConnection) sessionManager.getConnection();
            // A session manager that yields no connection becomes a GNVTdsException with message
            // rtTds_001101, naming the full connection name.
            if(pooledConnection == null)
               throw new GNVTdsException("rtTds_001101", new Object[]{conn3270_in.getFullConnectionName()} );

            thisConnection = pooledConnection.getConnectionObject();

            // mark the pooled connection as in use
            pooledConnection.setStatus( 2 );
         }

         // Only when the caller passed a real GNVConnection3270, not the wrapper, is the borrowed
         // object pointed at that component. A TN3270 terminal gets it as its terminal listener,
         // and an EPI connection gets it as its connection.
         if(conn3270_in instanceof GNVConnection3270)
         {
            if(thisConnection instanceof GNVTn3270)
            {
               ((GNVTn3270)thisConnection).setTerminalListener(((GNVConnection3270)conn3270_in));
            }
            else if (thisConnection instanceof GNVEPIConnection3270)
            {
               ((GNVEPIConnection3270)thisConnection).setConnection((GNVConnection3270)conn3270_in);               
            }
         }
      }
      // The handler is set on the original argument, not on a wrapper, so releaseConnection can
      // copy it from there when it has to wrap again.
      conn3270_in.setConnectionHandler(thisConnection);
      return thisConnection;
   }

   /**
    * Releases a connection back to its pool or session, or closes it.
    * Clears EPI or Tn3270 connection from component when finished.
    */
   public void releaseConnection(GNVConnectionComponent conn3270_in) throws GNVException
   {
      GNVConnection3270 conn3270 = null;
      if (conn3270_in instanceof GNVConnection3270)
      {
         conn3270 = (GNVConnection3270) conn3270_in;
      }

      // A fresh wrapper is built again here, and it is given the handler that getConnection stored
      // on the original component, so the wrapper refers to the same live connection.
      if (conn3270 == null)
      {
         conn3270 = new GNVConnection3270(conn3270_in.getGNVXObjectFactory(),
						conn3270_in);
         
         conn3270.setConnectionHandler(conn3270_in.getConnectionHandler());
      }

      String connectionType = conn3270.getConnectionType();

      if (connectionType.equals(GNV_EPI_3270_CONN_TYPE))
      {
         // does not pool
         if (conn3270.getEPI3270Connection() != null)
         {
            // The connection is disconnected and then cleared, so a second release finds null and
            // does nothing.
            conn3270.getEPI3270Connection().disconnect();
            conn3270.setEPI3270Connection(null);
         }
      }
      else if (connectionType.equals(GNV_TN3270_CONN_TYPE))
      {
         // does not pool
         if (conn3270.getTN3270Connection() != null)
         {
            // TN3270 is handled like EPI: disconnect, then clear. The string passed to disconnect
            // is fixed.
            conn3270.getTN3270Connection().disconnect("Disconnecting");
            conn3270.setTN3270Connection(null);
         }
      }
      else if (connectionType.equals(GNV_3270_LOGON_CONN_TYPE))
      {
         if (conn3270.isSessionConnection() == false)
         {
            GNVConnectionManager connMgr = GNVConnectionManager.getConnectionManager();
            // The pool manager is looked up from the component, so the object goes back to the
            // pool that getConnection borrowed it from through the same connection manager.
            GNVConnectionPoolManager poolMgr = connMgr.getConnectionPoolManager(conn3270_in);

            // The component's reference is cleared before the object is handed back. If
            // releaseToPool throws, the component still no longer holds an object the pool may
            // give to another user.
            if (conn3270.getEPI3270Connection() != null)
            {
               GNVEPIConnection3270 epiReturned = conn3270.getEPI3270Connection();
               conn3270.setEPI3270Connection(null);
               poolMgr.releaseToPool(epiReturned);
            }
            else if (conn3270.getTN3270Connection() != null)
            {
               GNVTn3270 tnReturned = conn3270.getTN3270Connection();
               conn3270.setTN3270Connection(null);
               poolMgr.releaseToPool(tnReturned);
            }

            // The pool registered under the default test connection name is cleaned up and removed
            // after each release, so it does not stay registered in the connection manager.
            if (poolMgr.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION))
            {
               poolMgr.cleanUp();
               connMgr.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
            }
         }
         else
         {
            GNVConnectionSessionManager sessionManager = null;

            // The key is built by the same call that getConnection uses, so the lookup finds the
            // manager stored there.
            String keyAsString = GNVConnectionSessionManager.createSessionKey(conn3270_in);

            // Everything in this block falls to the catch below, including a key with no stored
            // session manager. A session release therefore never raises to the caller.
            try
            {
               sessionManager = (GNVConnectionSessionManager) conn3270_in.getGNVXObjectFactory()
               	.getFrameworkFactory().getSessionValue(keyAsString);
               Object oReturning = null;

               // Whichever connection is set is detached from the component before release. If
               // neither is set, null is passed to releaseConnection.
               if (conn3270.getEPI3270Connection() != null)
               {
                  oReturning = conn3270.getEPI3270Connection();
                  conn3270.setEPI3270Connection(null);
               }
               else if (conn3270.getTN3270Connection() != null)
               {
                  oReturning = conn3270.getTN3270Connection();
                  conn3270.setTN3270Connection(null);
               }

               sessionManager.releaseConnection(oReturning);
                
               // With no full connection name, the whole session manager is disconnected after the
               // connection is returned. It is not removed from session storage here.
               if (conn3270.getFullConnectionName() == null) 
               {
                  sessionManager.disconnect();
               }
            }
            catch (Exception e)
            {
               // errors while releasing a session connection are ignored
            }
         }
      }
   }

   public boolean isTestable(String action)
   {
      // Every action is reported as testable, whatever its name.
      return true;
   }

   protected GNVResourceBundle getBundle()
   {
      // This factory supplies no resource bundle of its own and returns null on every call.
      return null;
   }

   /**
    * Return the build number of this object factory.
    *  
    * @return java.lang.Integer The build number.
    */
   public static Integer getBuildNumber()
   {
      // The build number is shared with the rest of the TDS runtime through GNVTdsBuildNumber; the
      // method is static, so it needs no factory instance.
      return new Integer(GNVTdsBuildNumber.getBuildNumber());
   }

   /**
    * Returns the version number of this factory. This is the version number of the concrete factory, not
    * the abstract superclass.
    * 
    * @return A string representing the version number.
    */
   public String getVersion()
   {
      // The version comes from the same GNVTdsBuildNumber source as the build number.
      return GNVTdsBuildNumber.getVersionNumber();
   }

   /**
    * Dependencies for this Component are:
    * - STYLE factory
    */
   public String[] dependsOn()
   {
      // The only dependency is the "stylesheet" factory.
      String[] dependencies = new String[1];

      dependencies[0] = "stylesheet";

      return dependencies;
   }

   /**
    * Returns the factories that depend on this one.
    */
   public String[] hasDependents()
   {
      // The two fixed dependents are "stylesheet" and "3270logon". "stylesheet" is also the single
      // entry returned by dependsOn.
      String[] dependents = new String[2];

      dependents[0] = "stylesheet";
      dependents[1] = "3270logon";

      return dependents;
   }   

}
