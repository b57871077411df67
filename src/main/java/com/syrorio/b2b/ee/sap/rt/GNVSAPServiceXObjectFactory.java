package com.syrorio.b2b.ee.sap.rt;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.sap.rt.server.GNVSAPServer;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This is the XObject factory of services.
 * It is responsible for creating any tangible objects that we need
 * at runtime, such as:
 *
 * <OL type="1">
 * <LI>An actual GNVXObject instance</LI>
 * <LI>A connection to the specific services/protocol</LI>
 * </OL>
 *
 * @see com.syrorio.b2b.rt.GNVXObject
 * @see com.syrorio.b2b.rt.GNVXObjectFactory
 * @see com.syrorio.b2b.rt.connection.GNVConnectionComponent
 */

public final class GNVSAPServiceXObjectFactory
        extends GNVSAPXObjectFactory
        implements IGNVInstallableXObjectFactory, JCO.ServerStateChangedListener {
    /**
     * This name is also the element looked up for factory configuration in getConfigValue.
     */
    public static final String SAP_SERVICE_XOBJECT_TYPE_NAME = "sapservice";
    public static final String GNV_SAP_SERVICE_CONN_TYPE = "SAP Service Connection";
    public static final String GNV_SAPSERVICE_GATEWAY_SERVICE = "GATEWAYSRV";
    public static final String GNV_SAPSERVICE_GATEWAY_HOST = "GATEWAYHOST";
    public static final String GNV_SAPSERVICE_PROGRAM_ID = "PROGRAMID";
    public static final String GNV_SAPSERVICE_UNICODE = "UNICODE";
    public static final String GNV_SAPSERVICE_JCOTRACE = "JCOSERVERTRACE";

    /**
     * These fields are set by initConfigValues and read through the static getters below.
     */
    private static boolean mbServiceForceDelete;
    private static int miServiceIdleRetries;
    private static int miServiceRetryDelay;
    private static boolean mbServiceShareRepos;
    private static boolean mbServerTrace;

    public static String SAP_SERVICES_TAG = "SAP_SERVICES_ENABLER_DEPLOYMENT_PANEL_INFO";
    public static String SAP_SERVICE_TAG = "SAP_SERVICE";
    public static String SAPSERVICE_NAME = "name";
    public static String SERVICE_DESC = "SERVICE_DESC";
    public static String SERVICE_JAR = "SERVICE_JAR";
    public static String SERVICE_NAME = "SERVICE_NAME";
    public static String SERVICE_COUNT = "SERVICE_COUNT";

    /**
     * Constructor.
     */
    public GNVSAPServiceXObjectFactory() {
        super(SAP_SERVICE_XOBJECT_TYPE_NAME);
        setXObjectCategoryName("COMPONENT");

        // The XObject path has a single level, namely the type name.
        String path[] = {SAP_SERVICE_XOBJECT_TYPE_NAME};
        setXObjectPath(path);

        return;
    }

    /**
     * Initialize this factory.
     *
     * @param   xObjectFactory  The xobject factory that created this factory
     */
    public void init(GNVXObjectFactory xObjectFactory) throws GNVException {
        setXObjectFactory(xObjectFactory);

        // Configuration is read before the connection keys and actions are registered. The values
        // land in static fields, so every instance shares them, and the last init call wins.
        initConfigValues();

        // Add the Connection information that this xobject uses,
        // including the Gateway settings of services
        Vector connKeys = new Vector();
        connKeys.addElement(GNV_SAPSERVICE_GATEWAY_SERVICE);
        connKeys.addElement(GNV_SAPSERVICE_GATEWAY_HOST);
        connKeys.addElement(GNV_SAPSERVICE_PROGRAM_ID);
        // These are plain string keys. The trailing comments name the JCO constants they
        // correspond to.
        connKeys.addElement("HOST");                // JCO.CONNECTION_HOST
        connKeys.addElement("SYSTEMNUM");            // JCO.CONNECTION_SYSNR
        connKeys.addElement("CLIENTNUM");            // JCO.CONNECTION_CLIENT
        connKeys.addElement("LANGUAGE");            // JCO.CONNECTION_LANG
        connKeys.addElement("userid");
        connKeys.addElement("password");
        connKeys.addElement(GNV_SAPSERVICE_UNICODE);
        connKeys.addElement("CONNSOURCE");            // global, host, static
        connKeys.addElement("SESSIONTIMEOUT");
        connKeys.addElement("SESSIONKEEPALIVEDELAY");
        connKeys.addElement("POOLINITMAXSIZE");

        addConnection(GNV_SAP_SERVICE_CONN_TYPE, connKeys);

        addXObjectAction("sapserviceswitchaction",
                         "com.syrorio.b2b.ee.sap.rt.GNVSAPServiceSwitchActionFactory");

        addXObjectAction("executesapaction",
                         "com.syrorio.b2b.ee.sap.rt.GNVExecuteSAPComponentActionFactory");

        return;
    }

    /**
     * Create an instance of an SAP service XObject
     * @param  xObjectFactory   The XObject Factory associated with the connection
     *
     * @return  The GNVSAPService XObject
     */

    public GNVXObject createXObject(GNVXObjectFactory xObjectFactory)
            throws GNVException {
        String xObjTypeName = getXObjectTypeName();
        return new GNVSAPServiceComponent(xObjectFactory, xObjTypeName);
    }

    /**
     * Create an instance of an SAPService XObject from an XML Document
     *
     * @param  xObjectFactory   The XObject Factory associated with the
     *                          connection
     * @param  xml              The Design Node from the design document
     *
     * @return  The GNVSAPService XObject
     */

    public GNVXObject createXObject(GNVXObjectFactory xObjectFactory,
                                    Element xml) throws GNVException {
        String xObjTypeName = getXObjectTypeName();
        GNVSAPComponent comp = new GNVSAPServiceComponent(xObjectFactory, xObjTypeName);
        // The component is filled from the design node after construction, so its state comes from
        // the XML.
        comp.readFromDOM(xml);
        return comp;
    }

    /**
     * Create a connection to the SAPService using the specified connection
     * component.  Based on the values of the connection component, this
     * method will branch off to the different connection sourcing methods, such
     * as looking up a connection in the connection pool, getting one from the
     * session manager, or creating a new connection handler.
     * The value in the connection component is updated so that the
     * connection can in the future be returned to the appropriate pool.
     *
     * @param  ccomp  A GNVConnectionComponent describing the connection source.
     *
     * @return  An opened SAPService connection for the protocol/format
     *          specified
     *
     * @see com.syrorio.b2b.rt.connection.GNVConnectionComponent
     */
    public Object getConnection(GNVConnectionComponent ccomp)
            throws GNVException {
        GNVSAPServiceConnectionComponent myComp = null;


        ///////////////////////////////////////////////////////////////////////
        //
        // Get the correct type of component
        //
        if (ccomp instanceof GNVSAPServiceConnectionComponent) {
            myComp = (GNVSAPServiceConnectionComponent) ccomp;
        }

        // Components of other types are wrapped, so the pool and session checks below can run on
        // them.
        if (myComp == null) {
            // A generic component was passed in...
            myComp = new GNVSAPServiceConnectionComponent(ccomp);
        }
        //
        // Get the correct type of component
        //
        //////////////////////////////////////////////////////////////////////////


        // JCO trace can be enabled
        if (isTrace()) {
            // The trace level is set again on every call while tracing is on.
            JCO.setTraceLevel(getTraceLevel());
        }


        // Get a Connection Handler from the Connection Pool

        GNVSAPConnHandler connHandler = null;

        // A pool connection takes precedence over a session connection. Anything else gets a fresh
        // handler, which releaseConnection disconnects directly.
        if (myComp.isPoolConnection()) {
            // Protocol Connection Pool
            connHandler = getFromPoolManager(myComp);
        } else if (myComp.isSessionConnection()) {
            // Protocol Session Pool
            connHandler = (GNVSAPConnHandler) getFromSessionManager(myComp);
        } else {
            // No pooling: create a single connection handler
            connHandler = (GNVSAPConnHandler) createConnHandler(myComp);
            GNVMsgDebug.printInfo("SAP Service Connection created: " + myComp.getFullConnectionName());
        }

        // Collect SAP Throughput when performance measurement is enabled
        if (isPerform() && connHandler != null) {
            JCO.Throughput t = new JCO.Throughput();
            ((JCO.Connection) connHandler.getClient()).setThroughput(t);
        }

        // The handler is stored on the caller's ccomp, not on the myComp wrapper.
        // releaseConnection reads it back from there, and so does the return below.
        ccomp.setConnectionHandler(connHandler);

        return ccomp.getConnectionHandler();
    }


    /**
     * Get the SAPService connection from the pool manager.
     *
     * @param  myComp       The connection component to use for creation
     * @return  The SAPService connection for the protocol/format
     *          specified
     */
    protected GNVSAPConnHandler getFromPoolManager(GNVSAPConnectionComponent myComp) throws GNVException {
        GNVSAPConnHandler connHandler = null;
        Object connect = null;

        try {
            // A null from the pool is passed on as a null handler. Any exception is wrapped as
            // rtSAPSERVICE000101 with the connection name.
            connect = GNVConnectionPoolManager.getConnectionPoolManager().getConnectionFromPool(myComp);
            if (connect != null) {
                connHandler = (GNVSAPConnHandler) connect;
            }
        } catch (Exception e) {
            String str = myComp.getFullConnectionName();
            String codeArg[] = {str};
            // Unable to create protocol connection.
            throw new GNVSAPServiceException("rtSAPSERVICE000101", codeArg, e);
        }

        return connHandler;
    }

    /**
     * Release a connection back to where it came from.
     * The value in the connection component is used to find the source from
     * which the connection originated (or should be returned to). The
     * connection handler of the GNVConnectionComponent is cleared afterwards.
     *
     * @param  ccomp The connection component that describes the connection
     *               source.
     *
     * @exception com.syrorio.b2b.rt.GNVException An error occurred in handling
     *                the specified Connection Component
     *
     * @see com.syrorio.b2b.rt.connection.GNVConnectionComponent
     */
    public void releaseConnection(GNVConnectionComponent ccomp)
            throws GNVException {
        try {
            GNVSAPServiceConnectionComponent myComp = null;
            boolean forceDelete = false;

            // Get the correct type of component
            if (ccomp instanceof GNVSAPServiceConnectionComponent) {
                myComp = (GNVSAPServiceConnectionComponent) ccomp;
            } else if (ccomp instanceof GNVSAPConnectionComponent) {
                myComp = new GNVSAPServiceConnectionComponent(ccomp);
            } else {
                // A generic or incompatible component was passed in
                myComp = new GNVSAPServiceConnectionComponent(ccomp);
                // forceDelete is set only for components that are neither service nor SAP
                // components. Only the pool path acts on it, by deleting the pool.
                forceDelete = true;
            }
            // The wrapper is a new object, so the handler must be copied over before the release
            // paths can reach it.
            myComp.setConnectionHandler(ccomp.getConnectionHandler());

            if (myComp.isPoolConnection()) {
                // Protocol Connection Pool
                releaseToPoolManager(myComp, forceDelete);
            } else if (myComp.isSessionConnection()) {
                // Protocol Session Pool
                releaseToSessionManager(myComp, forceDelete);
            } else {
                // No pooling: disconnect the single connection handler
                Object conn = myComp.getConnectionHandler();
                if (conn != null) {
                    ((GNVSAPConnHandler) conn).disconnect();
                    GNVMsgDebug.printInfo("SAP Service Connection disconnected: " + myComp.getFullConnectionName());
                }
            }
        }
        // Unable to Release protocol Connection
        catch (Exception e) {
            throw new GNVSAPServiceException("rtSAPSERVICE000102", e);
        } finally {
            // The handler is cleared even when the release fails, so ccomp never keeps a handler
            // that may already be released.
            ccomp.setConnectionHandler(null);
        }
    }


    /**
     * Release the connection back to the connection pool manager.
     *
     * @param  myComp       The connection component
     * @param  forceDelete  Boolean indicating if the connection pool should be
     *                      deleted after the release.
     */
    protected void releaseToPoolManager(GNVSAPConnectionComponent myComp, boolean forceDelete)
            throws GNVException {
        try {
            GNVConnectionPoolManager cpm = GNVConnectionPoolManager.getConnectionPoolManager();

            // Release the connection to the pool.
            cpm.releaseConnectionToPool(myComp);

            // Delete the connection pool if needed
            if (forceDelete) {
                // The pool is deleted only after the connection has been returned to it.
                cpm.deleteConnectionPool(myComp, true);
            }
        } catch (Exception e) {
            String str = myComp.getFullConnectionName();
            String codeArg[] = {str};
            // Unable to release connection.
            throw new GNVSAPServiceException("rtSAPSERVICE000103", codeArg, e);
        }
    }


    /**
     * Returns true if this XObject has the ability to be tested.
     *
     * @param  in_xobj_type_name  The name of the component
     *
     * @return  true              Since we support testing
     *
     * @see com.syrorio.b2b.rt.GNVXObjectFactory#isTestable
     */
    public boolean isTestable(String in_xobj_type_name) {
        return true;
    }

    /**
     * Return the resource bundle for this factory.
     *
     * @return  Always return null
     */
    protected GNVResourceBundle getBundle() {
        return null;    // dont need this, it is optional
    }

    /**
     * Get the build number for this release.
     *
     * @return  The build number as an Integer
     */
    public static Integer getBuildNumber() {
        return new Integer(GNVSAPBuildNumber.getBuildNumber());
    }

    /**
     * Get the product type for this factory.
     *
     * @return  The product type code
     */
    protected int getProductType() {
        return 10;
    }

    /**
     * Get the version string for this release.
     *
     * @return  The version string for this factory
     */
    public String getVersion() {
        return GNVSAPBuildNumber.getVersionNumber();
    }

    /**
     * Returns the value of the XML XObject Factory tag with the key
     * name as parameter, i.e. <JCOSERVERTRACE>0</JCOSERVERTRACE> returns 0 as value
     * using JCOSERVERTRACE as key.
     *
     * @param key               to retrieve the values
     * @return   the key value retrieved or an empty string if no key is found
     */
    protected String getConfigValue(String key) {
        // The empty string is returned when the key is absent, and also when any step throws. All
        // exceptions are swallowed here.
        String aValue = "";

        try {
            // This literal equals SAP_SERVICE_XOBJECT_TYPE_NAME.
            String xPath = "sapservice";
            Element raiz = getXObjectFactory().getConfigDoc().getXObjectElement(xPath);
            Element child = (Element) GNVXMLDocument.findDescendentNode(raiz, key);
            if (child != null) {
                aValue = GNVBase.getElementString(child);
            }
        } catch (Exception e) {
        }
        return aValue;
    }


    /**
     * Read and initialize from XObjectFactory dom tree
     *
     */
    protected void initConfigValues() {
        // We should initialize the XObject Connection using the Object Factory values.
        initServiceForceDelete();

        // Initialize number of retries of Idle connections
        initServiceIdleRetries();
        initServiceRetryDelay();
        initServiceShareRepos();
        initServerTrace();
    }


    /**
     * Read and initialize Idle retries from XObjectFactory dom tree
     *
     */
    protected void initServiceIdleRetries() {
        miServiceIdleRetries = 10;
        try {
            String aValue = getConfigValue("JCOPOOLIDLERETRIES");
            // An empty or non-numeric value throws and keeps the default of 10. Zero or negative
            // values also keep 10.
            int iRetries = (new Integer(aValue)).intValue();
            if (iRetries > 0) {
                miServiceIdleRetries = iRetries;
            }
        } catch (Exception e) {
        }
    }


    /**
     *
     * @return   number of retries for idle connection before abandoning attempt
     */
    public static int getServiceIdleRetries() {
        return miServiceIdleRetries;
    }


    /**
     * Read and initialize Idle retry delay  from XObjectFactory dom tree
     *
     */
    protected void initServiceRetryDelay() {
        miServiceRetryDelay = 3000;   // wait 3 seconds
        try {
            String aValue = getConfigValue("JCOPOOLIDLERETRYDELAY");
            // Seconds are converted to milliseconds, e.g. "5" gives 5000. Very large values
            // overflow int, and a result that is not positive keeps the default of 3000.
            int iDelay = (new Integer(aValue)).intValue() * 1000;   // Multiply value in seconds by 1,000
            if (iDelay > 0) {
                miServiceRetryDelay = iDelay;
            }
        } catch (Exception e) {
        }
    }


    /**
     *
     * @return   delay in milliseconds between retries for idle connections
     */
    public static int getServiceRetryDelay() {
        return miServiceRetryDelay;
    }


    /**
     * Read and initialize Force Delete from  XObjectFactory dom tree
     *
     */
    protected void initServiceForceDelete() {
        String aValue = getConfigValue("JCOPOOLFORCEDELETE");

        // Create Boolean object from the value
        mbServiceForceDelete = (new Boolean(aValue)).booleanValue();
    }

    /**
     *
     * @return   either true where the connection has to be deleted when released
     */
    public static boolean isServiceForceDelete() {
        return mbServiceForceDelete;
    }


    /**
     * Read and initialize Share repositories  from XObjectFactory dom tree
     *
     */
    protected void initServiceShareRepos() {
        mbServiceShareRepos = true; // the default to share

        String aValue = getConfigValue("JCOPOOLSHAREREPOS");
        // An empty value keeps the default of sharing. Any non-empty text other than "true" in any
        // case turns sharing off.
        if (aValue != null && aValue.length() > 0) {
            // Create Boolean object from the value
            mbServiceShareRepos = (new Boolean(aValue)).booleanValue();
        }
    }

    /**
     *
     * @return   true if the repositories are shared
     */
    public static boolean isServiceShareRepos() {
        return mbServiceShareRepos;
    }

    /**
     * Read and initialize JCO Server Trace from  XObjectFactory dom tree
     *
     */
    protected void initServerTrace() {
        mbServerTrace = false; // the default is no trace

        String aValue = getConfigValue(GNV_SAPSERVICE_JCOTRACE);
        // An empty value keeps tracing off. Only "true" in any case turns it on.
        if (aValue != null && aValue.length() > 0) {
            // Create Boolean object from the value
            mbServerTrace = (new Boolean(aValue)).booleanValue();
        }
    }


    /**
     *
     * @return   either true if the JCO Server trace is enable
     */
    public static boolean isServerTrace() {
        return mbServerTrace;
    }

    public boolean isExecutable() {
        return false;
    }

    /**
     * This test will run if user clicks on "Test" button
     * on Connection panel when SAP Services Managed connection is setup.
     *
     * The test consists in creating a JCO server instance using the specified
     * connection properties. The JCO server will be started and stopped
     * during the test.
     *
     * @param ccomp  a generic connection component. It shall be a
     *           GNVSAPServiceConnectionComponent or a GNVSAPConnectionComponent.
     * @return   true if the JCO server is alive
     */
    public boolean testConnection(GNVConnectionComponent ccomp)
            throws GNVException {

        boolean isAlive = false;

        boolean isConnected = false;

        try {

            // Get a connection for this connection component.   This
            // will do the authentication check
            Object conn = getConnection(ccomp);

            if (conn != null) {
                //The generic component may be of type GNVSAPServiceConnectionComponent
                // or SAPConnectionComponent.
                // Therefore, both set of parameters are retrieved.
                // If it is a SAPConnectionComponent, no state listener is registered.
                if (ccomp instanceof GNVSAPConnectionComponent) {
                    // A plain SAP connection component marks the test as connected, which skips
                    // both registering and removing the state listener. A service component leaves
                    // this false, so its state changes get logged.
                    isConnected = true;
                }

                // ccomp is wrapped whatever its type, so createSrvProps always receives a service
                // component, including when a plain SAP component was tested.
                GNVSAPServiceConnectionComponent srvConnComp = new GNVSAPServiceConnectionComponent(ccomp);

                // A connection exists.
                // Next, create a JCO server
                // Prepare a Repository
                IRepository rep = ((GNVSAPConnHandler) conn).getRepository();

                JCO.Server jcoServer = null;

                // Prepare server Properties
                Properties srvProps = GNVSAPServer.createSrvProps(srvConnComp);

                // Create a server instance similarly to the server connection
                jcoServer = new GNVSAPServer(null, srvProps, rep, 0);

                // Add the listener that receives messages whenever JCo server change state
                if (isConnected == false) {
                    JCO.addServerStateChangedListener(this);
                }

                try {
                    // Start the server
                    jcoServer.start();
                    // Wait a little till the server is started
                    try {
                        // This is a fixed one-second pause before the state is read. Interruption
                        // is ignored, so the pause may be shorter, and isAlive is then read
                        // earlier.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    // Check the server state
                    isAlive = (jcoServer.isAlive());

                    // Stop the server
                    jcoServer.stop();
                    // Wait a little till the server is stopped
                    try {
                        // The server gets one second to stop before its client connection is
                        // released in the finally block.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                } catch (Throwable t) {
                    throw t;
                } finally {
                    // The connection is released in this inner finally, so it goes back to its
                    // source even when start, isAlive or stop throws. releaseConnection also
                    // clears the handler on ccomp.
                    releaseConnection(ccomp);
                }
            }
            // Different exception handling here, as we're doing
            // this outside of a connection
        } catch (GNVException ge) {
            // GNVExceptions pass through unchanged. Any other Throwable is wrapped as rt002903
            // with this factory's type name.
            throw ge;
        } catch (Throwable e) {
            throw new GNVException("rt002903",
                                   new Object[]{getXObjectTypeName()},
                                   e);
        } finally {
            // This mirrors the registration test above, so the listener is removed exactly when it
            // was added. If no connection was returned, removal still runs even though nothing was
            // registered.
            if (isConnected == false) {
                JCO.removeServerStateChangedListener(this);
            }
        }
        return isAlive;
    }

    /**
     * Just print out in WorkBench the JCO server status and state transition.
     *
     * @param server    The JCO server, e.g. GNVSAPServer.
     * @param oldState  Old state.
     * @param newState  New state.
     */
    public void serverStateChangeOccurred(JCO.Server server, int oldState, int newState) {
        if (GNVMsgDebug.isInfoActive()) {
            // This cast assumes every server reported here is a GNVSAPServer.
            GNVSAPServer srv = (GNVSAPServer) server;

            StringBuffer msgOutput = new StringBuffer("");

            msgOutput.append("Server ");
            msgOutput.append(((JCO.Server) srv).getProgID());
            msgOutput.append(" ");
            msgOutput.append(srv.getServerNumber());
            msgOutput.append(" changed state from [");
            // Each bit is tested on its own, so a combined state prints several names, and bits
            // not listed print nothing. Old and new states use the same mapping.
            if ((oldState & 1) != 0) msgOutput.append(" STOPPED ");
            if ((oldState & 2) != 0) msgOutput.append(" STARTED ");
            if ((oldState & 8) != 0) msgOutput.append(" LISTENING ");
            if ((oldState & 0x20) != 0) msgOutput.append(" TRANSACTION ");
            if ((oldState & 4) != 0) msgOutput.append(" BUSY ");
            msgOutput.append("] to [");
            if ((newState & 1) != 0) msgOutput.append(" STOPPED ");
            if ((newState & 2) != 0) msgOutput.append(" STARTED ");
            if ((newState & 8) != 0) msgOutput.append(" LISTENING ");
            if ((newState & 0x20) != 0) msgOutput.append(" TRANSACTION ");
            if ((newState & 4) != 0) msgOutput.append(" BUSY ");
            msgOutput.append("]");

            GNVMsgDebug.printInfo(msgOutput.toString());
        }
    }

    /**
     * Overrides the method so that the Listener Component is executed after
     * all of its dependencies.
     *
     * @return  String[]  The prerequisite factory names
     */
    public String[] dependsOn() {
        // This factory is ordered after the factory named "sap".
        return new String[]{"sap"};    // Dont execute until SAP runs!
    }

    /**
     * Overrides the method so that the SAP Component knows about methods
     * that depend on it.
     *
     * @return  String[]  The dependent factory names
     */
    public String[] hasDependents() {
        return null;
    }


}
