/*
 * Registers a 5250 component type with the framework, and opens and releases its terminal
 * connections. The constructor declares the component's path, its category, two connection types
 * with their attribute names, and the action factories by class name. getConnection views the
 * caller's connection component as a GNVConnection3270 and then branches on its connection type.
 * The direct type opens a new GNVTn5250 session to a host and port. The logon type takes a
 * connection from the shared pool, or from a per-session keeper held in framework session state.
 * releaseConnection follows the same branches and works from the handler that getConnection stored
 * on the component.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Installable factory for the "5250" component type; the base class keeps the connection, path and
 * action registrations made in the constructor.
 */
public class GNV5250XObjectFactory
    extends GNVBaseXObjectFactory
    implements IGNVInstallableXObjectFactory {
    /**
     * Serves both as the factory's type name passed to super and as the only element of the
     * xobject path.
     */
    public static final String GL_5250_TYPE_NAME = "5250";

    // Connection xobject types
    public static final String GNV_TN5250_CONN_TYPE = "TN5250 Connection";
    /**
     * getConnection and releaseConnection compare a component's connection type against these two
     * strings with equals; a type matching neither leaves a null handler on get and does nothing
     * on release.
     */
    public static final String GNV_5250_LOGON_CONN_TYPE = "5250 Logon Connection";

    /**
     * Attribute names from here down are the keys listed per connection type in the constructor,
     * not values.
     */
    public static final String GNV_5250_HOST_TYPE = "HOST";
    public static final String GNV_5250_URL_TYPE = "URL";

    public static final String GNV_5250_CP_TYPE = "Code Page";
    public static final String GNV_5250_SCREENWAIT_TYPE = "Screen Wait";
    public static final String GNV_5250_V27COMPATIBILITY_TYPE =
        "V27 Compatibility";

    public static final String GNV_5250_POOLCONNECTIONS_TYPE = "Pool Connections";
    public static final String GNV_5250_SESSIONCONNECTIONS_TYPE = "Session Connections";
    public static final String GNV_5250_POOLINFO_TYPE = "Pool Info";
    public static final String GNV_5250_SESSIONINFO_TYPE = "Session Info";

    public static final String GNV_5250_PORT_TYPE = "Port";
    public static final String GNV_5250_DBCS_SUPPORT = "DBCS Support";
    public static final String GNV_5250_DBCS_CODEPAGE = "DBCS Code Page";
    public static final String GNV_5250_TERMINAL_TYPE = "Terminal Type";
    public static final String GNV_5250_DEVICE_NAME_TYPE = "Device Name";
    public static final String GNV_5250_ENABLE_ENVOPTION_TYPE =
        "Enable Telnet Environment";
    /**
     * Pool attribute names, listed only for the logon connection type.
     */
    public static final String GNV_POOL_VIA_TYPE     = "ConnectVia";
    public static final String GNV_POOL_SIZE_TYPE = "Size";
    public static final String GNV_POOL_ENTRYWAIT_TYPE = "Entry Wait";
    public static final String GNV_POOL_KEEPALIVETACT_TYPE = "Keep Alive Tact";
    public static final String GNV_POOL_KEEPALIVETIME_TYPE = "Keep Alive";
    public static final String GNV_POOL_TIMEOUT_TYPE = "Timeout";
    public static final String GNV_POOL_RELEASE_TYPE = "Release";
    public static final String  GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
    public static final String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE = "Sequential Connections";
    public static final String GNV_POOL_OVERRIDE_UID_PWD_TYPE = "Override UID/PWD";
    public static final String GNV_POOL_TABLE_UID_PWD_TYPE = "Table UID/PWD";
    public static final String GNV_SYSTEM_SCREEN_TABLE = "SystemScreen";
    public static final String GNV_DISCARD_TIMEOUT = "DiscardTimeout";
    public static final String GNV_DISCARD_MAX_RETRY_COUNT = "DiscardMaxRetryCount";

    /**
     * Listed last among the logon connection attributes.
     */
    public static final String GNV_POOL_RESOURCE_NAMES_TYPE = "Pool Resource";


    /**
     * Registration order matters only in that each Vector is built fully before it is passed to
     * addConnection; each block uses its own local list so the two types share no entries.
     */
    public GNV5250XObjectFactory() {
        super(GL_5250_TYPE_NAME);
        setXObjectCategoryName("COMPONENT");

    	// path of the xobject
    	setXObjectPath(new String[]{GL_5250_TYPE_NAME});

        {
            // Attributes of a direct terminal connection: host, port, code page and terminal
            // settings, plus several names given as literals rather than constants.
            Vector attrNames = new Vector();

            attrNames.addElement(GNV_5250_HOST_TYPE);
            attrNames.addElement(GNV_5250_PORT_TYPE);
            attrNames.addElement(GNV_5250_CP_TYPE);
            attrNames.addElement(GNV_5250_SCREENWAIT_TYPE);
            attrNames.addElement("userid");
            attrNames.addElement("password");
            attrNames.addElement(GNV_5250_TERMINAL_TYPE);
            attrNames.addElement(GNV_5250_DBCS_SUPPORT);
            attrNames.addElement(GNV_5250_DBCS_CODEPAGE);
            attrNames.addElement(GNV_5250_V27COMPATIBILITY_TYPE);
            attrNames.addElement(GNV_SYSTEM_SCREEN_TABLE);
            attrNames.addElement("Enable TN3270E");
            attrNames.addElement("Resource Name");
            attrNames.addElement(GNV_5250_URL_TYPE);
            addConnection(GNV_TN5250_CONN_TYPE, attrNames);
        }

        {
            // The logon connection carries pool and session settings instead of host, port or code
            // page; only Screen Wait appears in both lists.
            Vector attrNames = new Vector();

            attrNames.addElement(GNV_POOL_VIA_TYPE);
            attrNames.addElement(GNV_5250_SCREENWAIT_TYPE);
            attrNames.addElement(GNV_5250_POOLCONNECTIONS_TYPE);
            attrNames.addElement(GNV_5250_SESSIONCONNECTIONS_TYPE);
            attrNames.addElement(GNV_5250_POOLINFO_TYPE);
            attrNames.addElement(GNV_5250_SESSIONINFO_TYPE);
            attrNames.addElement(GNV_POOL_RELEASE_TYPE);
            attrNames.addElement(GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE);
            attrNames.addElement(GNV_POOL_RELEASEEXPRESSION_TYPE);
            attrNames.addElement(GNV_POOL_SIZE_TYPE);
            attrNames.addElement(GNV_POOL_ENTRYWAIT_TYPE);
            attrNames.addElement(GNV_POOL_KEEPALIVETACT_TYPE);
            attrNames.addElement(GNV_POOL_KEEPALIVETIME_TYPE);
            attrNames.addElement(GNV_POOL_TIMEOUT_TYPE);
            attrNames.addElement(GNV_POOL_OVERRIDE_UID_PWD_TYPE);
            attrNames.addElement(GNV_POOL_TABLE_UID_PWD_TYPE);
            attrNames.addElement(GNV_DISCARD_TIMEOUT);
            attrNames.addElement(GNV_DISCARD_MAX_RETRY_COUNT);

            attrNames.addElement(GNV_POOL_RESOURCE_NAMES_TYPE);

            addConnection(GNV_5250_LOGON_CONN_TYPE, attrNames);
        }
                //multirowaction xobject.
        addXObjectAction("multirowaction","com.syrorio.b2b.ee.tds.rt.GNVMultiRowActionFactory" );
        //sendkeyaction xobject
        addXObjectAction("sendkeyaction","com.syrorio.b2b.ee.tds.rt.GNVSendKeyActionFactory" );
        //navigator xobject.
        addXObjectAction("navigatoraction","com.syrorio.b2b.ee.tds.rt.GNVNavigatorActionFactory" );
        //fieldmapaction xobject.
        addXObjectAction("fieldmapaction","com.syrorio.b2b.ee.tds.rt.GNVFieldMapActionFactory" );
        //executeaction xobject
        addXObjectAction("executetdsaction","com.syrorio.b2b.ee.tds.rt.GNVExecuteTDSComponentActionFactory");

    }

    /**
     * Fixed product code returned to the base factory.
     */
    protected int getProductType() {
        return 3;
    }

    @Override
    public GNVXObject createXObject(GNVXObjectFactory xObjectFactory) throws
        GNVException {
        // Both createXObject overloads build the same component class from this factory's type
        // name.
        String xObjType = getXObjectTypeName();
        GNVXObject cmp = new GNVComponent3270(xObjectFactory, xObjType);

        return cmp;
    }

    @Override
    public GNVXObject createXObject(GNVXObjectFactory xObjectFactory,
                                    Element element) throws GNVException {
        String xObjType = getXObjectTypeName();
        GNVComponent3270 cmp = new GNVComponent3270(xObjectFactory, xObjType);

        // The component is filled from the DOM element after construction, so a failure in
        // readFromDOM propagates as a GNVException and no component is returned.
        cmp.readFromDOM(element);
        return cmp;
    }


    @Override
    public Object getConnection(GNVConnectionComponent connCompIn) throws
        GNVException {

        // The component is used directly when it is already a GNVConnection3270; otherwise a
        // wrapper is built around it so the typed getters are available.
        GNVConnection3270 conn = null;
        if (connCompIn instanceof GNVConnection3270)
            conn = (GNVConnection3270) connCompIn;

        if (conn == null) {
            conn = new GNVConnection3270(connCompIn.getGNVXObjectFactory(),
                                         connCompIn);
        }

        // The connection type chooses between a new direct session and a pooled or session-held
        // one.
        String connType = conn.getConnectionType();
        Object connObj = null;

        if (connType.equals(GNV_TN5250_CONN_TYPE)) {
            // A fresh GNVTn5250 is created on each call for the direct type, configured with
            // terminal type, the V27 compatibility flag, resource name and the telnet environment
            // option.
            GNVTn5250 gnvTn5250GnvTn3270E = new GNVTn5250(conn.
                getTerminalType(), conn,
                conn.is27Comapatible(), connCompIn.getGNVXObjectFactory(),conn.getResourceName(),conn.getEnableTelnetEnvOption());

            // Connects with host, a null second argument, port, code page and the DBCS settings,
            // all read from the connection component.
            gnvTn5250GnvTn3270E.connect(conn.getConnectionHost(),
                                          null,
                                          conn.getConnectionPort(),
                                          conn.getConnectionCodePage(),
                                          conn.getConnectionDBCSSupport(),
                                          conn.getConnectionDBCSCodePage());
            connObj = gnvTn5250GnvTn3270E;
        }
        else if (connType.equals(GNV_5250_LOGON_CONN_TYPE)) {
            // A non-session logon connection draws from the shared pool; a session connection goes
            // through a keeper bound to the user's session.
            if (!conn.isSessionConnection()) {
                GNVPooledConnection pConn = (GNVPooledConnection)
                                            GNVConnectionManager.
                                            getConnectionManager().
                                            getConnectionFromPool(conn, false);
                // The caller receives the pooled wrapper's underlying connection object, not the
                // GNVPooledConnection itself.
                connObj = pConn.getConnectionObject();

            }
            else {
                // The key is derived from the component, so repeated calls for the same component
                // in one session find the same keeper.
                String sKey = GNVConnectionSessionManager.
                              createSessionKey(connCompIn);
                Object sessionContext = null;
                // see if the session key and object are already in session context
                GNVConnectionSessionManager cKeeper = (GNVConnectionSessionManager)
                    connCompIn.getGNVXObjectFactory().getFrameworkFactory().
                    getSessionValue(sKey);

                // The first call in a session creates the keeper and stores it under the key;
                // later calls reuse it.
                if (cKeeper == null) {
                    // new session so create the connection object
                    cKeeper = new GNVConnectionSessionManager(connCompIn);

                    // and save it in session context
                    connCompIn.getGNVXObjectFactory().getFrameworkFactory().
                        putSessionValue(sKey, cKeeper);
                }

                GNVPooledConnection pConn = (GNVPooledConnection)
                                            cKeeper.getConnection();
                // When the keeper has no connection to give, a GNVTdsException "rtTds_001101"
                // naming the full connection name is thrown and no handler is set.
                if (pConn == null)
                    throw new GNVTdsException("rtTds_001101",
                                              new Object[] {connCompIn.
                                              getFullConnectionName()});
                connObj = pConn.getConnectionObject();
                // The status is set only on this session path, after the connection object has
                // been taken.
                pConn.setStatus(2);
            }

            // The terminal listener is attached only when the caller passed a GNVConnection3270
            // itself, so a temporary wrapper is never registered as listener.
            if (connObj instanceof GNVTn5250 &&
                connCompIn instanceof GNVConnection3270) {
                ( (GNVTn5250) connObj).setTerminalListener(conn);
            }
        }

        // The handler is stored on the caller's component, not on the wrapper, which is what
        // releaseConnection later reads.
        connCompIn.setConnectionHandler(connObj);
        return connObj;
    }

    @Override
    public void releaseConnection(GNVConnectionComponent connCompIn) throws
        GNVException {

        GNVConnection3270 conn = null;
        if (connCompIn instanceof GNVConnection3270)
            conn = (GNVConnection3270) connCompIn;
        // A fresh wrapper needs the component's stored handler copied in so it sees the connection
        // that getConnection returned.
        if (conn == null) {
            conn = new GNVConnection3270(connCompIn.getGNVXObjectFactory(),
                                         connCompIn);
            conn.setConnectionHandler(connCompIn.getConnectionHandler());
        }

        String connType = conn.getConnectionType();

        // A direct session is disconnected and cleared from the component; if none is held,
        // nothing happens.
        if (connType.equals(GNV_TN5250_CONN_TYPE)) {
            if (conn.getTN5250Connection() != null) {
                conn.getTN5250Connection().disconnect("Disconnecting");
                conn.setTN5250Connection(null);
            }
        }
        else if (connType.equals(GNV_5250_LOGON_CONN_TYPE)) {
            // Release mirrors getConnection: the non-session case returns to the pool that matches
            // this component.
            if (!conn.isSessionConnection()) {
                // get the connection manager and ConnPoolMgr
                GNVConnectionManager cMgr = GNVConnectionManager.
                                            getConnectionManager();
                GNVConnectionPoolManager cpm = cMgr.getConnectionPoolManager(
                    connCompIn);

                // return the connection to the pool
                if(conn.getTN5250Connection() != null)
                {
                    // The component's reference is cleared before the terminal goes back to the
                    // pool, so the component no longer points at a shared connection.
                    GNVTn5250 tn5250 = conn.getTN5250Connection();
                    conn.setTN5250Connection(null);
                    cpm.releaseToPool(tn5250);
                }

                // if the cpm is test drive, clean it up
                // so we don't have a lingering connection
                // around.
                if (cpm.getName().equals(GNVConnectionManager.
                                         DEFAULT_TEST_CONNECTION)) {
                    cpm.cleanUp();
                    cMgr.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
                }

            }
            else {
                // Built the same way as in getConnection so the same keeper is found.
                String sKey = GNVConnectionSessionManager.
                              createSessionKey(connCompIn);
                Object sessionContext = null;

                // Any exception in this block is swallowed, including one from a keeper absent
                // from session state, so release returns normally.
                try {

                    // get the object out of session context
                    GNVConnectionSessionManager cKeeper = (
                        GNVConnectionSessionManager)
                        connCompIn.getGNVXObjectFactory().getFrameworkFactory().
                        getSessionValue(sKey);

                    // detach the terminal connection from the component
                    GNVTn5250 ts = null;
                    if(conn.getTN5250Connection() != null) {
                    	ts = conn.getTN5250Connection();
                    	conn.setTN5250Connection(null);
                    }
                    // The keeper is called even when no terminal was attached, in which case it
                    // receives null.
                    cKeeper.releaseConnection(ts);

                    // without a full connection name, disconnect the session
                    if (conn.getFullConnectionName() == null) {
                        cKeeper.disconnect();
                    }
                }
                catch (Exception x) {
                    // squelch the error and just return
                }
            }
        }
    }

    @Override
    public boolean isTestable(String xobjectType) {
        // Every xobject type of this factory reports as testable.
        return true;
    }

    @Override
    protected GNVResourceBundle getBundle() {
        // No resource bundle is supplied to the base factory.
        return null;
    }

    public static Integer getBuildNumber() {
        // Boxes the build number from GNVTdsBuildNumber on each call.
        return new Integer(GNVTdsBuildNumber.getBuildNumber());
    }

    @Override
    public String getVersion() {
        return GNVTdsBuildNumber.getVersionNumber();
    }

    @Override
    public String[] dependsOn() {
        // The "stylesheet" component must be installed for this one.
        return new String[]{"stylesheet"};
    }

    @Override
    public String[] hasDependents() {
        // Components that depend on this one, by name.
        return new String[]{"stylesheet","5250logon"};
    }

}
