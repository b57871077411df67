/*
 * Connects the SAP component to the framework's XObject factory and manages SAP connections for
 * it. init stores the framework factory, reads JCo tuning flags from the "sap" configuration
 * element into static fields, registers the SAP connection type with its parameter names, and maps
 * three action names to factory classes. getConnection and releaseConnection wrap any connection
 * component as a GNVSAPConnectionComponent and branch three ways: pooled connections go through
 * the shared pool manager, session connections go through a per-key manager stored as a framework
 * session value, and all others get their own JCO client, which is disconnected on release. The
 * flags are static, so every instance shares them, and they keep their field initializers until
 * some instance runs init.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.pool.GNVConnectionPoolManager;
import com.syrorio.b2b.ee.sap.rt.pool.GNVManagedConnection;
import com.syrorio.b2b.ee.sap.rt.pool.GNVManagedSessionConnection;
import com.syrorio.b2b.ee.sap.rt.pool.GNVSessionConnectionManager;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The GNVSAPXObjectFactory is the XObject factory for the SAP component.
 * This class provides the SAP connection management required by the framework.
 */
public class GNVSAPXObjectFactory extends GNVBaseXObjectFactory
		implements IGNVInstallableXObjectFactory {

	/**
	 * Serves as the XObject type name, as the single XObject path entry, and as the configuration
	 * element that getConfigValue searches under.
	 */
	public static final String SAP_XOBJECT_TYPE_NAME = "sap";

	/**
	 * Name under which init registers the connection parameter list.
	 */
	public static final String GNV_SAP_CONN_TYPE = "SAP Connection";

	// SAP Configuration properties
	public static final String GNV_SAP_HOST_TYPE = "HOST";

	/**
	 * System number, client number and language are read back by createConnection-time code in
	 * createConnHandler, together with the host, and passed to JCO.createClient.
	 */
	public static final String GNV_SAP_SYSNUM_TYPE = "SYSTEMNUM";

	public static final String GNV_SAP_CLIENTNUM_TYPE = "CLIENTNUM";

	public static final String GNV_SAP_LANGUAGE_TYPE = "LANGUAGE";

	public static final String GNV_SAP_CONN_SOURCE_TYPE = "CONNSOURCE";

	public static final String GNV_SAP_NON_POOLED = "Non-Pooled";

	public static final String GNV_SAP_SESSION_POOLED = "Session";

	public static final String GNV_SAP_POOLED = "Pooled";

	public static final String GNV_SAP_POOLINITMAXSIZE = "POOLINITMAXSIZE";

	public static final String GNV_SAP_SESSIONTIMEOUT = "SESSIONTIMEOUT";

	public static final String GNV_SAP_SESSIONKEEPALIVEDELAY = "SESSIONKEEPALIVEDELAY";

	// Message Server Configuration properties
	public static final String GNV_SAP_GATEWAY_HOST_TYPE = "";

	public static final String GNV_SAP_GATEWAY_SERVER_TYPE = "";

	public static final String GNV_SAP_MSG_HOST_TYPE = "";

	public static final String GNV_SAP_R3NAME_TYPE = "";

	public static final String GNV_SAP_GROUP_TYPE = "";

	// Application Server Configuration properties
	public static final String GNV_SAP_URL = "";

	// JCo properties
	public static final String GNV_SAP_JCOTRACE = "JCOTRACE";

	/**
	 * Parsed as an integer by initTraceLevel and applied through JCO.setTraceLevel on each
	 * getConnection call while tracing is on.
	 */
	public static final String GNV_SAP_JCOTRACELEVEL = "JCOTRACELEVEL";

	public static final String GNV_SAP_JCOABAPDEBUG = "JCOABAPDEBUG";

	public static final String GNV_SAP_JCOPERFORM = "JCOPERFORM";

	public static final String GNV_SAP_JCOPOOLLISTENER = "JCOPOOLLISTENER";

	/**
	 * A missing, unparsable or non-positive entry leaves the retry count at 10.
	 */
	public static final String GNV_SAP_JCOPOOLIDLERETRIES = "JCOPOOLIDLERETRIES";

	/**
	 * The configured value is in seconds; initRetryDelay stores it in milliseconds.
	 */
	public static final String GNV_SAP_JCOPOOLIDLERETRYDELAY = "JCOPOOLIDLERETRYDELAY";

	public static final String GNV_SAP_JCOPOOLFORCEDELETE = "JCOPOOLFORCEDELETE";

	/**
	 * Unlike the other boolean entries, an empty or missing value here means true.
	 */
	public static final String GNV_SAP_JCOPOOLSHAREREPOS = "JCOPOOLSHAREREPOS";

	/**
	 * Static, so init on any instance overwrites the values every other instance reads through the
	 * static getters.
	 */
	private static boolean mbTrace = false;

	private static int miTraceLevel = 1;

	private static boolean mbABAPDebug = false;

	private static boolean mbPerform = false;

	private static boolean mbForceDelete = false;

	/**
	 * Stays 0 until initIdleRetries sets it to 10 or to a configured positive value.
	 */
	private static int miIdleRetries = 0;

	/**
	 * Stays 0 until initRetryDelay sets it to 3000 ms or to a configured positive value.
	 */
	private static int miRetryDelay = 0;

	/**
	 * Stays false until initShareRepos runs, after which it defaults to true.
	 */
	private static boolean mbShareRepos = false;


	/**
	 * Constructor
	 */
	public GNVSAPXObjectFactory() {
		// The public constructor uses the fixed "sap" type name and places the XObject under the
		// COMPONENT category.
		super(SAP_XOBJECT_TYPE_NAME);

		setXObjectCategoryName("COMPONENT");
		setXObjectPath(new String[]{ SAP_XOBJECT_TYPE_NAME });
	}

	/**
	 * Constructor
	 * @param typeName typeName of the XObject
	 */
	protected GNVSAPXObjectFactory(String typeName) {
		// Subclasses pass their own type name; category and path are not set here.
		super(typeName);
	}

	/**
	 * Init method of the GNVSAPFactory.
	 * @param fwfact the Framework factory.
	 *
	 * @exception GNVException thrown if any error occurs during initialization
	 * or systems fails to retrieve configuration.
	 */
	public void init(GNVXObjectFactory fwfact) throws GNVException {
		// set the framework factory in our parent
		setXObjectFactory(fwfact);

		// Get configuration variables
		initConfigValues();

		// Setup Connections
		Vector connParams = new Vector();

		// These names are the connection parameters registered for the SAP connection type, and
		// createConnHandler reads its values back with the same keys.
		connParams.addElement(GNV_SAP_HOST_TYPE);
		connParams.addElement(GNV_SAP_SYSNUM_TYPE);
		connParams.addElement(GNV_SAP_CLIENTNUM_TYPE);
		connParams.addElement(GNV_SAP_LANGUAGE_TYPE);
		// The literal keys "userid" and "password" must match the literals that createConnHandler
		// passes to getVar.
		connParams.addElement("userid");
		connParams.addElement("password");
		connParams.addElement(GNV_SAP_CONN_SOURCE_TYPE);
		connParams.addElement(GNV_SAP_SESSIONTIMEOUT);
		connParams.addElement(GNV_SAP_SESSIONKEEPALIVEDELAY);
		connParams.addElement(GNV_SAP_POOLINITMAXSIZE);
		addConnection(GNV_SAP_CONN_TYPE, connParams);

		// Setup action object factories
		addXObjectAction("executerfcaction",
				"com.syrorio.b2b.ee.sap.rt.GNVSAPExecuteRFCActionFactory");
		// Each action name is bound to a factory by fully qualified class name, so renaming or
		// moving those classes requires changing these strings.
		addXObjectAction("SAPRFCAction",
				"com.syrorio.b2b.ee.sap.rt.GNVSAPRFCActionFactory");
		addXObjectAction("executesapaction",
				"com.syrorio.b2b.ee.sap.rt.GNVExecuteSAPComponentActionFactory");
	}

	/**
	 * create a xObject of the GNVBaseXObjectFactory.
	 * @param fact the Xobject factory
	 * @return GNVXObject
	 *
	 * @exception GNVException thrown if any error occurs during initialization
	 * or systems fails to retrieve configuration.
	 */
	public GNVXObject createXObject(GNVXObjectFactory fact)
			throws GNVException {

		// Each call builds a new GNVSAPComponent with this factory's type name, with no element
		// data.
		GNVXObject comp = null;

		String xObjectType = getXObjectTypeName();
		comp = new GNVSAPComponent(fact, xObjectType);

		return comp;
	}

	/**
	 * create a xObject of the GNVBaseXObjectFactory.
	 * @param fact the Xobject Factory.
	 * @param ele the Element.
	 * @return GNVXObject
	 *
	 * @exception GNVException thrown if any error occurs during initialization
	 * or systems fails to retrieve configuration.
	 */
	public GNVXObject createXObject(GNVXObjectFactory fact, Element ele)
			throws GNVException {

		GNVXObject comp = null;

		String xObjectType = getXObjectTypeName();
		// Same construction as the no-element overload, after which readFromDOM fills the
		// component from the given element.
		comp = new GNVSAPComponent(fact, xObjectType);

		((GNVSAPComponent) comp).readFromDOM(ele);

		return comp;
	}

	/**
	 * Get a connection to a SAP server (pooled, session or non-pooled).
	 * @param base the GNVConnectionComponent.
	 * @return Object the connection handler
	 * @exception GNVException can be thrown for number of possible reasons.
	 */
	public Object getConnection(GNVConnectionComponent base)
			throws GNVException {

		// A caller may pass a plain connection component, which is wrapped so its settings can be
		// read through the SAP accessors.
		GNVSAPConnectionComponent compConn = null;
		if (base instanceof GNVSAPConnectionComponent) {
			compConn = (GNVSAPConnectionComponent) base;
		}
		if (compConn == null) {
			compConn = new GNVSAPConnectionComponent(base);
		}

		JCO.Connection client = null;
		GNVSAPConnHandler connHandler = null;
		// The JCO trace level is set globally on every call while tracing is enabled, not only
		// once at init.
		if (isTrace()) {
			JCO.setTraceLevel(getTraceLevel());
		}

		// Pooling is checked before session use, so a component that reports both is treated as
		// pooled.
		if (compConn.isPoolConnection()) {
			// Managed by pool. Get valid connection from pool.

			connHandler = getFromPoolManager(compConn);

		} else if (compConn.isSessionConnection()) {

			connHandler = getFromSessionManager(compConn);

		} else {
			// NOT pooled - Create a client.

			connHandler = createConnHandler(compConn);
			// Non-pooled handlers are created and connected here and belong to this caller until
			// releaseConnection disconnects them.
			GNVMsgDebug.printInfo("SAP Connection created: "
					+ compConn.getFullConnectionName());
		}

		// Setup JCO throughput performance structure
		if (isPerform() && connHandler != null) {

			// A throughput recorder is attached only when the perform flag is on and a handler
			// exists, because the pool path can return null.
			JCO.Throughput throughput = new JCO.Throughput();

			client = (JCO.Connection) connHandler.getClient();
			client.setThroughput(throughput);
		}

		// Set the connection
		base.setConnectionHandler(connHandler);

		// Returns the handler just stored on base, or null when the pool returned nothing.
		return base.getConnectionHandler();
	}

	/**
	 * Create a base connection to a SAP server.
	 * @param comp the GNVSAPConnectionComponent holding the connection settings
	 * @return GNVSAPConnHandler the connected handler
	 * @exception GNVException can be thrown for number of possible reasons.
	 */
	public GNVSAPConnHandler createConnHandler(GNVSAPConnectionComponent comp)
			throws GNVException {

		// Direct connection parameters
		String server = comp.getVar(GNV_SAP_HOST_TYPE);
		String instance = comp.getVar(GNV_SAP_SYSNUM_TYPE);
		String client = comp.getVar(GNV_SAP_CLIENTNUM_TYPE);
		String language = comp.getVar(GNV_SAP_LANGUAGE_TYPE);
		String userId = comp.getVar("userid");
		String password = comp.getVar("password");

		JCO.Client jcoClient = null;

		try {

			// JCO.createClient takes client number, user, password, language, host and system
			// number in this order.
			jcoClient = JCO.createClient(client, userId, password, language,
					server, instance);

			if (isTrace())
				jcoClient.setTrace(true);
			if (isABAPDebug())
				jcoClient.setAbapDebug(true);

			// Repository (SAP Function Metadata)
			IRepository myRepository = JCO.createRepository(
					comp.getFullConnectionName(), jcoClient);

			// A metadata repository is created for each client and named after the full connection
			// name.
			GNVSAPConnHandler clientConn = new GNVSAPConnHandler(jcoClient,
					myRepository);

			// Connect to SAP server
			clientConn.connect();

			// The handler is returned only after connect succeeds; any failure while creating,
			// configuring or connecting is reported as rtSAP000101 with the connection name.
			return clientConn;

		} catch (Exception ex) {
			String connName = comp.getFullConnectionName();
			throw new GNVSAPException("rtSAP000101", new Object[] { connName }, ex);
		}

	}

	/**
	 * Looks up a session connection manager under the key from GNVManagedConnection.createKey in
	 * the framework's session values, creating and storing one on first use, then takes a
	 * connection from it and starts the manager on each successful call. The rtSAP000104 error
	 * raised for a null connection is inside the try, so it is caught again and reported as
	 * rtSAP000105, with it as the cause.
	 */
	protected GNVSAPConnHandler getFromSessionManager(
			GNVSAPConnectionComponent compConn) throws GNVException {

		GNVSAPConnHandler connHandler = null;
		GNVManagedConnection conn = null;
		String connName = GNVManagedConnection.createKey(compConn);

		try {
			GNVSessionConnectionManager connMgr = null;
			connMgr = (GNVSessionConnectionManager) compConn
					.getGNVXObjectFactory().getFrameworkFactory()
					.getSessionValue(connName);
			if (connMgr == null) {
				connMgr = new GNVSessionConnectionManager(compConn, this);
				compConn.getGNVXObjectFactory().getFrameworkFactory()
						.putSessionValue(connName, connMgr);
				StringBuffer infoString = new StringBuffer(
						"Session connection manager added: " + connName);
				infoString.append(" TO: ");
				infoString.append(compConn.getReleaseConnectionTime());
				infoString.append(" KA: ");
				infoString.append(compConn.getKeepAliveTactPeriod());
				GNVMsgDebug.printInfo(infoString.toString());
			}

			conn = (GNVManagedSessionConnection) connMgr
					.getConnection(this);
			if (conn == null) {
				throw new GNVSAPException("rtSAP000104",
						new Object[] { connName });
			} else {
				connHandler = (GNVSAPConnHandler) conn
						.getConnHandler();
				conn.setStatus(2);
				connMgr.startManager();
				GNVMsgDebug.printInfo("Session connection used: "
						+ connName);
			}
		} catch (Exception ex) {
			throw new GNVSAPException("rtSAP000105",
					new Object[] { connName }, ex);
		}
		return connHandler;
	}

	/**
	 * Obtains a handler from the process-wide pool manager and returns null when the pool yields
	 * nothing, leaving the caller to store that null on the component.
	 */
	protected GNVSAPConnHandler getFromPoolManager(
			GNVSAPConnectionComponent compConn) throws GNVException {
		// Managed by pool. Get valid connection from pool and return.

		GNVSAPConnHandler retConn = null;

		try {

			Object poolcon = GNVConnectionPoolManager.getConnectionPoolManager()
					.getConnectionFromPool(compConn);

			if (poolcon != null) {
				retConn = (GNVSAPConnHandler) poolcon;
			}

		} catch (Exception ex) {
			String connName = compConn.getFullConnectionName();
			throw new GNVSAPException("rtSAP000106", new Object[] { connName }, ex);
		}

		return retConn;
	}

	/**
	 * Release a connection to a SAP server (back to its pool or session
	 * manager, or disconnect it if not pooled).
	 * @param base the GNVConnectionComponent
	 *
	 * @exception GNVException thrown if any errors encountered disconnecting
	 */
	public void releaseConnection(GNVConnectionComponent base)
			throws GNVException {

		GNVSAPConnectionComponent conn = null;
		// Records whether the SAP wrapper was created here rather than passed in, which makes the
		// pool and session release paths tear down the pool or manager as well.
		boolean bNewConnection = false;

		try {
			if (base instanceof GNVSAPConnectionComponent) {
				conn = (GNVSAPConnectionComponent) base;
			}

			if (conn == null) {
				conn = new GNVSAPConnectionComponent(base);
				// The handler is copied onto the new wrapper so that the release paths below act
				// on the handler that base holds.
				conn.setConnectionHandler(base.getConnectionHandler());
				bNewConnection = true;
			}

			// Uses the same branch order as getConnection, so a connection is released along the
			// path it was obtained from.
			if (conn.isPoolConnection()) {

				// releaseToPoolManager
				releaseToPoolManager(conn, bNewConnection);

			} else if (conn.isSessionConnection()) {

				releaseToSessionManager(conn, bNewConnection);

			} else {

				// NOT pooled - Disconnect from server and release client.
				Object connHandler = conn.getConnectionHandler();
				// A null handler, for example after an earlier release, is skipped rather than
				// disconnected.
				if (connHandler != null) {
					((GNVSAPConnHandler) connHandler).disconnect();
					GNVMsgDebug.printInfo("SAP Connection disconnected: "
							+ conn.getFullConnectionName());
				}

			}

		} catch (Exception ex) {
			// Every failure on the release paths is rewrapped as rtSAP000108 without the
			// connection name.
			throw new GNVSAPException("rtSAP000108", ex);
		} finally {
			// The handler is cleared in finally, even when release fails, so a repeated release
			// finds null.
			base.setConnectionHandler(null);
		}
	}

	/**
	 * Does nothing if no manager is stored under the connection key. When the caller's component
	 * was wrapped during release, the manager is disconnected, and it is removed from the session
	 * even if disconnect throws.
	 */
	protected void releaseToSessionManager(
			GNVSAPConnectionComponent compConn, boolean bNewConnection)
			throws GNVException {

		String connName = GNVManagedConnection.createKey(compConn);

		try {

			GNVSessionConnectionManager connMgr = null;
			connMgr = (GNVSessionConnectionManager) compConn
					.getGNVXObjectFactory().getFrameworkFactory()
					.getSessionValue(connName);
			if (connMgr != null) {
				connMgr.releaseConnection(compConn.getConnectionHandler());
				if (bNewConnection) {
					try {
						connMgr.disconnect();
					} finally {
						connMgr.removeSessionValue();
					}
				}
			}

		} catch (Exception ex) {
			throw new GNVSAPException("rtSAP000109", new Object[]{ connName }, ex);
		}
	}

	/**
	 * Returns the connection to its pool. When the caller's component was wrapped during release,
	 * the whole pool for that connection is then deleted, passing true.
	 */
	protected void releaseToPoolManager(GNVSAPConnectionComponent conn,
			boolean bNewConnection) throws GNVException {

		// Return to pool
		try {

			GNVConnectionPoolManager poolmgr = GNVConnectionPoolManager
					.getConnectionPoolManager();

			poolmgr.releaseConnectionToPool(conn);

			if (bNewConnection) {
				poolmgr.deleteConnectionPool(conn, true);
			}

		} catch (Exception ex) {
			String connName = conn.getFullConnectionName();
			throw new GNVSAPException("rtSAP000110", new Object[] { connName }, ex);
		}
	}

	/**
	 * isTestable
	 * @param actionTypeName String
	 * @return boolean
	 */
	public boolean isTestable(String actionTypeName) {
		// Reports every action type as testable.
		return true;
	}

	/**
	 * getBundle
	 * @return GNVResourceBundle
	 */
	protected GNVResourceBundle getBundle() {
		return null;
	}

	/**
	 * getBuildNumber
	 * @return Integer
	 */
	public static Integer getBuildNumber() {
		// Wraps the build number reported by GNVSAPBuildNumber.
		return new Integer(GNVSAPBuildNumber.getBuildNumber());
	}

	/**
	 * getProductType
	 * @return int
	 */
	protected int getProductType() {
		return 10;
	}

	/**
	 * getVersion
	 * @return String
	 */
	public String getVersion() {
		return GNVSAPBuildNumber.getVersionNumber();
	}

	/**
	 * Searches the configuration's "sap" element for the first descendant named sSAPEntry and
	 * returns its text. A missing element or any exception during the lookup yields an empty
	 * value.
	 */
	protected String getConfigValue(String sSAPEntry) {

		String sSAPValue = "";

		try {
			Element rootEle = getXObjectFactory().getConfigDoc()
					.getXObjectElement(SAP_XOBJECT_TYPE_NAME);
			Element queueEle = (Element) GNVXMLDocument.findDescendentNode(rootEle,
					sSAPEntry);
			if (queueEle != null)
				sSAPValue = GNVBase.getElementString(queueEle);

		} catch (Exception ex) {
			// a missing entry leaves the value empty
		}

		return sSAPValue;
	}

	protected void initTrace() {

		String sValue = getConfigValue(GNV_SAP_JCOTRACE);
		// new Boolean(String) is true only for "true" in any letter case, so a missing or
		// misspelled entry turns tracing off.
		mbTrace = (new Boolean(sValue)).booleanValue();
	}

	public static boolean isTrace() {
		return mbTrace;
	}

	protected void initABAPDebug() {

		String sValue = getConfigValue(GNV_SAP_JCOABAPDEBUG);
		mbABAPDebug = (new Boolean(sValue)).booleanValue();
	}

	public static boolean isABAPDebug() {
		return mbABAPDebug;
	}

	protected void initPerform() {

		String sValue = getConfigValue(GNV_SAP_JCOPERFORM);
		mbPerform = (new Boolean(sValue)).booleanValue();
	}

	public static boolean isPerform() {
		return mbPerform;
	}

	protected void initTraceLevel() {

		miTraceLevel = 1;
		try {
			String sValue = getConfigValue(GNV_SAP_JCOTRACELEVEL);
			// An unparsable entry such as "abc" makes new Integer throw, which is swallowed and
			// leaves the level at 1; "5" sets it to 5.
			Integer value = new Integer(sValue);
			miTraceLevel = value.intValue();

		} catch (Exception ex) {
		}
	}

	public static int getTraceLevel() {
		return miTraceLevel;
	}

	protected void initIdleRetries() {

		miIdleRetries = 10;
		try {
			String sValue = getConfigValue(GNV_SAP_JCOPOOLIDLERETRIES);
			Integer value = new Integer(sValue);
			int iValue = value.intValue();
			// For example, "0" or "-3" keeps the default of 10, while "4" sets it to 4.
			if (iValue > 0)
				miIdleRetries = iValue;

		} catch (Exception ex) {
		}
	}

	public static int getIdleRetries() {
		return miIdleRetries;
	}

	protected void initRetryDelay() {

		miRetryDelay = 3000;
		try {
			String sValue = getConfigValue(GNV_SAP_JCOPOOLIDLERETRYDELAY);
			Integer value = new Integer(sValue);
			// configured in seconds, stored in milliseconds
			int iValue = value.intValue() * 1000;
			if (iValue > 0)
				miRetryDelay = iValue;

		} catch (Exception ex) {
		}
	}

	public static int getRetryDelay() {
		return miRetryDelay;
	}

	protected void initForceDelete() {

		String sValue = getConfigValue(GNV_SAP_JCOPOOLFORCEDELETE);
		mbForceDelete = (new Boolean(sValue)).booleanValue();
	}

	public static boolean isForceDelete() {
		return mbForceDelete;
	}

	protected void initPoolListener() {
		try {
			String sValue = getConfigValue(GNV_SAP_JCOPOOLLISTENER);
			Boolean bvalue = new Boolean(sValue);
			// The shared pool manager is registered as a JCO pool-change listener only when the
			// entry is true, and any error during registration is swallowed.
			if (bvalue.booleanValue()) {
				GNVConnectionPoolManager poolMgr = GNVConnectionPoolManager
						.getConnectionPoolManager();
				JCO.getClientPoolManager().addPoolChangedListener(poolMgr);
			}
		} catch (Exception ex) {
		}
	}

	protected void initShareRepos() {

		mbShareRepos = true;
		String sValue = getConfigValue(GNV_SAP_JCOPOOLSHAREREPOS);
		// For example, a missing entry keeps true, "false" gives false, and any text other than
		// "true" in any case also gives false.
		if (sValue != null && sValue.length() > 0) {
			mbShareRepos = (new Boolean(sValue)).booleanValue();
		}
	}

	public static boolean isShareRepos() {
		return mbShareRepos;
	}

	/**
	 * Runs after init has stored the framework factory, which getConfigValue needs to reach the
	 * configuration document. Each step reads its own entry independently.
	 */
	protected void initConfigValues() {

		initTrace();
		initTraceLevel();
		initABAPDebug();
		initPerform();
		initPoolListener();
		initForceDelete();
		initIdleRetries();
		initRetryDelay();
		initShareRepos();
	}

	public void resetCache_deactivated() {
		try {
			GNVConnectionPoolManager poolMgr = GNVConnectionPoolManager
					.getConnectionPoolManager();
			// Asks the pool manager to delete all pools without forcing, and retries with force
			// only if that first call reports failure. Both failures are printed to standard
			// error.
			if (!poolMgr.deleteAllPools(false)) {
				GNVBaseMessage msg = new GNVSAPMessage("rtSAP000111");
				System.err.println(msg.getText());
				if (!poolMgr.deleteAllPools(true)) {
					msg = new GNVSAPMessage("rtSAP000112");
					System.err.println(msg.getText());
				}
			}
		} catch (GNVException ex) {
			GNVBaseMessage msg = new GNVSAPMessage("rtSAP000112");
			System.err.println(msg.getText());
			// A GNVException during deletion is reported with the forced-failure message and full
			// stack traces instead of being thrown.
			ex.printAllStackTraces();
		}
	}

        public String[] hasDependents() {
                // Returns a one-element array that names "sapservice" as this factory's only
                // dependent.
                String[] deps = new  String[1];
                deps[0] = "sapservice";
                return deps;
        }
}
