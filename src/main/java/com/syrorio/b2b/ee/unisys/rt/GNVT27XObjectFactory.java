/*
 * Builds and tears down T27 terminal connections for the Unisys host integration. The constructor
 * registers the XObject type and the property names of three connection types. getConnection and
 * releaseConnection then branch on whether the connection is of the logon type. Logon connections
 * borrow an emulator handler either from the shared connection pool or from a per-session manager
 * kept in the framework's session values. Every other connection type gets a fresh emulator that
 * is connected on the spot. A handler obtained from getConnection is handed back through
 * releaseConnection, which returns it to the pool or session or disconnects it.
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

public class GNVT27XObjectFactory extends GNVBaseUnisysXObjectFactory implements IGNVUnisysXObjectFactory {

	/**
	 * T27 XOBJECT Type Name
	 */
	public static final String T27_XOBJECT_TYPE_NAME = "t27";

	/**
	 * T27 Connection type
	 */
	public static final String GNV_T27_CONN_TYPE = "T27 Connection";

	/**
	 * T27 MultiBridge Connection type
	 */
	public static final String GNV_T27_MULTIBRIDGE_CONN_TYPE = "T27 MultiBridge Connection";

	/**
	 * T27 Logon XOBJECT Type Name
	 */
	public static final String GNV_T27_LOGON_TYPE_NAME = "t27logon";

	/**
	 * T27 Logon Connection type
	 */
	public static final String GNV_T27_LOGON_CONN_TYPE = "T27 Logon Connection";

	/**
	 * Constructor of the factory. Registers the T27 XOBJECT and connection types.
	 */
	public GNVT27XObjectFactory() {
		// Each addConnection call registers one property-name list under a connection-type
		// constant, the same constants that getConnection and releaseConnection compare against.
		this.setXObjectTypeName(GNVT27XObjectFactory.T27_XOBJECT_TYPE_NAME);
		final String[] sPath = { "T27" };
		this.setXObjectPath(sPath);
		final Vector v1 = new Vector();
		v1.addElement("HOST");
		v1.addElement("PORT");
		v1.addElement("Host Connection ID");
		v1.addElement("Screen Wait");
		v1.addElement("Screen Rows");
		v1.addElement("Screen Columns");
		v1.addElement("userid");
		v1.addElement("password");
		this.addConnection(GNVT27XObjectFactory.GNV_T27_CONN_TYPE, v1);

		final Vector v2 = new Vector();
		v2.addElement("MULTIBRIDGEHOST");
		v2.addElement("MULTIBRIDGEPORT");
		v2.addElement("MULTIBRIDGECONFIG");
		v2.addElement("MULTIBRIDGESTATION");
		v2.addElement("Screen Wait");
		v2.addElement("Screen Rows");
		v2.addElement("Screen Columns");
		v2.addElement("userid");
		v2.addElement("password");
		this.addConnection(GNVT27XObjectFactory.GNV_T27_MULTIBRIDGE_CONN_TYPE, v2);

		final Vector v3 = new Vector();
		v3.addElement("ConnectVia");
		v3.addElement("Release");
		v3.addElement("Sequential Connections");
		v3.addElement("Release Expression");
		v3.addElement("Size");
		v3.addElement("Entry Wait");
		v3.addElement("Pool Connections");
		v3.addElement("Session Connections");
		v3.addElement("Pool Info");
		v3.addElement("Session Info");
		v3.addElement("Keep Alive Tact");
		v3.addElement("Keep Alive");
		v3.addElement("Timeout");
		v3.addElement("Override UID/PWD");
		v3.addElement("Table UID/PWD");
		v3.addElement("Pool Resource");
		v3.addElement("Table Resource");
		this.addConnection(GNVT27XObjectFactory.GNV_T27_LOGON_CONN_TYPE, v3);
	}

	/**
	 * Initialize the object factory.
	 */
	public void init(final GNVXObjectFactory inFactory) throws GNVException {
		this.setXObjectFactory(inFactory);
		// mbDisplayInfo is a static on the base class, so it is shared with every other factory of
		// that base, and whichever init runs last decides its value.
		GNVBaseUnisysXObjectFactory.mbDisplayInfo = this.canDisplayInfo(GNVT27XObjectFactory.T27_XOBJECT_TYPE_NAME);
	}

	public String getLogonComponentType() {
		return GNVT27XObjectFactory.GNV_T27_LOGON_TYPE_NAME;
	}

	public String getLogonConnectionType() {
		return GNVT27XObjectFactory.GNV_T27_LOGON_CONN_TYPE;
	}

	public String getMBConnectionType() {
		return GNVT27XObjectFactory.GNV_T27_MULTIBRIDGE_CONN_TYPE;
	}

	protected int getProductType() {
		return 60;
	}

	public Object getConnection(final GNVConnectionComponent inConnection) throws GNVException {
		boolean ok = false;
		GNVUnisysConnectionComponent aceUtility = null;
		// An argument that already is a Unisys connection component is reused as is; any other is
		// wrapped, so both branches can ask Unisys-specific questions such as isSessionConnection.
		if (inConnection instanceof GNVUnisysConnectionComponent)
			aceUtility = (GNVUnisysConnectionComponent) inConnection;
		if (aceUtility == null)
			aceUtility = new GNVUnisysConnectionComponent(inConnection);
		Object m_EmulatorHandle = null;
		// Clearing the handler first means a failed attempt leaves it null, and that null is what
		// the final getConnectionHandler call returns.
		inConnection.setConnectionHandler(null);
		if (inConnection.getConnectionType().equals(GNVT27XObjectFactory.GNV_T27_LOGON_CONN_TYPE)) {
			GNVPooledConnection pooledConnection = null;
			if (!aceUtility.isSessionConnection()) {
				//Request a pooled connection
				final GNVConnectionManager cMgr = GNVConnectionManager.getConnectionManager();
				pooledConnection = (GNVPooledConnection) cMgr.getConnectionFromPool(aceUtility, false);
			} else {
				//Use the connection kept for this session
				final String sessionKey = GNVConnectionSessionManager.createSessionKey(inConnection);
				GNVConnectionSessionManager cMgr = null;
				// One session manager per session key is created lazily and stored in the
				// framework session, so later calls in the same session reuse it and its
				// connection.
				cMgr = (GNVConnectionSessionManager) inConnection.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionKey);
				if (cMgr == null) {
					cMgr = new GNVConnectionSessionManager(aceUtility);
					inConnection.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(sessionKey, cMgr);
				}
				pooledConnection = (GNVPooledConnection) cMgr.getConnection();
				// A session manager that yields no connection is reported as an error here rather
				// than by returning null.
				if (pooledConnection == null)
					throw new GNVUnisysException("rtUNISYS000901", new Object[] { inConnection.getFullConnectionName() });
				pooledConnection.setStatus(2);
			}
			final GNVUnisysConnectionComponent logonConn = (GNVUnisysConnectionComponent) pooledConnection.getConnectionObject();
			m_EmulatorHandle = logonConn.getConnectionHandler();
			ok = true;
		} else {
			//Default to the emulator connection, if not a pooling connection.
			// No handler available. Create one and add to the connection.
			m_EmulatorHandle = new GNVTKT27(aceUtility);
			// Without a Unisys component, ok stays false and connect is called with false. With
			// one whose log level is 1, the emulator also writes a trace file.
			if (aceUtility.getUnisysComponent() != null) {
				ok = true;
				if (aceUtility.getUnisysComponent().getConfigDoc().getLogLevel() == 1) {
					((TKTERM) m_EmulatorHandle).setTraceFile("Composer_T27_EmulatorTrace");
					((TKTERM) m_EmulatorHandle).setTrace(true);
				}
			}
			// The result of connect decides whether the new emulator is stored as the connection's
			// handler.
			ok = ((IGNVTKTERM) m_EmulatorHandle).connect(ok);
		}
		if (ok)
			inConnection.setConnectionHandler(m_EmulatorHandle);
		return inConnection.getConnectionHandler();
	}

	public void releaseConnection(final GNVConnectionComponent inConnection) throws GNVException {
		GNVUnisysConnectionComponent aceUtility = null;
		if (inConnection instanceof GNVUnisysConnectionComponent)
			aceUtility = (GNVUnisysConnectionComponent) inConnection;
		if (aceUtility == null)
			aceUtility = new GNVUnisysConnectionComponent(inConnection);
		if (inConnection.getConnectionType().equals(GNVT27XObjectFactory.GNV_T27_LOGON_CONN_TYPE)) {
			if (!aceUtility.isSessionConnection()) {
				final GNVConnectionManager cMgr = GNVConnectionManager.getConnectionManager();
				final GNVConnectionPoolManager pMgr = cMgr.getConnectionPoolManager(inConnection);
				pMgr.releaseToPool(aceUtility);
				// A pool under the default test-connection name is not kept: right after the
				// release it is cleaned up and removed from the connection manager.
				if (pMgr.getName().equals(GNVConnectionManager.DEFAULT_TEST_CONNECTION)) {
					pMgr.cleanUp();
					cMgr.remove(GNVConnectionManager.DEFAULT_TEST_CONNECTION);
				}
			} else {
				final String sessionKey = GNVConnectionSessionManager.createSessionKey(aceUtility);
				GNVConnectionSessionManager cMgr = null;
				// Any exception in this block is swallowed, including the NullPointerException
				// when no manager is stored under the key, so releasing a session connection never
				// throws.
				try {
					cMgr = (GNVConnectionSessionManager) inConnection.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionKey);
					cMgr.releaseConnection(aceUtility);
					// A connection without a name also has its whole session manager disconnected.
					if (aceUtility.getConnectionName() == null)
						cMgr.disconnect();
				} catch (final Exception e) {
				}
			}
		} else {
			// A handler on a non-logon connection was created for that connection alone in
			// getConnection. So it is disconnected here and the reference is dropped, and a second
			// release finds null and does nothing.
			if (inConnection.getConnectionHandler() != null)
				((IGNVTKTERM) inConnection.getConnectionHandler()).disconnect();
			inConnection.setConnectionHandler(null);
		}
	}

	public String[] hasDependents() {
		return new String[] { GNVT27XObjectFactory.GNV_T27_LOGON_TYPE_NAME };
	}

}
