package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.telnet.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.net.Socket;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * GNVTelnetXObjectFactory contains the hierarchy information, as well as the register info for the Telnet component
 */
public class GNVTelnetXObjectFactory extends GNVBaseXObjectFactory implements IGNVInstallableXObjectFactory {

   // All of the connection types used in the telnet component
   public static final String GNV_TELNET_CONN_TYPE 			= "Telnet Connection";
   /**
    * getConnection reads HOST and PORT by these exact strings, so changing a value changes which
    * variable is read.
    */
   public static final String GNV_TELNET_HOST 				= "HOST";
   public static final String GNV_TELNET_PORT				= "PORT";
   public static final String GNV_TELNET_TERMINAL			= "TERMINAL";
   public static final String GNV_TELNET_ENCODING			= "ENCODING";

   /**
    * A connection of this type goes through the pool or session manager in getConnection and
    * releaseConnection, instead of opening and closing its own socket.
    */
   public static final String GNV_TELNET_LOGON_CONN_TYPE 	= "Telnet Logon Connection";
   public static final String GNV_POOL_VIA_TYPE				= "ConnectVia";
   public static final String GNV_POOL_SIZE_TYPE			= "Size";
   public static final String GNV_POOL_ENTRYWAIT_TYPE		= "Entry Wait";
   public static final String GNV_POOL_POOLCONNECTIONS_TYPE	= "Pool Connections";
   public static final String GNV_POOL_SESSIONCONNECTIONS_TYPE = "Session Connections";
   public static final String GNV_POOL_POOLINFO_TYPE		= "Pool Info";
   public static final String GNV_POOL_SESSIONINFO_TYPE		= "Session Info";
   public static final String GNV_POOL_KEEPALIVETACT_TYPE	= "Keep Alive Tact";
   public static final String GNV_POOL_KEEPALIVETIME_TYPE	= "Keep Alive";
   public static final String GNV_POOL_TIMEOUT_TYPE			= "Timeout";
   public static final String GNV_POOL_RELEASE_TYPE			= "Release";
   public static final String GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
   public static final String GNV_POOL_OVERRIDE_UID_PWD_TYPE  = "Override UID/PWD";
   public static final String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE  = "Sequential Connections"; 
   public static final String GNV_POOL_TABLE_UID_PWD_TYPE	= "Table UID/PWD";

   // The type name of the telnet component
   public static final String GL_TELNET_TYPE_NAME			= "telnet";

   //flag used to determine if info should be displayed to the screen or not
    private static boolean mbDisplayInfo = false;

    /**
     * Standard constructor for an XObjectFactory
     */
    public GNVTelnetXObjectFactory() {

       // Call the supers constructor with the type name
       super(GL_TELNET_TYPE_NAME);

       // Set component category
       setXObjectCategoryName("COMPONENT");

       // Set the path to the header information
       String[] jpszPath = { "telnet" };
       setXObjectPath(jpszPath);

       //register the connections supported
       Vector jvFields = new Vector();

       // Add HOST
       jvFields.addElement(GNV_TELNET_HOST);

       // Add PORT
       jvFields.addElement(GNV_TELNET_PORT);

       //Add TERMINAL
       jvFields.addElement(GNV_TELNET_TERMINAL);

       // Add ENCODING
       jvFields.addElement(GNV_TELNET_ENCODING);

       // Add UID/Pass
       jvFields.addElement("userid");
       // The credential fields use literal names, not constants, and getConnection reads them with
       // the same literals.
       jvFields.addElement("password");

       //register the Telnet connection
       addConnection(GNV_TELNET_CONN_TYPE,jvFields);

       //set the jvFields to the pooling fields
       jvFields = new Vector();
       // The logon connection registers only pooling settings; no HOST or PORT field is registered
       // for it.
       jvFields.addElement(GNV_POOL_VIA_TYPE);
       jvFields.addElement(GNV_POOL_RELEASE_TYPE);
       jvFields.addElement(GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE);
       jvFields.addElement(GNV_POOL_RELEASEEXPRESSION_TYPE);
       jvFields.addElement(GNV_POOL_SIZE_TYPE);
       jvFields.addElement(GNV_POOL_ENTRYWAIT_TYPE);
	   jvFields.addElement(GNV_POOL_POOLCONNECTIONS_TYPE);
	   jvFields.addElement(GNV_POOL_SESSIONCONNECTIONS_TYPE);
	   jvFields.addElement(GNV_POOL_POOLINFO_TYPE);
	   jvFields.addElement(GNV_POOL_SESSIONINFO_TYPE);
	   jvFields.addElement(GNV_POOL_KEEPALIVETACT_TYPE);
	   jvFields.addElement(GNV_POOL_KEEPALIVETIME_TYPE);
	   jvFields.addElement(GNV_POOL_TIMEOUT_TYPE);
       jvFields.addElement(GNV_POOL_OVERRIDE_UID_PWD_TYPE);
       jvFields.addElement(GNV_POOL_TABLE_UID_PWD_TYPE);

       //register the Telnet Logon connection
       addConnection(GNV_TELNET_LOGON_CONN_TYPE,jvFields);

       //add the action factories from this XObjectFactory
       addXObjectAction("sendbufferaction","com.syrorio.b2b.ee.telnet.rt.GNVSendBufferActionFactory");
       // Actions map to factory classes by fully qualified name strings, so renaming a factory
       // class must be done here as well.
       addXObjectAction("checkscreenaction","com.syrorio.b2b.ee.telnet.rt.GNVCheckScreenActionFactory");
       addXObjectAction("executetelnetaction","com.syrorio.b2b.ee.telnet.rt.GNVExecuteTelnetComponentActionFactory");

    }

    /**
     * Sets the parent factory before canDisplayInfo runs, because canDisplayInfo reads the config
     * document through getXObjectFactory(). mbDisplayInfo is static, so the last factory
     * initialised sets the flag for every instance.
     */
    public void init(GNVXObjectFactory objectFactory) throws GNVException {

       //set the passed-in XObjectFactory as the parent
       setXObjectFactory(objectFactory);

       // Initialize the flag for displaying info
       mbDisplayInfo = canDisplayInfo();

    }

    public GNVXObject createXObject(GNVXObjectFactory objectFactory) throws GNVException {
       String jpszType = getXObjectTypeName();
       GNVXObject xObject = new GNVTelnetComponent(objectFactory, jpszType);
       return xObject;
    }

    /**
     * readFromDOM runs before return, so an exception it throws propagates and no half-read
     * component is handed out.
     */
    public GNVXObject createXObject(GNVXObjectFactory objectFactory, org.w3c.dom.Element jpElement) throws GNVException {

       String jpszType = getXObjectTypeName();

       //create the GNVTelnetComponent object
       GNVTelnetComponent xObject = new GNVTelnetComponent(objectFactory,jpszType);

       //read from the DOM
       xObject.readFromDOM(jpElement);

       return xObject;
    }

    /**
     * Null means this factory has no resource bundle of its own.
     */
    protected GNVResourceBundle getBundle() {
       return null; // there are no bundles associated to this xObjectFactory
    }

    /**
     * Method used to get the engine product type
     *
     * @return int
     */
    protected int getProductType() {

       // product type of the telnet component
       return 7;

    }

    /**
     * This method ensures that the component is testable.
     *
     * @param xObjectPath the path to the component requesting the run-time connection handler.
     * @return testable status of the component requesting the connection handler
     */
    public boolean isTestable(String xObjectPath) {

       // Every component path is reported testable; the argument is not used.
       return true;

    }

    /**
     * This method gets the connection object of the type GNV connection.
     *
     * @param jpConnection connection for which connection handler should be retrieved
     * @return connection object.
     */
    public Object getConnection(GNVConnectionComponent jpConnection) throws GNVException {

       Socket conn = null;
       String jpszHost = null;
       String jpszPort = null;
       GNVTelnetConnectionComponent lConnectionComp = null;

       //get the connection handler
       if(jpConnection instanceof GNVTelnetConnectionComponent) {
          lConnectionComp = (GNVTelnetConnectionComponent)jpConnection;
       }

       //if the object is null, create one
       if(lConnectionComp == null) {
          // A plain GNVConnectionComponent is wrapped, so the pool and session managers always get
          // a telnet connection component.
          lConnectionComp = new GNVTelnetConnectionComponent(jpConnection);
       }

       // if logonconnection, get/borrow a connection from the pool
       if(GNV_TELNET_LOGON_CONN_TYPE.equals(jpConnection.getConnectionType())) { 

          GNVPooledConnection lpConnection = null;

          // Check / Connect to the host using a sessionmanager
          if (!lConnectionComp.isSessionConnection()) {
                // Non-session logon connections are borrowed from the shared pool manager.
                lpConnection = (GNVPooledConnection)GNVConnectionManager.getConnectionManager().getConnectionFromPool(lConnectionComp, false);
          } else { // session connection
                // Session connections are kept per session key, so repeated calls in one session
                // reuse the same manager and its logged-on connection.
                String sessionKey = GNVConnectionSessionManager.createSessionKey(jpConnection);
                GNVConnectionSessionManager lSessionConn;
                lSessionConn = (GNVConnectionSessionManager)jpConnection.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionKey);
                if(lSessionConn == null) {
                    // this is the first time for this session, need to 
				    // set pool information and put it in the session
                    lSessionConn = new GNVConnectionSessionManager(lConnectionComp);
                    // Stored in the session before the connection is taken, so a later call in the
                    // same session finds this manager instead of creating another.
                    jpConnection.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(sessionKey, lSessionConn);
                }
                lpConnection = (GNVPooledConnection)lSessionConn.getConnection();

                if(lpConnection == null) {
                   // An empty session manager is reported as an error naming the full connection;
                   // no new socket is opened in this case.
                   throw new GNVTelnetException("rtTELNET000901", new Object[] {jpConnection.getFullConnectionName()});
                } else {
                   // Reset status of already used connection to connected
                   lpConnection.setStatus(2);
               }
         } //session connection


        // the connection component held by the pooled connection
        GNVTelnetConnectionComponent lPooledComp = (GNVTelnetConnectionComponent)lpConnection.getConnectionObject();
        	
        //this will happen if the connection for the logon and this connection have the same component
        if(lConnectionComp.getTelnetComponent() != null) {
           // Sharing the pooled connection's screen lets this component see the screen the logon
           // left behind, without logging on again.
           lConnectionComp.getTelnetComponent().setTelnetScreen(lPooledComp.getTelnetComponent().getTelnetScreen());
        }

        //set the conn in the GNVConnectionComponent to the conn from the pool
        jpConnection.setConnectionHandler((java.net.Socket)lPooledComp.getConnectionHandler());

       } else {

           //open a new connection
           jpszHost = jpConnection.getVar(GNV_TELNET_HOST);
           // PORT must be a decimal string for Integer.parseInt; for example "23" gives port 23.
           jpszPort = jpConnection.getVar(GNV_TELNET_PORT);
           jpConnection.getVar("userid");
           jpConnection.getVar("password");

           try {
             conn = jpConnection.getGNVXObjectFactory().getFrameworkFactory().getSocket(jpszHost, Integer.parseInt(jpszPort));  
           } catch (Exception ecx) {
        	 System.err.println("Error creating connection Socket");
        	 throw new GNVTelnetException("rtTELNET000901", new Object[] {jpConnection.getFullConnectionName()});
           }

          //this will happen if the connection for the logon and this connection have the same component
           if(lConnectionComp != null && lConnectionComp.getTelnetComponent() != null) {
        	   // If the component already has a screen, that screen is bound to the new socket so
        	   // its state follows this connection. Otherwise a new screen does the connect.
        	   lConnectionComp.getTelnetComponent().getTelnetScreen().connect(conn, jpConnection);
           } else {
        	   (new GNVTelnetScreen()).connect(conn, jpConnection);
           }

           // The handler is stored only after the screen connect has run, and this handler is what
           // the method returns.
           jpConnection.setConnectionHandler(conn);
       } // !logonconnection



       //return the connection instance
       return jpConnection.getConnectionHandler();

    }

    /**
     * This method disconnects the connection and removes the conn handler from the connection descriptor
     *
     *@param jpConnection GNVConnectionDescriptor which contains the connection info
     */
    public void releaseConnection(GNVConnectionComponent jpConnection) throws GNVException {

       GNVTelnetConnectionComponent lConnectionComp = null;

       //get the connection handler
       if(jpConnection instanceof GNVTelnetConnectionComponent) {
            lConnectionComp = (GNVTelnetConnectionComponent)jpConnection;
       }

       //if the object is null, create one
       if(lConnectionComp == null) {
         // Wrapped the same way as in getConnection, so the session check and the pool release
         // work on a telnet component.
         lConnectionComp = new GNVTelnetConnectionComponent(jpConnection);
       }

       //Kill the tcp conn if it isn't a logon conn
       if(!GNV_TELNET_LOGON_CONN_TYPE.equals(jpConnection.getConnectionType())) { 

          //disconnect and lose the handle
          Object handler = jpConnection.getConnectionHandler();
          jpConnection.setConnectionHandler(null);

          //we should be able to get to the sockets when we don't have a pool
          if(jpConnection instanceof GNVTelnetConnectionComponent) {
            ((GNVTelnetConnectionComponent)lConnectionComp).getTelnetComponent().getTelnetScreen().disconnect();
          } else if (handler instanceof Socket) {
            try {
              ((Socket) handler).close();
            } catch (java.io.IOException e) {
            }
          }


       } else {

    	   //if it is a logon connection release the conn to the pool for reuse.  This way we don't have to log back on
    	   if (!lConnectionComp.isSessionConnection()) {

    		   // Pool release keeps the socket open and logged on for the next borrower.
    		   GNVConnectionManager connMgr = GNVConnectionManager.getConnectionManager();

    		    // Admin may overwrite the pool name for a connection
    		    GNVConnectionPoolManager lConnectionPool = connMgr.getConnectionPoolManager(jpConnection);

    		    // returns the connection but keeps the socket
     		    lConnectionPool.releaseToPool(lConnectionComp);
	            
     		    // Test connections last only as long as the screen is in memory, so remove and clean them up.
     		    if (lConnectionPool.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
                    // The test pool is cleaned up before the manager drops it, so its connections
                    // are not left behind unreachable.
                    lConnectionPool.cleanUp();
                    connMgr.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
     		    }
    		   
           } else { // session connection

	            // Release the connection back to the session manager
	            String sessionKey = GNVConnectionSessionManager.createSessionKey(lConnectionComp);
	            GNVConnectionSessionManager lSessionConn = null;
	            try {
	               // Any exception in this block, including a session manager that cannot be
	               // found, is swallowed, so release does not throw for session connections.
	               lSessionConn =(GNVConnectionSessionManager)jpConnection.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionKey);
	               lSessionConn.releaseConnection(lConnectionComp);
                   // Need to disconnect if name is not set, which is the case for sessions
	               if (lConnectionComp.getConnectionName() == null) { // not part of meta-data
		    		   lSessionConn.disconnect();
	               }
	            } catch ( Exception e) {}
           } //session connection

           // give the component a fresh screen now that the pooled one is released
           if(lConnectionComp != null && lConnectionComp.getTelnetComponent() != null) {
              // getConnection may have given this component the pooled connection's screen. A new
              // screen detaches it, so later work here cannot change the screen the pooled
              // connection keeps.
              lConnectionComp.getTelnetComponent().setTelnetScreen(new GNVTelnetScreen());
           }
       }
    }

   /**
    * Return the build number
    *
    * @return the build number
    */
    public static Integer getBuildNumber() {
       return new Integer(GNVTelnetBuildNumber.getBuildNumber());
    }


   /**
    * This method returns whether or not the info should be displayed for this component
    *
    * @return whether or not the info should be displayed for this component
    */
    protected boolean canDisplayInfo() {

       boolean lbVerbose;
       lbVerbose = false;
       Element le;
       try {
       	  // Reads VERBOSE_OUTPUT under the telnet element of the config document, and any failure
       	  // gives false. The text is parsed as a Boolean ignoring case, so "true" or "TRUE" give
       	  // true and anything else gives false.
       	  le =  (Element)GNVXMLDocument.findDescendentNode(getXObjectFactory().getConfigDoc().getXObjectElement(GNVTelnetXObjectFactory.GL_TELNET_TYPE_NAME), "VERBOSE_OUTPUT");
       	  if (le!=null) {
       	      String verbose = GNVBase.getElementString(le);
              lbVerbose = new Boolean(verbose).booleanValue();
       	  }
       } catch (java.lang.Throwable ex) { }
       return lbVerbose;
    }

   /**
    * This method returns the flag for determining if info should be displayed
    *
    * @return whether to display info
    */
    public static boolean isDisplayInfo() {

       // Holds the value taken at the last init, and is false before any init.
       return mbDisplayInfo;
    }

    /**
     * Return the version of the factory
     *
     * @return the version
     */
    public String getVersion() {

       return GNVTelnetBuildNumber.getVersionNumber();

    }

    /**
     * Validate the license
     *
     * @param jpszLicense String which contains the license information
     * @return whether the license is valid or not
     * @throws GNVLicenseException
     */
    public final String validateLicense(String jpszLicense) throws GNVLicenseException {

       // Declared final so subclasses cannot replace the license check; the license string is
       // passed to the parent unchanged.
       return super.validateLicense(jpszLicense);

    }

    /**
     * This method returns an array of other components that must also be installed.
     *
     * @return components needed
     */
    public String[] hasDependents() {
       // Installing telnet also requires the "telnetlogon" component.
       return new String[] {"telnetlogon"};
    }

}
