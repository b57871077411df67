/*
 * Registers a "3270" component type with the framework and opens and closes the connections its
 * components use. The constructor declares three connection kinds (EPI 3270, TN3270 and a logon
 * kind backed by pools or sessions), the attribute names each kind accepts, and five action
 * factories. createXObject builds GNVComponent3270 instances, either blank or read from a DOM
 * element. getConnection turns a connection component into a live connection object and records it
 * as the component's handler. releaseConnection reads that handler back and, by the same
 * connection kind, disconnects it, returns it to its pool or hands it to the session manager.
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

/**
 * Installable factory whose type name, path and category are fixed in the constructor, so every
 * instance describes the same component type.
 */
public class GNV3270XObjectFactory
        extends GNVBaseXObjectFactory implements IGNVInstallableXObjectFactory {
    /**
     * Passed both to the base constructor and as the single element of the object path, so the
     * type name and the path always agree.
     */
    public final static String GL_3270_TYPE_NAME = "3270";

    /**
     * Connection kind names are matched with equals against getConnectionType() in getConnection
     * and releaseConnection, so these strings must be exactly what connection components store.
     */
    public final static String GNV_TN3270_CONN_TYPE = "TN3270 Connection";
    public final static String GNV_EPI_3270_CONN_TYPE = "EPI 3270 Connection";
    public final static String GNV_TN5250_CONN_TYPE = "TN5250 Connection";
    public final static String GNV_3270_LOGON_CONN_TYPE = "3270 Logon Connection";
    public final static String GNV_5250_LOGON_CONN_TYPE = "5250 Logon Connection";

    //Connection Type Attributes

    public static final String GNV_3270_HOST_TYPE = "HOST";
    /**
     * Attribute names offered by the connection kinds; each kind lists only the subset it uses in
     * the constructor, and Screen Wait and Code Page are shared across kinds.
     */
    public final static String GNV_3270_URL_TYPE = "URL";
    public final static String GNV_3270_REGION_TYPE = "Region";
    public final static String GNV_3270_PORT_TYPE = "Port";
    public final static String GNV_3270_CP_TYPE = "Code Page";
    public final static String GNV_3270_SCREENWAIT_TYPE = "Screen Wait";
    public final static String GNV_3270_V27COMPATIBILITY_TYPE = "V27 Compatibility";
    public final static String GNV_3270_V50COMPATIBILITY_TYPE = "V50 Compatibility";
    public final static String GNV_3270_POOLCONNECTIONS_TYPE = "Pool Connections";
    public final static String GNV_3270_SESSIONCONNECTIONS_TYPE = "Session Connections";
    public final static String GNV_3270_POOLINFO_TYPE = "Pool Info";
    public final static String GNV_3270_SESSIONINFO_TYPE = "Session Info";
    public final static String GNV_3270_SMALLWAIT_TYPE = "Small Wait";
    public final static String GNV_3270_ENABLETN3270E_TYPE = "Enable TN3270E";
    public final static String GNV_3270_RESOURCENAME_TYPE = "Resource Name";
    public final static String GNV_3270_DBCS_REPLY_TYPE = "DBCS_REPLY";
    public final static String GNV_3270_DBCS_SUPPORT = "DBCS Support";
    public final static String GNV_3270_DBCS_CODEPAGE = "DBCS Code Page";
    public static final String GNV_3270_TERMINAL_TYPE = "Terminal Type";

    /**
     * Pool attribute names, listed only for the logon connection kind.
     */
    public final static String GNV_POOL_VIA_TYPE = "ConnectVia";
    public final static String GNV_POOL_SIZE_TYPE = "Size";
    public final static String GNV_POOL_ENTRYWAIT_TYPE = "Entry Wait";
    public final static String GNV_POOL_KEEPALIVETACT_TYPE = "Keep Alive Tact";
    public final static String GNV_POOL_KEEPALIVETIME_TYPE = "Keep Alive";
    public final static String GNV_POOL_TIMEOUT_TYPE = "Timeout";
    public final static String GNV_POOL_RELEASE_TYPE = "Release";
    public final static String GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
    public final static String GNV_POOL_OVERRIDE_UID_PWD_TYPE = "Override UID/PWD";
    public final static String GNV_POOL_RESOURCE_NAMES_TYPE = "Pool Resource";
    public final static String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE = "Sequential Connections";
    public final static String GNV_POOL_TABLE_UID_PWD_TYPE = "Table UID/PWD";
    public final static String GNV_POOL_TABLE_RESOURCE_NAME_TYPE = "Table Resource";

    /**
     * SystemScreen is listed for both the EPI and TN3270 kinds, while the two discard settings are
     * listed only for the logon kind.
     */
    public final static String GNV_SYSTEM_SCREEN_TABLE = "SystemScreen";
    public final static String GNV_DISCARD_TIMEOUT = "DiscardTimeout";
    public final static String GNV_DISCARD_MAX_RETRY_COUNT = "DiscardMaxRetryCount";

    /**
     * Registers three connection kinds, each with its own list of attribute names, then five named
     * actions whose factories are given as class-name strings.
     */
    public GNV3270XObjectFactory() {
        super(GL_3270_TYPE_NAME);
        setXObjectCategoryName("COMPONENT");
        setXObjectPath(new String[] {GL_3270_TYPE_NAME});
        Vector       lConnEPIInfo = new Vector();

        lConnEPIInfo.addElement(GNV_3270_URL_TYPE);
        lConnEPIInfo.addElement(GNV_3270_REGION_TYPE);
        lConnEPIInfo.addElement(GNV_3270_CP_TYPE);
        lConnEPIInfo.addElement(GNV_3270_PORT_TYPE);
        lConnEPIInfo.addElement(GNV_3270_SCREENWAIT_TYPE);
        // The credential attributes are plain literals rather than constants, and they are
        // repeated in the TN3270 list below, so a rename must touch both lists.
        lConnEPIInfo.addElement("userid");
        lConnEPIInfo.addElement("password");
        lConnEPIInfo.addElement(GNV_SYSTEM_SCREEN_TABLE);
        
        addConnection(GNV_EPI_3270_CONN_TYPE, lConnEPIInfo);

        Vector       lConn3270Info = new Vector();

        lConn3270Info.addElement(GNV_3270_HOST_TYPE);
        lConn3270Info.addElement(GNV_3270_CP_TYPE);
        lConn3270Info.addElement(GNV_3270_PORT_TYPE);
        lConn3270Info.addElement(GNV_3270_SCREENWAIT_TYPE);
        lConn3270Info.addElement(GNV_3270_SMALLWAIT_TYPE);
        lConn3270Info.addElement("userid");
        lConn3270Info.addElement("password");
        lConn3270Info.addElement(GNV_3270_TERMINAL_TYPE);
        lConn3270Info.addElement(GNV_3270_V27COMPATIBILITY_TYPE);
        lConn3270Info.addElement(GNV_3270_V50COMPATIBILITY_TYPE);

        lConn3270Info.addElement(GNV_3270_DBCS_REPLY_TYPE);
        lConn3270Info.addElement(GNV_3270_ENABLETN3270E_TYPE);
        lConn3270Info.addElement(GNV_3270_RESOURCENAME_TYPE);
        lConn3270Info.addElement(GNV_SYSTEM_SCREEN_TABLE);
        // TN3270 accepts a URL attribute as well as HOST, although getConnection connects it with
        // the host value only.
        lConn3270Info.addElement(GNV_3270_URL_TYPE);

        addConnection(GNV_TN3270_CONN_TYPE, lConn3270Info);

        // The logon kind carries no host or port of its own; ConnectVia names the underlying
        // connection kind, and the rest configure the pool or session.
        Vector       lConnPoolInfo = new Vector();

        lConnPoolInfo.addElement(GNV_POOL_VIA_TYPE); // what type of connection eg tn3270/epi3270
        lConnPoolInfo.addElement(GNV_3270_SCREENWAIT_TYPE);
        lConnPoolInfo.addElement(GNV_3270_POOLCONNECTIONS_TYPE);
        lConnPoolInfo.addElement(GNV_3270_SESSIONCONNECTIONS_TYPE);
        lConnPoolInfo.addElement(GNV_3270_POOLINFO_TYPE);
        lConnPoolInfo.addElement(GNV_3270_SESSIONINFO_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_RELEASE_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_RELEASEEXPRESSION_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_SIZE_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_ENTRYWAIT_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_KEEPALIVETACT_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_KEEPALIVETIME_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_TIMEOUT_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_OVERRIDE_UID_PWD_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_RESOURCE_NAMES_TYPE);
        lConnPoolInfo.addElement(GNV_POOL_TABLE_UID_PWD_TYPE);
        lConnPoolInfo.addElement(GNV_DISCARD_TIMEOUT);
        lConnPoolInfo.addElement(GNV_DISCARD_MAX_RETRY_COUNT);

        addConnection(GNV_3270_LOGON_CONN_TYPE, lConnPoolInfo);

        // Factories are named by fully qualified class name strings, so the compiler does not
        // check them and renaming a factory class means updating these strings.
        addXObjectAction("multirowaction",
                         "com.syrorio.b2b.ee.tds.rt.GNVMultiRowActionFactory");
        addXObjectAction("sendkeyaction",
                     "com.syrorio.b2b.ee.tds.rt.GNVSendKeyActionFactory");
        addXObjectAction("navigatoraction",
                     "com.syrorio.b2b.ee.tds.rt.GNVNavigatorActionFactory");
        addXObjectAction("fieldmapaction",
                     "com.syrorio.b2b.ee.tds.rt.GNVFieldMapActionFactory");
        addXObjectAction("executetdsaction",
                     "com.syrorio.b2b.ee.tds.rt.GNVExecuteTDSComponentActionFactory");
    }

    /**
     * Fixed product type code reported to the base factory; it never varies by instance.
     */
    protected int getProductType() {
        return 2;
    }

    /**
     * Builds an empty component of this factory's type name, passing aFactory through as the
     * owning factory.
     */
    public GNVXObject createXObject(GNVXObjectFactory aFactory) throws
            GNVException {
        String              lsType = getXObjectTypeName();
        GNVComponent3270    l3270Comp = new GNVComponent3270(aFactory, lsType);

        return l3270Comp;
    }

    /**
     * Same as the other overload, but the new component's state is then filled from aElement, and
     * any GNVException from reading is passed to the caller.
     */
    public GNVXObject createXObject(GNVXObjectFactory aFactory, Element aElement) throws GNVException {
        String               lsType = getXObjectTypeName();
        GNVComponent3270     l3270Comp = new GNVComponent3270(aFactory, lsType);

        l3270Comp.readFromDOM(aElement);
        return l3270Comp;
    }

    /**
     * Dispatches on the connection kind: EPI and TN3270 get a new connection opened directly,
     * while the logon kind borrows one from a shared pool or from a per-session manager. A kind
     * that matches none of the three leaves the result null, and null is then both stored as the
     * handler and returned.
     */
    public Object getConnection(GNVConnectionComponent aConnectionInfo) throws
            GNVException {
        GNVConnection3270   lConnComp = null;

        // A component that is already a GNVConnection3270 is used as is; any other kind is wrapped
        // so the 3270-specific getters below are available.
        if (aConnectionInfo instanceof GNVConnection3270) {
            lConnComp = (GNVConnection3270) aConnectionInfo;
        }
        if (lConnComp == null) {
            lConnComp = new GNVConnection3270(aConnectionInfo.
                                              getGNVXObjectFactory(),
                                              aConnectionInfo);
        }
        String     lsConnType = lConnComp.getConnectionType();
        Object     lConn = null;

        if (lsConnType.equals(this.GNV_EPI_3270_CONN_TYPE)) {
            GNVEPIConnection3270    lEpi3270 = new GNVEPIConnection3270(
                                               lConnComp);

            // connect() runs before the handler is stored, so if it throws, the component keeps
            // its previous handler.
            lEpi3270.connect();
            lConn = lEpi3270;
        } else if (lsConnType.equals(this.GNV_TN3270_CONN_TYPE)) {
            GNVTn3270 lTn3270 = new GNVTn3270(
            		lConnComp.getTerminalType(),
                                              lConnComp,
                                              lConnComp.is27Comapatible(),
                                              lConnComp.is50Comapatible(),
                                              lConnComp.getGNVXObjectFactory(),
                                              lConnComp.getEnableTN3270E(),
                                              lConnComp.getResourceName(),
                                              lConnComp.isDBCSAsiaReply());

            // Opens the terminal session with host, port, code page and the small-wait settings
            // taken from the component, plus fixed literal arguments.
            lTn3270.connect(lConnComp.getConnectionHost(),
                            null,
                            lConnComp.getConnectionPort(),
                            lConnComp.getConnectionCodePage(),
                            lConnComp.getConnectionSmallWait(),
                            lConnComp.getConnectionSmallSize(),"Default","");

            lConn = lTn3270;
        } else if (lsConnType.equals(this.GNV_3270_LOGON_CONN_TYPE)) {
        	// A non-session logon borrows from the shared pool manager; a session logon reuses one
        	// session manager per key.
        	if (!lConnComp.isSessionConnection()) {
        		GNVPooledConnection lPooledConnection =
        			(GNVPooledConnection)GNVConnectionManager.getConnectionManager().getConnectionFromPool(lConnComp, false);
        		lConn = lPooledConnection.getConnectionObject();
        	} else {
        		// The session manager is cached in the framework's session values under a key
        		// derived from the connection info, so repeated calls in the same session share
        		// one manager.
        		String lsKey = GNVConnectionSessionManager.createSessionKey(aConnectionInfo);
        		GNVConnectionSessionManager  lSessionMgr = null;

        		lSessionMgr = (GNVConnectionSessionManager)
        		aConnectionInfo.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(lsKey);
        		// Created lazily on the first request for this key and stored immediately, so
        		// later calls and releaseConnection find it.
        		if (lSessionMgr == null) {
        			lSessionMgr = new GNVConnectionSessionManager(aConnectionInfo);
        			aConnectionInfo.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(lsKey,lSessionMgr);
        		}
        		GNVPooledConnection lPooled = (GNVPooledConnection) lSessionMgr.getConnection();
        		// A null means no session connection has been established yet.

        		if (lPooled == null) {
        			// The error carries the full connection name so the unestablished session can
        			// be identified.
        			throw new GNVTdsException("rtTds_001101", new Object[] {aConnectionInfo.getFullConnectionName()});
        		}

        		lConn = lPooled.getConnectionObject();
        		// The status change comes after the connection object has been taken out of the
        		// pooled wrapper.
        		lPooled.setStatus(2);
        		// Mark connection as in use...
        	}
        	// The listener or back-reference is set only when the caller passed a real
        	// GNVConnection3270; when a wrapper had to be built above, no link is made.
        	if (aConnectionInfo instanceof GNVConnection3270) {
        		if (lConn instanceof GNVTn3270) {
        			((GNVTn3270)lConn).setTerminalListener((GNVConnection3270)aConnectionInfo);
        		} else if (lConn instanceof GNVEPIConnection3270) {
        			((GNVEPIConnection3270)lConn).setConnection((GNVConnection3270)aConnectionInfo);
        		}
        	}
        }
        // The handler is set on the original component, not on any wrapper, because
        // releaseConnection reads it from there.
        aConnectionInfo.setConnectionHandler(lConn);
        return lConn;
    }

    /**
     * Undoes getConnection for the same connection kind. Direct connections are disconnected,
     * pooled ones are returned to their pool, and session ones are given back to the session
     * manager. In each case the component's reference is cleared first.
     */
    public void releaseConnection(GNVConnectionComponent aConnectionInfo) throws
            GNVException {
        GNVConnection3270   lConnComp = null;

        if (aConnectionInfo instanceof GNVConnection3270) {
            lConnComp = (GNVConnection3270) aConnectionInfo;
        }
        // A fresh wrapper starts without the live connection, so the handler recorded by
        // getConnection is copied onto it before the getters below are used.
        if (lConnComp == null) {
            lConnComp = new GNVConnection3270(aConnectionInfo.
                                              getGNVXObjectFactory(),
                                              aConnectionInfo);
            Object   lConn = aConnectionInfo.getConnectionHandler();

            lConnComp.setConnectionHandler(lConn);
        }
        String  lsConnType = lConnComp.getConnectionType();

        if (lsConnType.equals(GNV_EPI_3270_CONN_TYPE)) {
            // After disconnecting, the reference is cleared on this component, so a repeat release
            // on the same component skips the disconnect.
            if (lConnComp.getEPI3270Connection() != null) {
                lConnComp.getEPI3270Connection().disconnect();
                lConnComp.setEPI3270Connection(null);
            }
        } else if (lsConnType.equals(GNV_TN3270_CONN_TYPE)) {
            if (lConnComp.getTN3270Connection() != null) {
                lConnComp.getTN3270Connection().disconnect("Disconnecting");
                lConnComp.setTN3270Connection(null);
            }
        } else if (lsConnType.equals(this.GNV_3270_LOGON_CONN_TYPE)) {
        	if (!lConnComp.isSessionConnection()) {
        		GNVConnectionManager        lConnectionManager = GNVConnectionManager.getConnectionManager();
        		GNVConnectionPoolManager    lConnectionPoolManager =
        			lConnectionManager.getConnectionPoolManager(aConnectionInfo);
        		
        		// Only one connection is returned: EPI is checked first, and TN3270 is checked
        		// only when no EPI connection is set.
        		if (lConnComp.getEPI3270Connection() != null) {
        			Object    lConn = lConnComp.getEPI3270Connection();
        			// The reference is cleared before the object goes back to the pool, so this
        			// component no longer points at a connection that another caller may now
        			// borrow.
        			lConnComp.setEPI3270Connection(null);
        			lConnectionPoolManager.releaseToPool(lConn);
        		}	else if (lConnComp.getTN3270Connection() != null) {
        			Object    lConn = lConnComp.getTN3270Connection();
        			lConnComp.setTN3270Connection(null);
        			lConnectionPoolManager.releaseToPool(lConn);
        		}	
        		// The pool for the test connection is torn down and unregistered after each
        		// release, so a test never leaves a pool behind.
        		if (lConnectionPoolManager.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
        			lConnectionPoolManager.cleanUp();
        			lConnectionManager.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
        		}
        	} else {
        		String lsKey = GNVConnectionSessionManager.createSessionKey(aConnectionInfo);
        		GNVConnectionSessionManager  lSessionMgr = null;

        		// Any exception in this branch is swallowed, including the case where no session
        		// manager is stored under the key. A session release therefore never fails to the
        		// caller.
        		try {
        			lSessionMgr = (GNVConnectionSessionManager)
        				aConnectionInfo.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(lsKey);

        			Object lConn = null;

        			if (lConnComp.getEPI3270Connection() != null) {
        				lConn = lConnComp.getEPI3270Connection();
        				lConnComp.setEPI3270Connection(null);
        			} else if (lConnComp.getTN3270Connection() != null) {
        				lConn = lConnComp.getTN3270Connection();
        				lConnComp.setTN3270Connection(null);
        			}

        			// lConn stays null when neither connection is set, and that null is passed on
        			// unchanged.
        			lSessionMgr.releaseConnection(lConn);

        			//if there was no full connection name, disconnect the session
        			if (lConnComp.getFullConnectionName() == null) {
        				// Ends the whole session connection, not just this borrowed use of it.
        				lSessionMgr.disconnect();
        			}

        		} catch (Exception e) {}
        	}
        }
    }

    /**
     * Every connection kind is reported as testable; the argument is ignored.
     */
    public boolean isTestable(String asConnTypeName) {
        return true;
    }

    /**
     * No resource bundle is supplied by this factory.
     */
    protected GNVResourceBundle getBundle() {
        return null;
    }

    /**
     * Static, and wraps the numeric build number from GNVTdsBuildNumber in a new Integer on each
     * call.
     */
    public static Integer getBuildNumber() {
        return new Integer(GNVTdsBuildNumber.getBuildNumber());
    }

    public String getVersion() {
        return GNVTdsBuildNumber.getVersionNumber();
    }

    /**
     * Builds a new array on each call, so callers may change the result without affecting later
     * calls.
     */
    public String[] dependsOn() {
        String[] dependsOn = { "stylesheet" };
        return dependsOn;
    }

    /**
     * Names the stylesheet and 3270logon types; like dependsOn, returns a fresh array each time.
     */
    public String[] hasDependents() {
		String[] hasDependents = { "stylesheet" , "3270logon"};
		return hasDependents;
	}
}
