/*
 * Registers the three connection types of the UTS component and hands out and releases connections
 * for them. The constructor declares the property names each type carries: direct host, MB, and a
 * logon type whose properties configure pooling and sessions. getConnection() and
 * releaseConnection() branch on the logon type. Logon connections come from, and go back to,
 * either the shared pool manager or a per-session GNVConnectionSessionManager kept in framework
 * session storage. The other two types get a new GNVTKUTS emulator that is connected on acquire
 * and disconnected on release.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.garvilia.tk.TKTERM;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.util.Vector;

public class GNVUTSXObjectFactory extends GNVBaseUnisysXObjectFactory
	implements IGNVUnisysXObjectFactory {
    /**
     * Used both as this factory's object type name and as the key passed to canDisplayInfo in
     * init.
     */
    public static final String UTS_XOBJECT_TYPE_NAME	= "uts";
    public static final String GNV_UTS_CONN_TYPE = "UTS Connection";
    public static final String GNV_UTS_MULTIBRIDGE_CONN_TYPE = "UTS MultiBridge Connection";
    // Now the UTS Logon Component Stuff //
    public static final String GNV_UTS_LOGON_TYPE_NAME = "utslogon";
    public static final String GNV_UTS_LOGON_CONN_TYPE = "UTS Logon Connection";
    /**
     * These three names are registered as direct-host properties and are also the keys GNVTKUTS
     * reads to build its APP01 entry.
     */
    public static final String GNV_UTS_SESSION_NAME = "Session Name";
    public static final String GNV_UTS_HOSTAPP_NAME = "Host App";
    public static final String GNV_UTS_CSUID = "CSUID";


    public GNVUTSXObjectFactory() {
	super();

	setXObjectTypeName(UTS_XOBJECT_TYPE_NAME);
	String[] sArray = {"UTS"};
	setXObjectPath(sArray);
	Vector VPropNames = new Vector();
	VPropNames.addElement("HOST");
	VPropNames.addElement("PORT");
	VPropNames.addElement("Host Connection ID");
	VPropNames.addElement(GNV_UTS_SESSION_NAME); // "Session Name"
	VPropNames.addElement(GNV_UTS_HOSTAPP_NAME); // "Host App"
	VPropNames.addElement(GNV_UTS_CSUID); // "CSUID"
	VPropNames.addElement("Screen Wait");
	VPropNames.addElement("Screen Rows");
	VPropNames.addElement("Screen Columns");
	VPropNames.addElement("userid");
	VPropNames.addElement("password");
	// GNVTKConnectionParams reads HOST, PORT, Host Connection ID, Screen Rows and Screen Columns
	// from this type.
	addConnection(GNV_UTS_CONN_TYPE, VPropNames);

	VPropNames = new Vector();
	VPropNames.addElement("MULTIBRIDGEHOST");
	VPropNames.addElement("MULTIBRIDGEPORT");
	VPropNames.addElement("MULTIBRIDGECONFIG");
	VPropNames.addElement("MULTIBRIDGESTATION");
	VPropNames.addElement("Screen Wait");
	VPropNames.addElement("Screen Rows");
	VPropNames.addElement("Screen Columns");
	VPropNames.addElement("userid");
	VPropNames.addElement("password");
	// getMBConnectionType() returns this type name, and GNVTKConnectionParams compares against it
	// to fill the MB fields instead of the host fields.
	addConnection(GNV_UTS_MULTIBRIDGE_CONN_TYPE, VPropNames);

	// Now the Logon Connection Stuff //
	VPropNames = new Vector();
	VPropNames.addElement("ConnectVia");
	VPropNames.addElement("Release");
	VPropNames.addElement("Sequential Connections");
	VPropNames.addElement("Release Expression");
	VPropNames.addElement("Size");
	VPropNames.addElement("Entry Wait");
	VPropNames.addElement("Pool Connections");
	VPropNames.addElement("Session Connections");
	VPropNames.addElement("Pool Info");
	VPropNames.addElement("Session Info");
	VPropNames.addElement("Keep Alive Tact");
	VPropNames.addElement("Keep Alive");
	VPropNames.addElement("Timeout");
	VPropNames.addElement("Override UID/PWD");
	VPropNames.addElement("Table UID/PWD");
	VPropNames.addElement("Pool Resource");
	VPropNames.addElement("Table Resource");
	addConnection(GNV_UTS_LOGON_CONN_TYPE, VPropNames);

    }

    public void init(GNVXObjectFactory xofact) throws GNVException {

	setXObjectFactory(xofact);
	// mbDisplayInfo is a static field of the base class, so every factory derived from it shares
	// the value set by the last init call.
	GNVBaseUnisysXObjectFactory.mbDisplayInfo = canDisplayInfo(UTS_XOBJECT_TYPE_NAME);
    }

    public String getLogonComponentType()
    {
	return GNV_UTS_LOGON_TYPE_NAME;
    }

    public String getLogonConnectionType()
    {
	return GNV_UTS_LOGON_CONN_TYPE;
    }

    public String getMBConnectionType()
    {
	return GNV_UTS_MULTIBRIDGE_CONN_TYPE;
    }

    protected int getProductType( )
    {
	return 61;
    }	//  End of method getProductType

    public Object getConnection(GNVConnectionComponent connectioninfo)
	throws GNVException {
	GNVUnisysConnectionComponent unisysConnectionInfo = null;

	// A component of another class is wrapped in a new GNVUnisysConnectionComponent, but the
	// handler is still stored on the original connectioninfo, and that is what the method returns.
	if (connectioninfo instanceof GNVUnisysConnectionComponent)
	    unisysConnectionInfo = (GNVUnisysConnectionComponent) connectioninfo;

	if (unisysConnectionInfo == null)
	    unisysConnectionInfo = new GNVUnisysConnectionComponent(
	    connectioninfo);

	Object newConn = null;

	// Clearing the handler first means that if connect() returns false or throws, the component is
	// left with no handler rather than an earlier one.
	connectioninfo.setConnectionHandler(null);
	if (connectioninfo.getConnectionType()
		.equals(GNV_UTS_LOGON_CONN_TYPE)) {
	    // LOGIC FOR GETTING A CONNECTION.
	    Object con = null;

	    // Non-session logon connections come from the global pool, and session ones come from a
	    // manager tied to the session key.
	    if (!unisysConnectionInfo.isSessionConnection()) {
		GNVConnectionManager pManager = GNVConnectionManager
		.getConnectionManager();
		con = pManager.getConnectionFromPool(
		    unisysConnectionInfo, false);
	    } else {

		// The session manager is created on first use for a key and stored in framework session
		// storage, so later calls with the same key reuse it.
		String keyValue = GNVConnectionSessionManager.createSessionKey(connectioninfo);
		GNVConnectionSessionManager sessionMgr = null;

		GNVConnectionSessionManager temp = null;
		temp =
		    (GNVConnectionSessionManager)
		    connectioninfo.getGNVXObjectFactory().getFrameworkFactory( ).getSessionValue(keyValue);

		sessionMgr = temp;
		if (sessionMgr == null) {
		    sessionMgr = new GNVConnectionSessionManager(
			unisysConnectionInfo);
		    connectioninfo.getGNVXObjectFactory().getFrameworkFactory( ).putSessionValue(keyValue, sessionMgr);
		}
		con = (GNVPooledConnection) sessionMgr.getConnection();
		
		// If the session manager has no connection to give, rtUNISYS000901 is raised with the full
		// connection name.
		if ( con == null )
			throw new GNVUnisysException("rtUNISYS000901", new Object[] { connectioninfo.getFullConnectionName() });
		((GNVPooledConnection)con).setStatus( 2 );
	    }

	    // The pooled object wraps another connection component whose handler is the live terminal.
	    // That handler becomes this logon component's handler.
	    newConn = ((GNVUnisysConnectionComponent)
		((GNVPooledConnection) con).getConnectionObject())
		    .getConnectionHandler();
	    connectioninfo.setConnectionHandler(newConn);
	} else {
	    newConn = new GNVTKUTS( unisysConnectionInfo );
	    // verbose stays false, so GNVTKUTS always connects non-verbosely from here.
	    boolean verbose = false;
	    // Emulator tracing is switched on only at log level 1, and only when a Unisys component is
	    // attached.
	    if ( unisysConnectionInfo.getUnisysComponent( ) != null )
			if ( unisysConnectionInfo.getUnisysComponent( ).getConfigDoc( ).getLogLevel() == 1 )
			 {
			((TKTERM)newConn).setTraceFile( "Composer_UTS_EmulatorTrace" );
			((TKTERM)newConn).setTrace( true );
		}
		
	    if (((IGNVTKTERM) newConn).connect(verbose))
		connectioninfo.setConnectionHandler(newConn);
	}
	return connectioninfo.getConnectionHandler();
    }

    public void releaseConnection(
		GNVConnectionComponent connectioninfo)
	throws GNVException
    {
	GNVUnisysConnectionComponent unisysConnectionInfo = null;

	if (connectioninfo instanceof GNVUnisysConnectionComponent)
	    unisysConnectionInfo = (GNVUnisysConnectionComponent) connectioninfo;

	if (unisysConnectionInfo == null)
	    unisysConnectionInfo = new GNVUnisysConnectionComponent(
	    connectioninfo);

	if (connectioninfo.getConnectionType()
		.equals(GNV_UTS_LOGON_CONN_TYPE)) {

	    GNVConnectionManager pconMgr = null;
	    // Pooled connections go back to the pool manager found for this component.
	    if (!unisysConnectionInfo.isSessionConnection()) {
		pconMgr = GNVConnectionManager.getConnectionManager();
		GNVConnectionPoolManager connectionPoolMgr =
		    pconMgr.getConnectionPoolManager(connectioninfo);
		connectionPoolMgr.releaseToPool(unisysConnectionInfo);

		// The pool for the default test connection is cleaned up and removed from the manager
		// after each release, so test connections are not kept between uses.
		if (connectionPoolMgr.getName().equals(
		    GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
		    connectionPoolMgr.cleanUp();
		    pconMgr.remove(
		    GNVConnectionManager.DEFAULT_TEST_CONNECTION);
		}
	    } else {
		// Session connections go back to the session manager
		String keyValue = GNVConnectionSessionManager.createSessionKey(unisysConnectionInfo);
		GNVConnectionSessionManager sessionMgr = null;

		// Any exception here, including a NullPointerException when no session manager is stored
		// for the key, is caught and ignored, so session releases never throw.
		try {
		    GNVConnectionSessionManager temp = null;

		    temp = (GNVConnectionSessionManager)
			connectioninfo.getGNVXObjectFactory()
			.getFrameworkFactory( ).getSessionValue(keyValue);

		    sessionMgr = temp;
		    sessionMgr.releaseConnection(unisysConnectionInfo);
		    // A component with no connection name also disconnects the whole session manager after
		    // releasing its connection.
		    if (unisysConnectionInfo.getConnectionName() == null)
			sessionMgr.disconnect();
		} catch (Exception e) {
		}
	    }

	} else {
	    // Non-logon components own their terminal directly, so releasing one disconnects the
	    // emulator and drops the handler.
	    if (connectioninfo.getConnectionHandler() != null)
		((IGNVTKTERM) connectioninfo.getConnectionHandler())
		    .disconnect();

	    connectioninfo.setConnectionHandler(null);
	}

    }

    public String[] hasDependents()
    {
	// we have 1 dependent
	String[] sArray = new String[]{getLogonComponentType( )};
	return sArray;
    }

}
