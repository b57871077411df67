/*
 * Drives a 3270 or 5250 terminal session from a scripted action component. The connection
 * reference is read from and written to an INFO3270 element. execute acquires a connection through
 * the framework factory, runs the component script, then releases the connection. Incoming screens
 * are exposed to the script as a "Screen" property, and a 0..1 ready counter hands each screen
 * from nextScreen to getNextScreen. USERID, PASSWORD and RESOURCENAME are installed once into the
 * Rhino or FESI scope, and mbTdsVariablesInstalled, shared by getJSContext, getEvaluator,
 * getConnection and releaseConnection, tracks whether that has happened.
 */
package com.syrorio.b2b.ee.tds.rt;

import FESI.Data.ESString;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.tds.rt.epi3270.GNVEPIConnection3270;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.tds.rt.pool.GNVLogonComponent3270;
import com.syrorio.b2b.ee.tds.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNV3270KeyBoard;
import com.syrorio.b2b.ee.tds.rt.tn3270.GNVTn3270;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNV5250KeyBoard;
import com.syrorio.b2b.ee.tds.rt.tn5250.GNVTn5250;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoActionComponent;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Vector;

import org.w3c.dom.Element;

public class GNVComponent3270 extends GNVActionComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties {
	/**
	 * Null until readFromDOM or setConnectionInfo runs; execute, getConnectionType, getKeyBoard
	 * and getConnection dereference it without a null check, so one of those must be called first.
	 */
	GNVConnection3270 mConnection = null;
	IGNVScreen mScreen;
	/**
	 * The element last passed to readFromDOM, returned by getComponentNode; being transient, Java
	 * serialization skips it.
	 */
	transient Element mComponentNode;

	GNVNavigatorAction mCurrentNavigator;
	String msLogonComponent;

	// Code related to Navigation and Screen matching
	protected int miScreenReady = 0;
	/**
	 * Set together with mbError by navigationDone and cleared at the start of every
	 * execute(boolean).
	 */
	protected boolean mbNavigationDone = false;
	protected boolean mbError = false;

	// Indicate if recording is turned on or not
	int STATE_OFF = 0;
	static final int STATE_ON = 1;
	static final int STATE_PAUSED = 2;
	/**
	 * Compared with STATE_OFF in setupForExecute: any other value keeps the Output document
	 * between runs.
	 */
	int miRecorderState = STATE_OFF;

	private static final int CURRENT_3270_VERSION_NUMBER = 1;

	GNVXMLDocument mXMLScreenDocument = null;
	// True once the connection variables have been installed in the script scope
	boolean mbTdsVariablesInstalled = false;

	/**
	 * The ScreenDoc document is built at construction time, so getXMLScreenDocument is non-null
	 * before any DOM is read.
	 */
	public GNVComponent3270(GNVXObjectFactory aGNVXObjectFactory, String asType) {
		super(aGNVXObjectFactory,asType);

		addXMLScreenDocument();
	}

	/**
	 * mComponentNode is stored before the superclass reads base properties. The connection is then
	 * built from the INFO3270 child, and that child is returned so callers can read further from
	 * it.
	 */
	public Element readFromDOM(Element aNode) {
		mComponentNode = aNode;

		// Read 3270 specific properties
		Element lParent = super.readFromDOM(aNode);
		Element lElemHeader3270 = GNVBase.getSubElement(lParent, "INFO3270");

		mConnection = new GNVConnection3270(getGNVXObjectFactory(), lElemHeader3270);

		// Make sure we set current navigator to null
		setCurrentNavigator(null);

		return lElemHeader3270;
	}

	/**
	 * A connection owned by another project is given that project's factory, found through the new
	 * one. For example, a connection in project A used by a component in project B gets
	 * findFactory("A"); otherwise it shares this component's factory.
	 */
	public void setGNVXObjectFactory(GNVXObjectFactory aGNVXObjectFactory) {
		super.setGNVXObjectFactory(aGNVXObjectFactory);
		if (mConnection != null) {
			if (mConnection.getProjectName() != null && !mConnection.getProjectName().equals(getProjectName()))
				mConnection.setGNVXObjectFactory(aGNVXObjectFactory.findFactory(mConnection.getProjectName()));
			else
				mConnection.setGNVXObjectFactory(getGNVXObjectFactory());
		}
	}

	public Element getComponentNode() {
		return mComponentNode;
	}

	/*
	 * Get the connection name as it appears in the INFO3270 tag.
	 */
	protected String getConnectionName() {
		// At runtime the condition below is false, so the fully qualified name is kept; writeToDOM
		// writes whatever this returns.
		String lsName = getConnection3270().getFullConnectionName();
		// At design time, use the local name when the connection belongs to this component's factory
		if(!GNVXObjectFactory.isRuntime() && this.getGNVXObjectFactory() == getConnection3270().getGNVXObjectFactory())
		    lsName = GNVXObjectFactory.getLocalName(lsName);
		
		return lsName;
	}

	/**
	 * Mirrors readFromDOM by writing INFO3270/CONNECTION/CONNNAME under the base properties; the
	 * connection name is the only 3270-specific value written.
	 */
	public Element writeToDOM(Element aParentElement) {
		// Write out base properties
		Element lParentElement = super.writeToDOM(aParentElement);
		Element lElemHeader3270 = GNVBase.createSubElement(lParentElement, "INFO3270");

		Element lElemConnection = GNVBase.createSubElement(lElemHeader3270, "CONNECTION");
		GNVBase.createSubElement(lElemConnection, "CONNNAME", getConnectionName());

		return lElemHeader3270;
	}

	/**
	 * Reuses the registered ScreenDoc or registers a new one. In either case its DOM is replaced
	 * by a fresh document holding only an empty SCREEN root, so any earlier screen content is
	 * discarded.
	 */
	public void addXMLScreenDocument() {
		GNVXMLDocument lScreenXMLDocument = null;

		lScreenXMLDocument = getXMLDocManager().get("ScreenDoc");

		if (lScreenXMLDocument == null) {
			lScreenXMLDocument = new GNVXMLDocument(getGNVXObjectFactory(), "ScreenDoc", "");
			getXMLDocManager().put(lScreenXMLDocument);
		}
		lScreenXMLDocument.setDocument(GNVXMLFactory.createDocument());
		Element lRoot = lScreenXMLDocument.getDocument().createElement("SCREEN");
		lScreenXMLDocument.getDocument().appendChild(lRoot);

		mXMLScreenDocument = lScreenXMLDocument;
	}

	public GNVNavigatorAction createNextNavigator() {
		String lsType = "navigatoraction";
		// Created with this component as parent; the cast throws ClassCastException if the factory
		// returns another action type.
		GNVNavigatorAction lNav = (GNVNavigatorAction)getGNVXObjectFactory().createGemAction(this, lsType);
		return lNav;
	}

	/*
	 * This is called right before the component is executed or simulated. It clears
	 * the output document (unless recording) and the temporary document.
	 */
	public void setupForExecute() throws GNVException {
		// Clear all the documents
		if (miRecorderState == STATE_OFF)
			clearDocumentDOM("Output");
		// The temporary document is cleared on every run, whatever the recorder state.
		clearTempDocumentDOM();
	}

	/**
	 * Called when navigation finishes; isNavigationDone then reports true until the next
	 * execute(boolean) resets it.
	 */
	public void navigationDone(boolean abError) {
		mbError = abError;
		mbNavigationDone = true;
	}

	/**
	 * @return Returns the mbNavigationDone.
	 */
	public boolean isNavigationDone() {
		return mbNavigationDone;
	}

	public void clearScreenReady() {
		miScreenReady = 0;
	}

	/**
	 * Adjusts the screen ready counter, keeping it between 0 and 1.
	 *
	 * @param aiInc The amount to add to the counter.
	 * @return The new counter value.
	 */
	protected synchronized int incrementScreenReady(int aiInc) {
		// Clamped to 0..1, so screens are not queued. Two nextScreen calls with no getNextScreen
		// in between give 1, then 2, which is clamped to 1 with a warning. One getNextScreen then
		// brings it to 0, and further calls stay at 0.
		miScreenReady += aiInc;
		if (miScreenReady > 1) {
			miScreenReady = 1;
			System.err.println("Warning: Screen arrived before previous screen finished processing.");
		}
		else if (miScreenReady < 0) {
			miScreenReady = 0;
		}
		return miScreenReady;
	}

	/**
	 * Only the newest screen is kept. It is wrapped for whichever script engine is active and
	 * published as "Screen" before the counter is raised. A FESI failure is rethrown as
	 * rtTds_000101, and in that case the counter is not raised.
	 */
	public void nextScreen(IGNVScreen aScreen) throws GNVException {
		mScreen = aScreen;
		if (GNVXObject.evaluateViaRhino()) {
			GNVRhinoScreen lESScreen = new GNVRhinoScreen(getScriptScope(), mScreen, this.getClass());
			GNVRhinoWrapper.setDynamicProperty(this, "Screen", lESScreen);
		}
		else {
			GNVESScreen lESScreen = new GNVESScreen(getEvaluator().getEvaluator(), mScreen);
			try {
				GNVESWrapper.setDynamicProperty(this, "Screen", lESScreen);
			}
			catch (EcmaScriptException ex) {
				throw new GNVTdsException("rtTds_000101", new Object[] { ex.getMessage()}, ex);
			}
		}

		incrementScreenReady(1);
	}

	/**
	 * @return Returns the mScreen.
	 */
	public IGNVScreen getNextScreen() {
		// Consumes the ready mark, but returns mScreen even when no new screen is pending.
		incrementScreenReady(-1);
		return mScreen;
	}

	public boolean isNextScreenReady() {
		// Reads through incrementScreenReady(0) so the check takes the same lock as the updates.
		if (incrementScreenReady(0) > 0)
			return true;
		return false;
	}

	public IGNVScreen getCurrentScreen() {
		// Unlike getNextScreen, leaves the ready counter untouched.
		return mScreen;
	}

	/**
	 * Installs the connection variables the first time after a reset. With no connection, nothing
	 * is registered but the flag is still set. An empty connection type registers empty strings
	 * and throws rtTds_001401 without setting the flag, so the next call tries again. Logon
	 * connections take their values from a logon component; other types take them from the
	 * connection info.
	 */
	public Context getJSContext() throws GNVException {
		Context lc = super.getJSContext();

		if (mbTdsVariablesInstalled) {
		}
		else {

			new GNVRhinoActionComponent(this.getRhinoScriptScope(), this);
			try {
				// Add to the rootScope
				String lsConnType = null;
				String lsUserID = null;
				String lsPassword = null;
				String lsResource = null;
				if (mConnection == null) {

				}
				else {
					lsConnType = mConnection.getConnectionType();

					if ( (lsConnType == null) || (lsConnType.length() == 0)) {
						registerObject("USERID", "");
						registerObject("PASSWORD", "");
						registerObject("RESOURCENAME", "");
						//Message about selecting Connection
						throw new GNV3270Exception("rtTds_001401");
					}
					else {

						// Display names are mapped to the factory's type names, and the logon
						// component is created under the connection's connect-via name; its
						// registered USERID, PASSWORD and RESOURCENAME are copied into this scope.
						if (lsConnType.equals("3270 Logon Connection")
							|| lsConnType.equals("5250 Logon Connection")) {
							if (lsConnType.equals("3270 Logon Connection")) {
								lsConnType = "3270logon";
							}
							else {
								lsConnType = "5250logon";
							}
							//Create the Logon Component
							GNVLogonComponent3270 lLogonComponent = (GNVLogonComponent3270) mConnection.getGNVXObjectFactory().createXObjectByName(lsConnType, mConnection.getConnectVia());

							lsUserID = (String) GNVLogonComponent3270.getRegisteredObject(lLogonComponent.getScriptScope(), "USERID");
							lsPassword = (String) GNVLogonComponent3270.getRegisteredObject(lLogonComponent.getScriptScope(), "PASSWORD");
							lsResource = (String) GNVLogonComponent3270.getRegisteredObject(lLogonComponent.getScriptScope(), "RESOURCENAME");
						}
						else {
							lsUserID = getConnectionInfo().getVar("userid");
							lsPassword = getConnectionInfo().getVar("password");
							lsResource = getConnectionInfo().getVar("Resource Name");
						}
						registerObject("USERID", lsUserID);
						registerObject("PASSWORD", lsPassword);
						registerObject("RESOURCENAME", lsResource);

					} //else
				} //else connectiontype
				mbTdsVariablesInstalled = true;
			} //try
			catch (GNVException gex) {
				// GNVException propagates with the flag still false, so installation is retried on
				// the next call.
				throw gex;
			}
			catch (Exception ex) {
				// Any other exception is printed and the flag is still set, so installation is not
				// retried until resetJSContext or releaseConnection clears it.
				ex.printStackTrace();
				mbTdsVariablesInstalled = true;
			}
		}

		return lc;
	}

	/**
	 * The flag is cleared before the superclass resets, so the next getJSContext or getEvaluator
	 * installs the variables again.
	 */
	public void resetJSContext() {
		mbTdsVariablesInstalled = false;
		super.resetJSContext();
	}

	/**
	 * FESI counterpart of getJSContext, returning null under Rhino. Values become hidden
	 * properties of the global object, and logon values are read by evaluating the names in the
	 * logon component. Both methods share one flag, so whichever runs first after a reset does the
	 * installation.
	 */
	public JSGlobalObject getEvaluator() throws GNVException {
		if (GNVXObject.evaluateViaRhino()) {
			return null;
		}
		JSGlobalObject lGlobal = super.getEvaluator();

		if (mbTdsVariablesInstalled) {
		}
		else {

			GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
			try {
				// Add to the rootScope
				String lsConnType = null;
				String lsUserID = null;
				String lsPassword = null;
				String lsResource = null;
				if (mConnection == null) {
				}
				else {
					lsConnType = mConnection.getConnectionType();

					if ( (lsConnType == null) || (lsConnType.length() == 0)) {
						go.putHiddenProperty("USERID", new ESString(""));
						go.putHiddenProperty("PASSWORD", new ESString(""));
						go.putHiddenProperty("RESOURCENAME", new ESString(""));
						//Message about selecting Connection
						throw new GNV3270Exception("rtTds_001401");
					}
					else {
						if (lsConnType.equals("3270 Logon Connection")
							|| lsConnType.equals("5250 Logon Connection")) {
							if (lsConnType.equals("3270 Logon Connection")) {
								lsConnType = "3270logon";
							}
							else {
								lsConnType = "5250logon";
							}
							//Create the Logon Component
							GNVLogonComponent3270 lLogonComponent = (GNVLogonComponent3270) mConnection.getGNVXObjectFactory().createXObjectByName(lsConnType, mConnection.getConnectVia());

							lsUserID = lLogonComponent.evaluateExpression("USERID");
							lsPassword = lLogonComponent.evaluateExpression("PASSWORD");
							lsResource = lLogonComponent.evaluateExpression("RESOURCENAME");
						}
						else {
							lsUserID = getConnectionInfo().getVar("userid");
							lsPassword = getConnectionInfo().getVar("password");
							lsResource = getConnectionInfo().getVar("Resource Name");
						}
						go.putHiddenProperty("USERID", new ESString(lsUserID));
						go.putHiddenProperty("PASSWORD", new ESString(lsPassword));
						go.putHiddenProperty("RESOURCENAME", new ESString(lsResource));

					} //else
				} //else connectiontype
				mbTdsVariablesInstalled = true;
			} //try
			catch (GNVException gex) {
				throw gex;
			}
			catch (Exception ex) {
				System.out.println(ex.getMessage());
				mbTdsVariablesInstalled = true;
			}
		}

		return lGlobal;
	}

	public void execute() throws GNVException {
		// If we are already connected, then don't reinitialize the connection.
		if (getConnection3270().isConnected()) {
			execute(false);
		}
		else {
			execute(true);
		}
	}

	/**
	 * With abInitConnection the counter is reset, a terminal listener is attached, the connection
	 * is acquired and the script runs. The nested finally removes the listener even if
	 * releaseConnection throws. clearScreenReady is reached only when nothing threw.
	 */
	public void execute(boolean abInitConnection) throws GNVException {
		GNVTerminal3270 lTerminal = null;
		mbNavigationDone = false;
		mbError = false;
		try {
			if (abInitConnection) {
				miScreenReady = 0;
				lTerminal = new GNVTerminal3270(this);
				getConnection3270().addTerminalListener(lTerminal);
				// Get and initialize the connection
			getConnection();
			}

			// Execute component script
			super.execute();
		}
		finally {
			if (abInitConnection) {
				try {
					releaseConnection();
				}
				finally {
					if (lTerminal != null)
						getConnection3270().removeListener(lTerminal);
				}
			}
		} //finally

		// Cleanup the screen ready just in case people didn't call it
		clearScreenReady();

	}

	public String getConnectionType() {
		String lsRet = "3270";
		// Requires a non-null connection type; both 5250 types give "5250", and every other value
		// gives "3270".
		String lsConnType = mConnection.getConnectionType();
		if (lsConnType.equals("TN5250 Connection")
			|| lsConnType.equals("5250 Logon Connection"))
			lsRet = "5250";

		return lsRet;
	}

	/**
	 * Returns null when the connection type matches none of the five known names.
	 */
	public IGNVKeyBoard getKeyBoard() {
		IGNVKeyBoard lKeyBoard = null;

		String lsConnType = mConnection.getConnectionType();
		if (lsConnType.equals("EPI 3270 Connection")
			|| lsConnType.equals("TN3270 Connection")
			|| lsConnType.equals("3270 Logon Connection")) {
			lKeyBoard = new GNV3270KeyBoard();
		}
		else if (lsConnType.equals("TN5250 Connection")
			|| lsConnType.equals("5250 Logon Connection")) {
			lKeyBoard = new GNV5250KeyBoard();
		}
		return lKeyBoard;
	}

	/**
	 * Gets a handler from the framework factory and decides on a display refresh before attaching.
	 * It binds this component as the handler's context and records the handler on mConnection by
	 * kind. For logon connections it may copy pooled credentials and resource names into the
	 * scope. Returns false only when the factory returns null, and a GNVException becomes
	 * rtTds_000102.
	 */
	public boolean getConnection() throws GNVException {
		boolean lbResult = false;
		boolean lbDisplayUpdate = false;
		Object lConn = null;
		Vector lTerminalListeners = null;
		try {
			//Grab the connection
			lConn = getGNVXObjectFactory().getFrameworkFactory().getConnection(mConnection);
			// A refresh is needed only when the handler is one of the three known kinds and
			// already has a screen document.
			if ((lConn != null) && ( (lConn instanceof GNVTn3270
			        && ((GNVTn3270)lConn).getXMLScreenDocument() != null)
			        || (lConn instanceof GNVEPIConnection3270
			            && ((GNVEPIConnection3270)lConn).getXMLScreenDocument() != null)
			            || ((lConn instanceof GNVTn5250
    			        && ((GNVTn5250)lConn).getXMLScreenDocument() != null))))
			    lbDisplayUpdate = true;
			//There should always be a connection ...but just in case
			if (lConn != null) {
				lbResult = true;
				if (lConn instanceof GNVEPIConnection3270) {
					((GNVEPIConnection3270)lConn).setContext(this);
					mConnection.setEPI3270Connection((GNVEPIConnection3270)lConn);
					if (lbDisplayUpdate)
					    ((GNVEPIConnection3270)lConn).displayUpdate();
				}
				else if (lConn instanceof GNVTn3270) {
					((GNVTn3270)lConn).setContext(this);
					mConnection.setTN3270Connection((GNVTn3270)lConn);
					if (lbDisplayUpdate)
					    ((GNVTn3270)lConn).displayUpdate();
				}
				else if (lConn instanceof GNVTn5250) {
					((GNVTn5250)lConn).setContext(this);
					mConnection.setTN5250Connection((GNVTn5250)lConn);
					if (lbDisplayUpdate)
					    ((GNVTn5250)lConn).displayUpdate();
				}
				String lsUserID = null;
				String lsPassword = null;

				// For logon connections, take the user ID/password and the resource name
				// from the pooled connection when the connection is configured to do so.
				if ((mConnection.getConnectionType().equals("3270 Logon Connection")
						|| mConnection.getConnectionType().equals("5250 Logon Connection"))
						&& (mConnection.isOverrideUidPwd() ||
						(mConnection.getConnectionType().equals("3270 Logon Connection")
						 && mConnection.isPoolResourceNames()))) {
					// Resource-name pooling counts only for 3270 logon, so a 5250 logon with
					// pooled resource names but no override skips this block.
					GNVPooledConnection lPooledConnection = null;
					if(mConnection.isSessionConnection())
					{
						// Session connections get their pooled connection from the session manager
						// stored under the session key; the others look the handler up in the
						// connection pool.
						String lsKey = GNVConnectionSessionManager.createSessionKey(mConnection);
						GNVConnectionSessionManager lSessionMgr = (GNVConnectionSessionManager)mConnection.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(lsKey);
						lPooledConnection = lSessionMgr.getPooledConnection();
					}
					else
						lPooledConnection = (GNVPooledConnection) GNVConnectionManager.getConnectionManager().getConnectionPoolManager(mConnection).findConnection(lConn);

					if (lPooledConnection != null) {
						if (mConnection.isOverrideUidPwd()) {
							String[] lsUidPwd;
							lsUidPwd = lPooledConnection.getUidPwd();
							if (lsUidPwd != null) {
								try {
									lsUserID = lsUidPwd[0];
									lsPassword = lsUidPwd[1];
									if (GNVXObject.evaluateViaRhino()) {
										registerObject("USERID", lsUserID);
										registerObject("PASSWORD", lsPassword);
									}
									else {
										GlobalObject go = getEvaluator().getEvaluator().getGlobalObject();
										go.putHiddenProperty("USERID", new ESString(lsUserID));
										go.putHiddenProperty("PASSWORD", new ESString(lsPassword));
									}
								}
								catch (Exception ex) {
									ex.printStackTrace();
								}

								// Marking the variables installed stops a later getJSContext or
								// getEvaluator from replacing the pooled values with the
								// configured ones. The flag is set even when registration threw.
								mbTdsVariablesInstalled = true;
							}
						}
						if (mConnection.getConnectionType().equals("3270 Logon Connection")
								&& mConnection.isPoolResourceNames()) {
							String lsResourceName;
							lsResourceName = lPooledConnection.getResourceName();
							if (lsResourceName != null) {
								if (GNVXObject.evaluateViaRhino()) {
									registerObject("RESOURCENAME", lsResourceName);
								}
								else {
									try {
										GlobalObject go = getEvaluator().getEvaluator().getGlobalObject();
										go.putHiddenProperty("RESOURCENAME", new ESString(lsResourceName));
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								// As above, the pooled resource name is kept in place of the
								// configured one.
								mbTdsVariablesInstalled = true;
							}
						}
					}
				}
				lbResult = true;
			}
		}
		catch (GNVException gex) {
			throw new GNVTdsException("rtTds_000102", gex);
		}
		return lbResult;
	}

	public boolean releaseConnection() throws GNVException {
		try {
			// The flag is cleared, so the next acquisition reinstalls the variables, possibly with
			// different pooled credentials.
			getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mConnection);
			mbTdsVariablesInstalled = false;
			return true;
		}
		catch (GNVException gex) {
			throw new GNVTdsException("rtTds_000103", gex);
		}
	}

	/**
	 * @return GNVConnection3270
	 */
	public GNVConnection3270 getConnection3270() {
		return mConnection;
	}

	/**
	 * Returns the current navigator.
	 * 
	 * @return GNVNavigatorAction
	 */
	public GNVNavigatorAction getCurrentNavigator() {
		return mCurrentNavigator;
	}

	/**
	 * Sets the current navigator object. This should be set to null after the script has been executed.
	 * 
	 * @param aCurrentNavigator The mCurrentNavigator to set
	 */
	public void setCurrentNavigator(GNVNavigatorAction aCurrentNavigator) {
		mCurrentNavigator = aCurrentNavigator;
	}

	/**
	 * Sets the current recorder state
	 * 
	 * @param aiRecorderState The miRecorderState to set
	 */
	public void setRecorderState(int aiRecorderState) {
		miRecorderState = aiRecorderState;
	}

	/**
	 * @see com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties#getConnectionInfo()
	 */
	public GNVConnectionComponent getConnectionInfo() {
		// Without a connection, a fresh "connection" object is created each call; if creation
		// fails the error is printed and null is returned.
		GNVConnectionComponent lConn = null;
		if (mConnection != null)
			{
			lConn = mConnection.getConnectionInfo();
		}
		else {
			GNVXObjectFactory lFactory = getGNVXObjectFactory();
			try {
			    String lsConType = "connection";
				lConn = (GNVConnectionComponent) lFactory.createXObject(lsConType);
			}
			catch (GNVException gex) {
				gex.printStackTrace();
			}
		}
		return lConn;
	}

	/**
	 * @see com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties#setConnectionInfo(GNVConnectionComponent)
	 */
	public void setConnectionInfo(GNVConnectionComponent aConnection) {
		// Replaces the wrapper but leaves mbTdsVariablesInstalled untouched, so already installed
		// variables stay until a reset or release.
		mConnection = new GNVConnection3270(getGNVXObjectFactory(), aConnection);
	}

	protected int getMinorVersionNumber() {
		return CURRENT_3270_VERSION_NUMBER;
	}

	/**
	 * @see com.syrorio.b2b.rt.properties.IGNVXMLDocProperties#getXMLScreenDocument()
	 */
	public GNVXMLDocument getXMLScreenDocument() {
		return mXMLScreenDocument;
	}

	/**
	 * @see com.syrorio.b2b.rt.properties.IGNVXMLDocProperties#setXMLScreenDocument(GNVXMLDocument)
	 */
	public void setXMLScreenDocument(GNVXMLDocument aXMLScreenDocument) {
		// Make sure this document lives in this component
		GNVXMLDocument lScreenDoc = findOrCreateDocument(aXMLScreenDocument.getName(), false);
		// The given document's DOM is placed into this component's document of the same name
		// rather than the given object being registered.
		lScreenDoc.setDocument(aXMLScreenDocument.getDocument());
	}

	public GNVConnectionComponent getConnectionComponent() {
		return mConnection;
	}

	/**
	 * Hands this component's live handler to another component, doing nothing if either connection
	 * or component is null. The handler is copied even when null, clearing the target's handler. A
	 * non-null handler then takes the target as context and listener by kind, and refreshes its
	 * display if it has a screen document.
	 */
	public void passConnectionToComponent(GNVComponent3270 aComponent) throws GNVException {
		
		if (mConnection == null)
			return;
		if(aComponent == null)
			return;
		
		Object lConnectionHandler = mConnection.getConnectionHandler();
		aComponent.getConnection3270().setConnectionHandler(lConnectionHandler);
		if(lConnectionHandler ==  null)
			return;
		if (lConnectionHandler instanceof GNVTn3270) {
			GNVTn3270 lConnTn3270 = (GNVTn3270)lConnectionHandler;
			lConnTn3270.setContext(aComponent);
			lConnTn3270.setTerminalListener(aComponent.getConnection3270());
			if(lConnTn3270.getXMLScreenDocument() != null)
			    lConnTn3270.displayUpdate();
		}
		else if (lConnectionHandler instanceof GNVEPIConnection3270) {
			GNVEPIConnection3270 lConnEPI3270 = (GNVEPIConnection3270)lConnectionHandler;
			lConnEPI3270.setContext(aComponent);
			lConnEPI3270.setConnection(aComponent.getConnection3270());
			if(lConnEPI3270.getXMLScreenDocument() != null)
			    lConnEPI3270.displayUpdate();
		}
		else if (lConnectionHandler instanceof GNVTn5250) {
			GNVTn5250 lConnTn5250 = (GNVTn5250)lConnectionHandler;
			lConnTn5250.setContext(aComponent);
			lConnTn5250.setTerminalListener(aComponent.getConnection3270());
			if(lConnTn5250.getXMLScreenDocument() != null)
			    lConnTn5250.displayUpdate();
		}
	}
	
}
