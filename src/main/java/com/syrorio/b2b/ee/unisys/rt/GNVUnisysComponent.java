/*
 * Runs a screen-driven action component against a Unisys host terminal connection. The constructor
 * creates a GNVUnisysConnectionComponent wrapper, and createConnection replaces it when
 * readFromDOM supplies a named connection. The same wrapper is given to the GNVUnisysScreen, which
 * scripts see as "Screen" through a Rhino or a FESI wrapper. execute connects on demand through
 * the framework factory, runs the inherited action list and, by default, releases the connection
 * afterwards. USERID, PASSWORD and HOSTID are put into the script scope lazily on first context
 * access, or from a pooled connection in getConnection, and mbUnisysLoginVarsInstalled tracks
 * whether they must be installed again.
 */
package com.syrorio.b2b.ee.unisys.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVConnectionSessionManager;
import com.syrorio.b2b.ee.unisys.rt.pool.GNVPooledConnection;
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GNVUnisysComponent extends GNVActionComponent
	implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	private Document mDoc = null;

	/**
	 * Shared with mUnisysScreen. createConnection replaces it and relinks both the screen and the
	 * back reference, so any new assignment must do the same.
	 */
	private GNVUnisysConnectionComponent mUnisysConnectionComponent = null;

	private GNVUnisysScreen mUnisysScreen = null;
	
	/**
	 * setScreen sets only one of these two screen wrappers, chosen by GNVXObject.evaluateViaRhino.
	 * execute uses the same test to pick the wrapper whose message capture it switches off.
	 */
	GNVUnisysESScreen mESScreen = null;
	GNVUnisysRhinoScreen mRhinoScreen = null;	

	/**
	 * Script name under which the screen wrapper is exposed.
	 */
	public static final String SCREEN_ROOT = "Screen";

	/** Flag indicating if the unisys login variables have been installed
	*   in the current script context.
	*/
	private boolean mbUnisysLoginVarsInstalled = false;

	/**
	 * Holds the ActionListener registrations fired when a check screen succeeds. Entries are
	 * stored as class/listener pairs.
	 */
	private EventListenerList mListenerList = new EventListenerList();
	
	public GNVUnisysComponent(GNVXObjectFactory oFactory, String tagName)
		throws GNVException
	{
		super(oFactory, tagName);

		// The wrapper starts from a fresh unnamed "connection" object from the factory.
		// readFromDOM may later replace it with a named one.
		mUnisysConnectionComponent = new GNVUnisysConnectionComponent((GNVConnectionComponent)oFactory.createXObject("connection"));
		mUnisysConnectionComponent.setUnisysComponent(this);
		
		// The screen is registered with the script engine before it is linked to the connection
		// wrapper.
		mUnisysScreen = new GNVUnisysScreen();
		setScreen(mUnisysScreen);
		mUnisysScreen.setUnisysConnectionComponent(mUnisysConnectionComponent);
	}

	public Element readFromDOM(Element eSrcRoot)
	{
		Element e = super.readFromDOM(eSrcRoot);

		// Only a non-empty name makes createConnection replace the wrapper, and no host connection
		// is opened here. Failures are printed and do not stop the DOM read.
		String s = new String(GNVBase.getSubElementString(e, "UNISYSCONNNAME"));

		try
		{
			createConnection(s);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return e;
	}

	public Element writeToDOM(Element eTargetRoot)
	{
		Element e = super.writeToDOM(eTargetRoot);
		
		// Written through getConnectionName, so the short name is stored when the connection
		// shares this component's factory and the full name is stored otherwise.
		GNVBase.createSubElement(e, "UNISYSCONNNAME", getConnectionName());

		return e;
	}

	public void setGNVXObjectFactory(GNVXObjectFactory oFactory)
	{
		super.setGNVXObjectFactory(oFactory);
		// A connection that names a different project gets that project's factory via findFactory.
		// One with no project name, or the same project, shares this component's factory, which
		// getConnectionName relies on to choose the short name.
		if(mUnisysConnectionComponent != null)
		{
			if(mUnisysConnectionComponent.getProjectName() != null &&
				!mUnisysConnectionComponent.getProjectName().equals(getProjectName()))
			{
				mUnisysConnectionComponent.setGNVXObjectFactory(oFactory.findFactory(mUnisysConnectionComponent.getProjectName()));
			}
			else
			{
				mUnisysConnectionComponent.setGNVXObjectFactory(getGNVXObjectFactory());
			}
		}
	}

	/**
	 * Reset the global context. The logon vars are installed again on next use.
	 */
	public void resetJSContext()
	{
		// Cleared before the base reset so that the next getJSContext or getEvaluator call
		// installs USERID, PASSWORD and HOSTID into the new context.
		mbUnisysLoginVarsInstalled = false;
		super.resetJSContext();
	}

	/**
	 * For Rhino, once the context has been set up the logon vars can be installed
	 */
	public Context getJSContext()
		throws GNVException
	{
		Context cx = super.getJSContext();
		// Reads the three values from the connection's variables ("Host Connection ID" supplies
		// HOSTID) and registers them as script objects.
		if(!mbUnisysLoginVarsInstalled)
		{
			try
			{
				String userid = getConnectionInfo().getVar("userid");
				String password = getConnectionInfo().getVar("password");
				String hostid = getConnectionInfo().getVar("Host Connection ID");
				registerObject("USERID", userid);
				registerObject("PASSWORD", password);
				registerObject("HOSTID", hostid);
			}
			catch (Exception e)
			{
				throw new GNVException("Error", e);
			}
			finally
			{
				// Set in finally, so a failed install is reported once as a GNVException and is
				// not retried until resetJSContext or releaseConnection clears the flag.
				mbUnisysLoginVarsInstalled = true;
			}
		}
		return cx;
	}

	/**
	 * For FESI, once the scope has been set up the logon vars can be installed
	 */
	public JSGlobalObject getEvaluator()
		throws GNVException
	{
		JSGlobalObject gObj = super.getEvaluator();
		if(!mbUnisysLoginVarsInstalled)
		{
			// For FESI the values go onto the global object as hidden properties rather than
			// registered objects.
			ESObject eObj = gObj.getEvaluator().getGlobalObject();

			String userid = null;
			String password = null;
			String hostid = null;

			try
			{
				userid = getConnectionInfo().getVar("userid");
				password = getConnectionInfo().getVar("password");
				hostid = getConnectionInfo().getVar("Host Connection ID");
				eObj.putHiddenProperty("USERID", new ESString(userid));
				eObj.putHiddenProperty("PASSWORD", new ESString(password));
				eObj.putHiddenProperty("HOSTID", new ESString(hostid));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Unlike the Rhino path, failures here are only printed. The flag is set only when
				// a full connection name exists, so a component without one retries the install on
				// every call.
				if(getConnectionInfo() != null && getConnectionInfo().getFullConnectionName() != null)
				{
					mbUnisysLoginVarsInstalled = true;
				}
			}
		}
		return gObj;
	}

	public Document getDoc()
	{
		return mDoc;
	}
	
	/**********************************************************************
	 * Disconnect from the Unisys host and return the unisysConnection for 
	 * reuse.
	 **********************************************************************
    **/	
	public void releaseConnection() throws GNVUnisysException
	{
		// Does nothing when no terminal is connected.
		if(mUnisysConnectionComponent.isConnected())
		{
			try
			{
				getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mUnisysConnectionComponent);
				// Cleared so that the credentials, which may have come from a pooled connection,
				// are installed afresh after the next connect.
				mbUnisysLoginVarsInstalled = false;
			}
			catch(Exception ex)
			{
				throw new GNVUnisysException("rtUNISYS000104", ex);
			}
		}

	}

	public String getConnectionName()
	{
		// Compares factory identity. The same factory means the same project (see
		// setGNVXObjectFactory), so the plain name is returned; otherwise the full connection name
		// is returned.
		if (getGNVXObjectFactory() == mUnisysConnectionComponent.getGNVXObjectFactory())
			return mUnisysConnectionComponent.getConnectionName();
		return mUnisysConnectionComponent.getFullConnectionName();
	}

	public String getConnectionType()
	{
		return mUnisysConnectionComponent.getConnectionType();
	}

	public void setConnectionName(String connectionName)
	{
		mUnisysConnectionComponent.setConnectionName(connectionName);
	}

	public GNVConnectionComponent getConnectionInfo()
	{
		return mUnisysConnectionComponent;
	}

	public GNVUnisysConnectionComponent getUnisysConnection()
	{
		return mUnisysConnectionComponent;
	}

	public void setConnectionInfo(GNVConnectionComponent connectXObj)
	{
		try
		{
			// Any current host connection is released before the wrapper takes the new connection.
			// Release errors are printed and do not block the switch.
			releaseConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mUnisysConnectionComponent.setConnection(connectXObj);
	}
	
	/**********************************************************************
	 * The UnisysComponent has been defined as having a connection component
	 * so create a unisys connection.
	 * @returns  A Boolean indicating if the connection was successfully
	 *           established
	 **********************************************************************
    */
	public boolean getConnection() throws GNVException
	{
		boolean rc = false;
		Object connection = null;

		try
		{
			// The framework factory opens the connection. A null result leaves rc false without
			// raising an exception.
			connection = getGNVXObjectFactory().getFrameworkFactory().getConnection(mUnisysConnectionComponent);

			if (connection != null)
			{
				String xobjName = getTypeName();				
				IGNVUnisysXObjectFactory xobjFc = (IGNVUnisysXObjectFactory)getGNVXObjectFactory().getXObjectFactoryByType(xobjName);

				String s = xobjFc.getLogonConnectionType();
				// Pooled values are applied only when the connection's type equals the logon
				// connection type reported by this component's xobject factory. UID/PWD override
				// or resource-name pooling must also be switched on.
				if (mUnisysConnectionComponent.getConnectionType().equals(s))
				{
					if (mUnisysConnectionComponent.isOverrideUidPwd() ||
						 mUnisysConnectionComponent.isPoolResourceNames())
					{
						GNVPooledConnection pooledConnection = null;
						// A session connection gets its pooled connection from the session manager
						// stored under the key built from this connection. Other connections
						// search the global pool manager.
						if (mUnisysConnectionComponent.isSessionConnection())
						{
							String sessionName = GNVConnectionSessionManager.createSessionKey(mUnisysConnectionComponent);

							GNVConnectionSessionManager sessionManager = (GNVConnectionSessionManager)
								(mUnisysConnectionComponent.getGNVXObjectFactory().getFrameworkFactory().getSessionValue(sessionName));

							pooledConnection = sessionManager.getPooledConnection();
						}
						else
						{
							GNVConnectionManager cm = GNVConnectionManager.getConnectionManager();
							pooledConnection = (GNVPooledConnection)cm.getConnectionPoolManager(mUnisysConnectionComponent).findConnection(mUnisysConnectionComponent);
						}
						
						if (pooledConnection != null)
						{
							// getUidPwd gives [uid, password]. With Rhino, getJSContext is called
							// first so that registerObject has a scope; with FESI, the values
							// become hidden global properties.
							String [] userPw = pooledConnection.getUidPwd();
							String uid = null;
							String pw = null;
							if (userPw != null)
							{
								uid = userPw[0]; 
								pw = userPw[1];

								if(GNVXObject.evaluateViaRhino()) 
								{
									getJSContext();								
									registerObject("USERID", uid );
									registerObject("PASSWORD", pw );
									mbUnisysLoginVarsInstalled = true;
								}							
								else								
								{
									try
									{
										ESObject eObj = getEvaluator().getEvaluator().getGlobalObject();
										eObj.putHiddenProperty("USERID", new ESString( uid));
										eObj.putHiddenProperty("PASSWORD", new ESString(pw));

										mbUnisysLoginVarsInstalled = true;

									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									// The flag is set even when the FESI install failed, so
									// getEvaluator will not overwrite these pooled values with the
									// connection's own variables.
									mbUnisysLoginVarsInstalled = true;
								}
							}

							// With resource pooling, the pooled connection's resource name becomes
							// HOSTID in the script scope.
							if (mUnisysConnectionComponent.isPoolResourceNames())
							{
								String host = pooledConnection.getResourceName();
								if (host != null)
								{
									if(GNVXObject.evaluateViaRhino()) 
									{
										getJSContext();								
										registerObject("HOSTID", host);
										mbUnisysLoginVarsInstalled = true;
									}									
									else
									{
										try
										{										
											ESObject eObj = getEvaluator().getEvaluator().getGlobalObject();	
											eObj.putHiddenProperty("HOSTID", new ESString(host));
											mbUnisysLoginVarsInstalled = true;								
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										mbUnisysLoginVarsInstalled = true;
									}
								}
							}
						}
					}
				}

				// Set whenever the factory returned a connection, whether or not pooled values
				// were applied.
				rc = true;
			}
		}
		catch (GNVException e)
		{
			// Only a GNVException is rewrapped, with code rtUNISYS000102.
			throw new GNVUnisysException("rtUNISYS000102", e);
		}

		return rc;
	}

	public void execute() throws GNVException
	{
		// Releases the connection after the action list has run.
		execute(true);
	}

	/**
	 * Perform the screen comparisons and the actions.
	 * @param bImmediate	A boolean that when true the connection handler will disconnect from the host after the action list has been executed, 
	 *						false keeps the connection intact, this allows the connection to talk to multiple UnisysComponents
	**/	
	public void execute(boolean bImmediate) throws GNVException
	{
		try
		{
			// The return value of getConnection is ignored. isConnected is checked again so that a
			// failed connect raises rtUNISYS000102, which the catch below rewraps as
			// rtUNISYS000101.
			if (!getUnisysConnection().isConnected())
				getConnection();

			if (!getUnisysConnection().isConnected())
				throw new GNVUnisysException("rtUNISYS000102");

			super.execute();
		}
		catch (GNVException e)
		{
			throw new GNVUnisysException("rtUNISYS000101", e);
		}
		finally
		{
			// Runs on success and on failure alike. It switches off message capture on the active
			// engine's screen wrapper, then releases the host connection.
			if(bImmediate)				
			{
				if(GNVXObject.evaluateViaRhino()) 
					mRhinoScreen.setMessageCaptureOff();
				else
					mESScreen.setMessageCaptureOff(); 
				releaseConnection();
			}	
		}
	}

	/*
	 * setup a connection component without actually making the connection
	 *
	 */
	private void createConnection(String connectionName)
		throws GNVUnisysException
	{
		GNVConnectionComponent connection = null;
		
		GNVConnectionXObjectFactory connFactory = new GNVConnectionXObjectFactory();

		// A null or empty name leaves the current wrapper untouched and does not reset the login
		// flag.
		if ( connectionName != null && !connectionName.equals(""))
		{
			try
			{
				connection = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName("connection", connectionName);			
				if (connection != null)
				{
					// The new wrapper replaces the old one and is linked to the screen and to this
					// component, matching the constructor's wiring.
					mUnisysConnectionComponent = new GNVUnisysConnectionComponent(connection);
					mUnisysScreen.setUnisysConnectionComponent(mUnisysConnectionComponent); // create communication between screen and connection
					mUnisysConnectionComponent.setUnisysComponent(this);
				}
			}
			catch (GNVException ge)
			{
				// A GNVException while creating the named connection is reported as rtUNISYS000105
				// with the name, without the cause.
				throw new GNVUnisysException("rtUNISYS000105", new Object[]{ connectionName });
			}
			catch (Exception e)
			{
				throw new GNVUnisysException("rtUNISYS000101", e);
			}
			finally
			{
				// Cleared so that the next script access installs the new connection's
				// credentials.
				mbUnisysLoginVarsInstalled = false;
			}
		}
	}

	public void setScreen(GNVUnisysScreen screenXObj) throws GNVException
	{
		// With Rhino, the screen is wrapped in the component's script scope and registered under
		// SCREEN_ROOT. With FESI, it is wrapped with the global evaluator and set as a dynamic
		// property of this component.
		if(GNVXObject.evaluateViaRhino())
		{			
			mRhinoScreen = new GNVUnisysRhinoScreen(getScriptScope(), screenXObj, screenXObj.getClass());
			registerObject(SCREEN_ROOT, mRhinoScreen);
		}
		else
		{
			mESScreen = new GNVUnisysESScreen(getEvaluator().getEvaluator(), screenXObj);
			try 
			{
				// registered as a dynamic property, not a hidden one
				GNVESWrapper.setDynamicProperty(this, SCREEN_ROOT, mESScreen);
			} 
			catch (EcmaScriptException e) 
			{
				throw new GNVUnisysException("rtUNISYS000103", e);
			}
		}
	}

	public GNVUnisysScreen getUnisysScreen()
	{
		return mUnisysScreen;
	}

	public IGNVTKTERM getTerminal()
	{
		return mUnisysConnectionComponent.getTerminal();
	}

	protected void fireActionEventForCheckScreen()
	{
		ActionEvent actionEvent = null;

		// EventListenerList stores pairs, so index ndx holds the listener class and ndx+1 the
		// listener; with two listeners, indices 0 and 2 are checked. A single ActionEvent is
		// created lazily and shared by every matching listener.
		if(mListenerList.getListenerCount() > 0)
		{
			Object[] listeners = mListenerList.getListenerList();
			for (int ndx =0; ndx < (2 * mListenerList.getListenerCount()); ndx+=2)
			{
				if( listeners[ndx] == (actionListenerClass != null
                    ? actionListenerClass
                    : (actionListenerClass = loadClass("java.awt.event.ActionListener"))))
				{
					if(actionEvent == null)
					{
							actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CheckScreenActionSuccessful");
					}
					((ActionListener)listeners[ndx+1]).actionPerformed(actionEvent);
				}
			}
		}
	}	

	/***
	 * Adds the specified action listener to receive events from this
	 * component and gets fired when a check screen successfully positions to the record.
	 *
	 * @param l The action listener.
	 *
	 * @see #removeActionListener
	 */
	public void addActionListener(ActionListener l) 
	{
		// The ActionListener class is looked up once and cached in actionListenerClass. add,
		// remove and fire must all use this same class key for registrations to match.
		mListenerList.add( (actionListenerClass != null
                           ? actionListenerClass
                           : (actionListenerClass = loadClass("java.awt.event.ActionListener"))), l);
	}

	/**
	 * Removes the specified action listener from receiving action events 	 
	 *
	 * @param l The action listener.
	 */
	public void removeActionListener(ActionListener l)
	{
		mListenerList.remove( (actionListenerClass != null
                              ? actionListenerClass
                              : (actionListenerClass = loadClass("java.awt.event.ActionListener"))), l);  
	}
	private static Class actionListenerClass;
	/**
	 * A missing class is rethrown as NoClassDefFoundError carrying the original message.
	 */
	static Class loadClass(String className) 
	{
		try {
		return Class.forName(className);
		} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
