package com.syrorio.b2b.ee.ericom.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.ericom.rt.pool.GNVPooledConnection;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	The Ericom Runtime Component
 * 
 */
public class GNVEricomComponent extends GNVActionComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties {
	public static final String SCREEN_ROOT = "Screen";

	// Registered receiver for byte data.
	protected IGNVBytesReceiver mBytesReceiver = null;
	private Document mDoc = null; // an xml document which can contain screen info

	// Connection information.
	private GNVEricomConnectionComponent mEricomConnectionComponent = null;
	
	// Terminal context.
	private IGNVEricomScreen mEricomScreen = null;
	
	// Other - flags.
	private boolean mbEricomLoginVarsInstalled = false; // Whether USERID and PASSWORD are installed in the script context

	/**
	 * Class constructor.
	 */
	public GNVEricomComponent(GNVXObjectFactory factory, String name)
		throws GNVException {
		super(factory, name);

		// Create connection and screen.
		mEricomConnectionComponent = new GNVEricomConnectionComponent((GNVConnectionComponent) factory.createXObject("connection"));
		mEricomConnectionComponent.setEricomComponent(this);
		// The screen is registered with the script engine here, so the engine must be usable while
		// the constructor runs.
		this.setEricomScreen(new GNVEricomScreen());
	}

	/*
	 * Reads in the values from the DOM representation of this component.
	 * @see com.syrorio.b2b.rt.GNVBase#readFromDOM(org.w3c.dom.Element)
	 */
	public Element readFromDOM(Element element) {
		Element rc = super.readFromDOM(element) ;

		// Connection name value.
		String connName = new String(GNVBase.getSubElementString(rc, "ERICOMCONNNAME"));
		// An empty or missing ERICOMCONNNAME keeps the default connection created by the
		// constructor.
		createConnection(connName);
		
	    return rc ;
	}

	/**
	 * @see com.syrorio.b2b.rt.GNVBase#writeToDOM
	 */
	public Element writeToDOM(Element element) {
		// Write the common info.
		Element rc = super.writeToDOM(element) ;

      	// Connection name value.
      	GNVBase.createSubElement(rc, "ERICOMCONNNAME", getConnectionName()) ;

	    return rc ;
	}
	
	/**
	 * Set the GNVXObjectFactory to which this component belongs
 	 */
	public void setGNVXObjectFactory(GNVXObjectFactory factory) {
		super.setGNVXObjectFactory(factory);
		if (mEricomConnectionComponent != null) {
			// A connection from another project is rebound to that project's factory; otherwise it
			// shares this component's factory.
			if (mEricomConnectionComponent.getProjectName() != null && !mEricomConnectionComponent.getProjectName().equals(getProjectName()))
				mEricomConnectionComponent.setGNVXObjectFactory(factory.findFactory(mEricomConnectionComponent.getProjectName()));
			else
				mEricomConnectionComponent.setGNVXObjectFactory(getGNVXObjectFactory());
		}
	}
	
	/**
     * @see GNVProcessingInstructionRT#resetJSContext()
	 */
	public void resetJSContext() {
		// The flag is cleared so the next getJSContext or getEvaluator installs USERID and
		// PASSWORD into the new context.
		mbEricomLoginVarsInstalled = false;
		super.resetJSContext();
	}
	
	/**
	 * Gets the JSContext associated with this Processing Instruction
	 * @see GNVProcessingInstructionRT#getJSContext()
	 */
	public Context getJSContext() throws GNVException {
		Context jsContext = super.getJSContext(); // Creates and inits the context
		if (!mbEricomLoginVarsInstalled) {
			try {
				String uid = getConnectionInfo().getVar("userid");
				String pwd = getConnectionInfo().getVar("password");
				registerObject("USERID", uid);
				registerObject("PASSWORD", pwd);
			} catch (Exception e) {
				// The finally block still marks the variables as installed even when this throws,
				// so a failed install is not retried.
				throw new GNVException("Error", e);
			} finally {
				mbEricomLoginVarsInstalled = true;
			}
		}
		return jsContext;
	}

	/**
	 * Gets the Evaluator associated with this Processing Instruction
	 * @see GNVProcessingInstructionRT#getEvaluator()
	 */
	public JSGlobalObject getEvaluator() throws GNVException {
		JSGlobalObject evaluator = super.getEvaluator(); // Creates and inits evaluator
		if (!mbEricomLoginVarsInstalled) {
			ESObject global = evaluator.getEvaluator().getGlobalObject();
			try {
				String uid = getConnectionInfo().getVar("userid");
				String pwrd = getConnectionInfo().getVar("password");
				global.putHiddenProperty("USERID", new ESString(uid));
				global.putHiddenProperty("PASSWORD", new ESString(pwrd));
			} catch (Exception eex) {
				eex.printStackTrace();
			} finally {
				// Unlike the Rhino path, the variables only count as installed once the full
				// connection name is known, so earlier calls keep retrying.
				if (getConnectionInfo() != null && getConnectionInfo().getFullConnectionName() != null ) { // Must have the full connection name before the variables count as installed
					mbEricomLoginVarsInstalled = true;
				}
			}
		}
		return evaluator;
	}

	/**
	 * Gets the xml document which can contain screen info.
	 * @return Document the document.
	 */
	public Document getDoc() {
		return mDoc;
	}

	/**
	 * Releases the connection if it is connected.
	 */
	public void releaseConnection() {
		if (mEricomConnectionComponent.isConnected()) {
			try {
				getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mEricomConnectionComponent);
				// After a release the next context fetch will reinstall the login variables.
				mbEricomLoginVarsInstalled = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/******************* Connection Methods *******************/

	/**
	 * Gets the full connection name associated with this component.
	 * @return String contains the connection name.
	 */
	protected String getConnectionName() {
		// Returns the fully qualified name when the connection belongs to another factory.
		String connName = "";
		// The short name is used within the same factory; the full name is needed to resolve a
		// connection in another project.
		if (getGNVXObjectFactory() == mEricomConnectionComponent.getGNVXObjectFactory())
			connName = mEricomConnectionComponent.getConnectionName();
		else
			connName = mEricomConnectionComponent.getFullConnectionName();
		return connName;
	}
	/**
	 * Gets the connection type associated with this component.
	 * @return String contains the connection type.
	 */
	public String getConnectionType() {
		return mEricomConnectionComponent.getConnectionType();
	}	
	public void setConnectionName(String connName)  { // Implemented by IGNVPrivateConnectionProperties
		mEricomConnectionComponent.setConnectionName(connName);		
	}

	/**
	 * Get connection info.
	 * method exposed in js as connection
	 */
	public GNVConnectionComponent getConnectionInfo() {  // Implemented by IGNVPrivateConnectionProperties
		return mEricomConnectionComponent;
	}
	/**
	 * Sets the connection info.
	 * method exposed in js as setConnection
	 */
	public void setConnectionInfo(GNVConnectionComponent con) { // Implemented by IGNVPrivateConnectionProperties

		// Ensure that the connection is released or we'll lose a reference to it.
		releaseConnection();
		
		mEricomConnectionComponent.setConnection(con);
	}
	/**
	 * Executes this object and releases the connection afterwards.
	 */
	public void execute() throws GNVException {
		execute(true);
	}
	/**
     * @see com.syrorio.b2b.rt.GNVXObject#execute(boolean processChildren)
     *
     * Execute this component.  Will identify the screen size and attempt the connection.
     */
	public void execute(boolean cacheFile) throws GNVException {

        // A GNVException is held back so the connection is released before it propagates.
        GNVException eex = null;
		try {
			// If connection is not connected, connect to terminal.
			if (!getEricomConnection().isConnected())
				getConnection(); // retrieve the connection in order to execute the component.	
			
			// If we can't connect, throw the error.
			if (!getEricomConnection().isConnected())
				throw new GNVEricomException("rtERICOM000102");

 			String curConnType = getTypeName();
 			String loginConnType = ((IGNVTerminalObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType(curConnType))
				.getLogonConnectionType();		        
			// At design time, wait for the connection unless this is the login connection.
			if ( !getGNVXObjectFactory().isRuntime() &&
			     (!getEricomConnection().getConnectionType().equals(loginConnType)))
			  ((GNVEricomScreen)getEricomScreen()).waitForConn();

			if (getEricomConnection().isConnected())
				super.execute(); // Do not allow this to execute if there is no valid connection.
		} catch (GNVException gex) {
			// Save exception to throw after releasing connection.
			eex = gex;
		} finally {
			// With cacheFile false the connection stays held after execution.
			if (cacheFile)
				releaseConnection();
		}
		if (eex != null)
			throw eex; // Throw exception if necessary.
	}
	/**
	 * This method constructs the connection object.
	 */
	private void createConnection(String connName) {
			// The result of this constructor is discarded.
			new GNVConnectionXObjectFactory();
			GNVConnectionComponent connInfo = null;

			// If we have a connection name, then we try to locate the connection info structure from the referenced connection object.
			if (connName == null || connName.equals("")) {
				return; // Do nothing
			} else {
				try {
					connInfo = (GNVConnectionComponent) getGNVXObjectFactory().createXObjectByName("connection", connName); 	
		
					// Record the connInfo structure
					if (connInfo != null) {
						mEricomConnectionComponent = new GNVEricomConnectionComponent(connInfo);
						mEricomConnectionComponent.setEricomComponent(this);
					}  
				} catch (GNVException bex) { 
					bex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// This runs even when the lookup fails, forcing the login variables to be
					// reinstalled.
					mbEricomLoginVarsInstalled = false; // Once the connection changes, the login variables must be reinstalled
				}
			} // end of else clause
		return;
	}
	/**
	 * This method gets the connection object from the framework factory.
	 */
	public boolean getConnection() throws GNVException {  
		boolean ok = false;
		GNVException eex = null;

			try {
				Object gnvConn = getGNVXObjectFactory().getFrameworkFactory().getConnection(mEricomConnectionComponent);
				if (gnvConn != null) {
					String curConnType = getTypeName();
					String loginConnType = ((IGNVTerminalObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType(curConnType))
						.getLogonConnectionType();					
					// Only a logon-type connection that overrides UID/PWD takes its credentials
					// from the pooled connection.
					if (mEricomConnectionComponent.getConnectionType().equals(loginConnType) && mEricomConnectionComponent.isOverrideUidPwd()) {
							GNVPooledConnection pconn = (GNVPooledConnection) GNVConnectionManager.getConnectionManager()
								.getConnectionPoolManager(mEricomConnectionComponent).findConnection(mEricomConnectionComponent);
							String[] uidpwd = null;
							if (pconn != null )
								uidpwd = pconn.getUidPwd();
							if (uidpwd != null) {
								final String uid = uidpwd[0];
								final String pwd = uidpwd[1];
								if (GNVXObject.evaluateViaRhino()) {
									// Called first so the base context exists and the default
									// variables are installed; the pooled values below then
									// overwrite them.
									getJSContext(); // Force the static variables into the context
									// Add the uid and password into the context...
									registerObject("USERID", uid);	
									registerObject("PASSWORD", pwd);
									mbEricomLoginVarsInstalled = true;
								} else {
									try {
										ESObject global = getEvaluator().getEvaluator().getGlobalObject();
										global.putHiddenProperty("USERID", new ESString(uid)); 
										global.putHiddenProperty("PASSWORD", new ESString(pwd));
										mbEricomLoginVarsInstalled = true;
									} catch (Exception eex2) {
										eex2.printStackTrace();
									}
								}
							}
					}
					// True whenever the framework returned a connection, even if installing the
					// credentials failed.
					ok = true;
				}
			} catch (GNVException ex) {
				// Framework failures are wrapped with the same key used for "not connected" in
				// execute.
				eex = new GNVEricomException("rtERICOM000102", ex );
			}
			if (eex != null)
				throw eex; // Throw exception if necessary.
			
            return ok ;
		}	
	/**
	 * Gets the Ericom connection instance.
	 * @return GNVEricomConnectionComponent contains the Ericom connection object.
	 */
	public GNVEricomConnectionComponent getEricomConnection() {
		return mEricomConnectionComponent;
	}
	
	/**
	 * Gets the connection screen.
	 * @return IGNVEricomScreen contains the screen object.
	 */
	public IGNVEricomScreen getEricomScreen() {
		return mEricomScreen;
	}
	/**
	 * Sets the connection screen.
	 * @param screen The screen value to be set.
	 */
	public void setEricomScreen(IGNVEricomScreen screen) throws GNVException {
		mEricomScreen = screen;

		if (GNVXObject.evaluateViaRhino()) {
			// Rhino and FESI each get their own wrapper, both exposed to scripts under the name
			// "Screen".
			registerObject(SCREEN_ROOT, new GNVRhinoEricomScreen(getScriptScope(), mEricomScreen, mEricomScreen.getClass()));
		} else {
			GNVESEricomScreen esScreen = new GNVESEricomScreen(getEvaluator().getEvaluator(), mEricomScreen);
			try {
				GNVESWrapper.setDynamicProperty(this, SCREEN_ROOT, esScreen);
			} catch (EcmaScriptException t) {
				throw new GNVEricomException("rtERICOM000103", t );
			}
		}
	}	
}
