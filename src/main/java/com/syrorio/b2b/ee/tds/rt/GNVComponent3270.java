/*
 * Runs a scripted action against a 3270 or 5250 host session. Its connection settings live in an
 * INFO3270 sub-element that readFromDOM and writeToDOM read and write. execute obtains a
 * connection handler from the framework factory, binds it to this component, runs the inherited
 * action, and then releases the handler. Screens arrive through nextScreen and are consumed
 * through getNextScreen, with a counter held between 0 and 1 to show whether one is waiting.
 * USERID, PASSWORD and RESOURCENAME script variables are installed once per connection, either in
 * a Rhino scope or in a FESI global object, and the mbTdsVariablesInstalled flag guards that step.
 */
package com.syrorio.b2b.ee.tds.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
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

import org.w3c.dom.Element;

public class GNVComponent3270 extends GNVActionComponent implements IGNVGeneralProperties,
        IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	String						msLogonComponent;
    /**
     * Holds the connection settings and the live handler. It stays null until readFromDOM or
     * setConnectionInfo runs, and most connection methods dereference it without checking.
     */
    GNVConnection3270			mConnection = null;
    IGNVScreen					mScreen;
    transient Element			mComponentNode;
    GNVNavigatorAction			mCurrentNavigator;
    /**
     * Kept between 0 and 1 by incrementScreenReady. A value of 1 means a screen delivered by
     * nextScreen has not yet been taken by getNextScreen.
     */
    protected int				miScreenReady = 0;
    /**
     * Both flags are cleared at the start of each execute(boolean) and set by navigationDone.
     * mbError stores whatever status value the caller passes.
     */
    protected boolean			mbNavigationDone = false;
	protected boolean			mbError = false;
	int STATE_OFF = 0;
	final static int STATE_ON = 1;
	final static int STATE_PAUSED = 2;
	/**
	 * Only STATE_OFF makes setupForExecute clear the Output document, so recorded output is kept
	 * while the recorder is on or paused.
	 */
	int miRecorderState = STATE_OFF;
	private static final int CURRENT_3270_VERSION_NUMBER = 1;
	GNVXMLDocument mXMLScreenDocument = null;
	/**
	 * Guards the one-time setup of USERID, PASSWORD and RESOURCENAME. resetJSContext and
	 * releaseConnection clear it. getConnection sets it after writing pooled overrides, so the
	 * later lazy setup cannot overwrite them.
	 */
	boolean mbTdsVariablesInstalled = false;

    public GNVComponent3270(GNVXObjectFactory theXObjectFactory,
                            String theComponentName)
    {
        super(theXObjectFactory, theComponentName);

        // The ScreenDoc document exists from construction onward, before any DOM is read.
        addXMLScreenDocument();
    }

    /**
     * Keeps the raw node, then lets the superclass parse the component element and builds the
     * connection from its INFO3270 child. It returns that INFO3270 element, not the component
     * element, and resets the current navigator to null.
     */
    public Element readFromDOM(Element theNode)
    {
        mComponentNode = theNode;
        Element componentElement =
                super.readFromDOM(theNode);
        theNode =
            GNVBase.getSubElement(componentElement,
                                  "INFO3270");
        mConnection =
            new GNVConnection3270(getGNVXObjectFactory(), theNode);

        setCurrentNavigator(null);
        return theNode;
    }

    /**
     * A connection that belongs to another project gets that project's factory, looked up by name
     * through the new factory. Otherwise it shares this component's factory. For example,
     * connection project "A" and component project "B" leads to newFactory.findFactory("A").
     */
    public void setGNVXObjectFactory(GNVXObjectFactory newFactory)
    {
        super.setGNVXObjectFactory(newFactory);
        if (mConnection != null)
        {
            String projectName = mConnection.getProjectName();
            if ( (projectName != null) && (!projectName.equals(getProjectName())))
            {
                GNVXObjectFactory connectionFactory =
                    newFactory.findFactory(projectName);
                mConnection.setGNVXObjectFactory(connectionFactory);
            }
            else
            {
                mConnection.setGNVXObjectFactory(getGNVXObjectFactory());
            }
        }
    }

    public Element getComponentNode()
    {
        return mComponentNode;
    }

    /**
     * At design time, when the connection shares this component's factory, the full name is
     * shortened to its local form. At runtime, or across factories, the full name is kept so it
     * can be resolved from another project.
     */
    protected String getConnectionName()
    {
        String retval = getConnection3270().getFullConnectionName();
        if (!GNVXObjectFactory.isRuntime() &&
        		getGNVXObjectFactory() == getConnection3270().getGNVXObjectFactory())
        {
            retval = GNVXObjectFactory.getLocalName(retval);
        }
        return retval;
    }

    /**
     * Writes the same INFO3270/CONNECTION/CONNNAME nesting that readFromDOM expects, and returns
     * the INFO3270 element.
     */
    public Element writeToDOM(Element theParentNode)
    {
        Element componentElement =
                super.writeToDOM(theParentNode);
        Element connectionElement =
            GNVBase.createSubElement(componentElement,
                                     "INFO3270");
        Element connectionNameElement =
            GNVBase.createSubElement(connectionElement,
                                     "CONNECTION");
        GNVBase.createSubElement(connectionNameElement,
        	    "CONNNAME", getConnectionName());
        return connectionElement;
    }

	/**
	 * Reuses an existing ScreenDoc entry or registers a new one. In both cases it then replaces
	 * the content with a fresh document holding only an empty SCREEN root, so calling it again
	 * discards earlier screen content.
	 */
	public void addXMLScreenDocument() {
		Element rootElement = null;
		GNVXMLDocument scrDoc = getXMLDocManager().get(
				"ScreenDoc");
		if (null == scrDoc) {
			scrDoc =
				new GNVXMLDocument(getGNVXObjectFactory(),
							"ScreenDoc", "");
			getXMLDocManager().put(scrDoc);
		}
		scrDoc.setDocument(GNVXMLFactory.createDocument());
		rootElement = scrDoc.getDocument().createElement("SCREEN");
		scrDoc.getDocument().appendChild(rootElement);
		mXMLScreenDocument = scrDoc;
 	}

	public GNVNavigatorAction createNextNavigator()
	{
		return (GNVNavigatorAction)getGNVXObjectFactory().createGemAction(this,"navigatoraction");
	}

    /**
     * Temporary documents are cleared on every run. Output is cleared only when the recorder is
     * off.
     */
    public void setupForExecute() throws GNVException
    {
		if (miRecorderState == STATE_OFF)
		{
			clearDocumentDOM("Output");
		}
		clearTempDocumentDOM();
     }

    public void navigationDone(boolean theStatus)
    {
        mbError = theStatus;
        mbNavigationDone = true;
    }
    public boolean isNavigationDone()
    {
        return mbNavigationDone;
    }

    public void clearScreenReady()
    {
    	miScreenReady = 0;
    }
    /**
     * Synchronized so that nextScreen, getNextScreen and isNextScreenReady see a consistent
     * counter. Two pending screens, 1+1=2, are clamped to 1 with a warning. Taking a screen when
     * none is pending, 0-1=-1, is clamped to 0. Passing 0 only reads the value.
     */
    protected synchronized int incrementScreenReady(int theCount)
    {
        miScreenReady += theCount;
        if (miScreenReady > 1)
        {
            miScreenReady = 1;
            System.err.println("Warning: Screen arrived before previous screen finished processing.");
        }
        else if (miScreenReady < 0)
        {
            miScreenReady = 0;
        }
        return miScreenReady;
    }

    /**
     * Publishes the screen to scripts as the dynamic property "Screen", wrapped for Rhino or for
     * FESI. A FESI failure is rethrown as GNVTdsException. The counter is raised last, so
     * isNextScreenReady reports true only after the property has been set.
     */
    public void nextScreen(IGNVScreen theScreen) throws GNVException
    {
        mScreen = theScreen;
        // Yes we are using the ScreenReady variable because
        // screens come in only one at a time.  This "lock" is
        // freed when it is done by calling getNextScreen().
        if (GNVXObject.evaluateViaRhino())
        {
        	GNVRhinoWrapper.setDynamicProperty(this,
                            "Screen",
                            new GNVRhinoScreen(getScriptScope(), theScreen, this.getClass()));
        }
        else
        {
        	GNVESScreen esScreen = new GNVESScreen(getEvaluator().getEvaluator(), theScreen);
        	
        	try
			{
				GNVESWrapper.setDynamicProperty(this,
						                        "Screen",
						                        esScreen);
			}
			catch (EcmaScriptException e)
			{
				throw new GNVTdsException("rtTds_000101",
						new Object[]{e.getMessage()},
						e);
			}
        }
        incrementScreenReady(1);
    }
    /**
     * Releases the pending-screen slot and returns the last delivered screen. That screen may be
     * stale or null if nothing new has arrived.
     */
    public IGNVScreen getNextScreen()
    {
    	incrementScreenReady(-1);
        return mScreen;
    }
    public boolean isNextScreenReady()
    {
        return (incrementScreenReady(0)>0);
    }
    public IGNVScreen getCurrentScreen()
    {
        return mScreen;
    }

    /**
     * On the first call after a reset, this installs USERID, PASSWORD and RESOURCENAME into the
     * Rhino scope. With no connection, it just marks the variables as installed. With an empty
     * connection type, it registers empty strings and then throws. A GNVException leaves the flag
     * false, so the next call retries. Any other exception is printed and the flag is set, so
     * setup is not retried.
     */
    public Context getJSContext() throws GNVException
    {
		Context jsContext = super.getJSContext();

		if (!mbTdsVariablesInstalled)
		{
			// The instance is not kept. It is created with the Rhino scope and this component
			// before the variables are registered.
			new GNVRhinoActionComponent(getRhinoScriptScope(), this);
			try
			{
				// Set USERID and PASSWORD global variables
				if (mConnection == null)
				{
					mbTdsVariablesInstalled = true;
					return jsContext;
				}
				
				String connectionType = mConnection.getConnectionType();
				
				if ((connectionType == null) || (connectionType.length() == 0))
				{
					// Set empty variables
					registerObject("USERID", "");
					registerObject("PASSWORD", "");
					registerObject("RESOURCENAME", "");
					// The empty values are registered before the throw, so scripts still find the
					// three variables defined.
					throw new GNV3270Exception("rtTds_001401");
				}
				
				// Parse variables sets
				String userid, password, resourceName;
				if ( (connectionType.equals("3270 Logon Connection")) ||
					 (connectionType.equals("5250 Logon Connection")) )
				{
					// In this case, we need to get it from the other DRAG.
					// Let's get that DRAG, and retrieve the values there.
					String dragName = 
						connectionType.equals("3270 Logon Connection") 
							? 
							"3270logon" 
							: 
							"5250logon";

					// Logon connection types take their credentials from the separate logon
					// component named by the type and created through the connection's connect-via
					// setting. That component's script scope is then read for the three values.
					GNVLogonComponent3270 logonDrag = (GNVLogonComponent3270)mConnection.getGNVXObjectFactory().createXObjectByName(dragName, mConnection.getConnectVia());
					userid = (String) GNVXObject.getRegisteredObject(logonDrag.getScriptScope(), "USERID");
					password =  (String) GNVXObject.getRegisteredObject(logonDrag.getScriptScope(), "PASSWORD");
					resourceName = (String) GNVXObject.getRegisteredObject(logonDrag.getScriptScope(), "RESOURCENAME");
				}
				else
				{
					// In this case, we simply take it from our own connection.
					userid =  getConnectionInfo().getVar("userid");
					password = getConnectionInfo().getVar("password");
					resourceName = getConnectionInfo().getVar("Resource Name");
				}

				registerObject("USERID", userid);
				registerObject("PASSWORD", password);
				registerObject("RESOURCENAME", resourceName);
				mbTdsVariablesInstalled = true;
			}
			catch (GNVException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mbTdsVariablesInstalled = true;
			}
		}
		
		return jsContext;
    }

    public void resetJSContext() 
    {
		// The flag is cleared before the superclass reset, so the next getJSContext call installs
		// the variables again in the new context.
		mbTdsVariablesInstalled = false;

		super.resetJSContext();
	}
	
    /**
     * FESI counterpart of getJSContext, following the same installation rules. It writes hidden
     * properties on the global object instead, and returns null when Rhino is the active engine.
     * Non-GNV exceptions are reported by message only.
     */
    public JSGlobalObject getEvaluator() throws GNVException
    {
    	if (GNVXObject.evaluateViaRhino())
    	{
    		// Do nothing...
    		return null;
    	}
    	else
    	{
			JSGlobalObject globalObject = super.getEvaluator();

			if (!mbTdsVariablesInstalled)
			{
				ESObject globalESObject = globalObject.getEvaluator().getGlobalObject();
				try
				{
					// Set USERID and PASSWORD global variables
					if (mConnection == null)
					{
						mbTdsVariablesInstalled = true;
						return globalObject;
					}
				
					String connectionType = mConnection.getConnectionType();
				
					if ((connectionType == null) || (connectionType.length() == 0))
					{
						// Set empty variables
						globalESObject.putHiddenProperty("USERID", new ESString(""));
						globalESObject.putHiddenProperty("PASSWORD", new ESString(""));
						globalESObject.putHiddenProperty("RESOURCENAME", new ESString(""));
						throw new GNV3270Exception("rtTds_001401");
					}
				
					// Parse variables sets
					String userid, password, resourceName;
					if ( (connectionType.equals("3270 Logon Connection")) ||
						 (connectionType.equals("5250 Logon Connection")) )
					{
						// In this case, we need to get it from the other DRAG.
						// Let's get that DRAG, and retrieve the values there.
						String dragName = 
							connectionType.equals("3270 Logon Connection") ? 
							"3270logon" 
							: 
							"5250logon";

						GNVLogonComponent3270 logonDrag = (GNVLogonComponent3270)mConnection.getGNVXObjectFactory().createXObjectByName(dragName, mConnection.getConnectVia());
						// The values come from evaluating each variable name as an expression in
						// the logon component, not from its scope directly.
						userid = logonDrag.evaluateExpression("USERID");
						password =  logonDrag.evaluateExpression("PASSWORD");
						resourceName = logonDrag.evaluateExpression("RESOURCENAME");
					}
					else
					{
						// In this case, we simply take it from our own connection.
						userid =  getConnectionInfo().getVar("userid");
						password = getConnectionInfo().getVar("password");
						resourceName = getConnectionInfo().getVar("Resource Name");
					}
				
					globalESObject.putHiddenProperty("USERID", new ESString(userid));
					globalESObject.putHiddenProperty("PASSWORD", new ESString(password));

					globalESObject.putHiddenProperty("RESOURCENAME", new ESString(resourceName));
					mbTdsVariablesInstalled = true;
				}
				catch (GNVException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
					mbTdsVariablesInstalled = true;
				}
			}
			return globalObject;
		}
	}
	
    /**
     * A handler that is already connected is reused, and it is neither acquired nor released by
     * this run.
     */
    public void execute() throws GNVException
    {
    	// If the connection has already been established, don't try to establish it again
    	if (getConnection3270().isConnected())
    	{
    		execute(false); // do not establish the connection again, since it's already there.
    	}
    	else
    	{
    		execute(true);
    	}
    }
    
    /**
     * When establishing, the counter is zeroed so the first screen is awaited, a terminal listener
     * is attached, and a connection is acquired before the inherited action runs. The finally
     * block releases the connection and removes the listener in a nested finally, so the listener
     * is detached even if release throws.
     */
    public void execute(boolean bEstablishConnection) throws GNVException
    {
        GNVTerminal3270 terminal = null;
        mbNavigationDone = false;
        mbError = false;
		
		try
		{
	        if (bEstablishConnection)
	        {
		        miScreenReady = 0;  //set it so we wait the first time
		        terminal = new GNVTerminal3270(this);
		        getConnection3270().addTerminalListener(terminal);

		        getConnection();
	        }
	        super.execute();
		}
		finally
		{
	        if (bEstablishConnection)
	        {
    	        try {releaseConnection();}
    	        finally	
	            {
        	        if (terminal != null)
            	    {
                	    getConnection3270().removeListener(terminal);
	                }
    	        }
	        }
		}
    }

	/**
	 * Returns "5250" only for the two 5250 connection types. Every other type, such as "EPI 3270
	 * Connection", yields "3270".
	 */
	public String getConnectionType() {	    
	    String strConnType = "3270";
	    String connType = mConnection.getConnectionType();
	    
	    if (connType.equals("TN5250 Connection") || connType.equals("5250 Logon Connection"))
	        strConnType = "5250";
	    
	    return strConnType;
	}
	
	/**
	 * Returns a 3270 keyboard for the three 3270 types, a 5250 keyboard for the two 5250 types,
	 * and null for any other type.
	 */
	public IGNVKeyBoard getKeyBoard() {	    
	    IGNVKeyBoard keyboard = null;
	    String connType = mConnection.getConnectionType();

	    if (connType.equals("TN3270 Connection")
	    		|| connType.equals("EPI 3270 Connection")
				|| connType.equals("3270 Logon Connection"))
	        keyboard = new GNV3270KeyBoard();
	    else if (connType.equals("TN5250 Connection") || connType.equals("5250 Logon Connection"))
	        keyboard = new GNV5250KeyBoard();
	        
	    return keyboard;
	}
	
    /**
     * Asks the framework factory for a handler. A null handler returns false with nothing bound.
     * Otherwise the handler is bound to this component and stored on the connection, and its
     * display is refreshed when it carries an XML screen document. For logon types, a pooled
     * connection may then override the script credentials and the resource name. A GNVException is
     * wrapped as rtTds_000102.
     */
    public boolean getConnection() throws GNVException
    {
        boolean cont = false;
        boolean displayEnabled = false;
		
		String userID = null;
		String password = null;
        try
        {
			Object connectionHandler = null;

			connectionHandler = getGNVXObjectFactory().getFrameworkFactory().getConnection(mConnection);

			if ( connectionHandler != null )
			{
				if (connectionHandler instanceof GNVTn3270 )
				{
					if (((GNVTn3270)connectionHandler).getXMLScreenDocument() != null ) 
					{
						displayEnabled = true;
					}
				}
				else if	(connectionHandler instanceof GNVEPIConnection3270)
				{
					if (((GNVEPIConnection3270)connectionHandler).getXMLScreenDocument() != null )
					{
						displayEnabled = true;
					}
				}
				else if (connectionHandler instanceof GNVTn5250)
				{
					if (((GNVTn5250)connectionHandler).getXMLScreenDocument() != null )
					{
						displayEnabled = true;
					}
				}
				cont = true;
			}

            // if connection between the client and the host established
            if (cont)
            {
                if (connectionHandler instanceof GNVEPIConnection3270)
                {
                    ((GNVEPIConnection3270)
                            connectionHandler).setContext(this);
                    mConnection.setEPI3270Connection((GNVEPIConnection3270)
                                               connectionHandler);
                    if(displayEnabled)	{
                    	((GNVEPIConnection3270)
                              connectionHandler).displayUpdate();
                    }
                }
                else if (connectionHandler instanceof GNVTn3270)
                {
                    ((GNVTn3270)connectionHandler).setContext(this);
                    mConnection.setTN3270Connection((GNVTn3270)
                                               connectionHandler);
                    if(displayEnabled) {
                    	((GNVTn3270)
                                connectionHandler).displayUpdate();
                    }
                }
                else if (connectionHandler instanceof GNVTn5250)
                {
                    ((GNVTn5250)connectionHandler).setContext(this);
                    mConnection.setTN5250Connection((GNVTn5250)
                                               connectionHandler);
                    if(displayEnabled)
					{
						((GNVTn5250)
							   connectionHandler).displayUpdate();

					}
				}
				
				// Check for overriding userid/pwd
				GNVPooledConnection pooledConnection = null;
				// Pooled values apply only to logon types. Overriding the user ID and password
				// applies to both types, while resource-name pooling applies to 3270 only.
				if  ( (mConnection.getConnectionType().equals("5250 Logon Connection") ||
					   mConnection.getConnectionType().equals("3270 Logon Connection")) )
				{
					// If we are doing overriding, or if we are doing resource name pooling,
					// pull out the pooled connection.
					if (mConnection.isOverrideUidPwd() || 
						( mConnection.getConnectionType().equals("3270 Logon Connection") && mConnection.isPoolResourceNames() ) )
					{
						// Get pooled connection
						if (mConnection.isSessionConnection())
						{
							String sessionKey  = GNVConnectionSessionManager.createSessionKey(mConnection);
							GNVConnectionSessionManager sessionManager = (GNVConnectionSessionManager)mConnection.getGNVXObjectFactory()
								.getFrameworkFactory().getSessionValue(sessionKey);
							pooledConnection = sessionManager.getPooledConnection();
						}
						else
						{
							// Get Connection Manager
							GNVConnectionManager  connectionManager = GNVConnectionManager.getConnectionManager();
							pooledConnection = (GNVPooledConnection) connectionManager.getConnectionPoolManager(mConnection).findConnection(connectionHandler);
						}
					}

					if (pooledConnection != null)
					{
						
						// Userid and password
						if (mConnection.isOverrideUidPwd())
						{
							// Element 0 is taken as the user ID and element 1 as the password. A
							// null array leaves the script variables untouched.
							String[] uidpwd = pooledConnection.getUidPwd();
							if (uidpwd != null)
							{
								try
								{
									// overwriting userid and pwd based on the connections found in the pool
									userID = uidpwd[0];
									password = (String) uidpwd[1];
									
									// Set USERID and PASSWORD global variables
									if (GNVXObject.evaluateViaRhino())
									{
										registerObject("USERID", userID);
										registerObject("PASSWORD", password);
									}
									else
									{
										ESObject globalescObjeOuter = getEvaluator().getEvaluator().getGlobalObject();
										globalescObjeOuter.putHiddenProperty("USERID", new ESString(userID));
										globalescObjeOuter.putHiddenProperty("PASSWORD", new ESString(password));
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								// The flag is set even when writing the variables failed and the
								// exception was only printed, so the lazy setup will not replace
								// these values later.
								mbTdsVariablesInstalled = true;
							}
						}

						// Resource Name - ONLY for 3270
						if ( (mConnection.getConnectionType().equals("3270 Logon Connection")) &&
							 (mConnection.isPoolResourceNames()) )
						{
							String resourceName = pooledConnection.getResourceName();
							if (resourceName != null)
							{
								// Setting RESOURCENAME, if rhino, use rhino way, otherwise do normal way
								if (GNVXObject.evaluateViaRhino())
								{
									registerObject("RESOURCENAME", resourceName);
								}
								else
								{
									try
									{
										ESObject globalescObjeOuter = getEvaluator().getEvaluator().getGlobalObject();
										globalescObjeOuter.putHiddenProperty("RESOURCENAME", new ESString(resourceName));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								// Marking the variables installed here keeps a later getJSContext
								// or getEvaluator call from overwriting the pooled resource name.
								mbTdsVariablesInstalled = true;
							}
						}
					}
				}
            }
        }
        catch (GNVException gnvEx)   {
            throw new GNVTdsException("rtTds_000102", gnvEx);
        }
        return cont;
    }
    /**
     * Clearing the flag after release makes the next acquisition reinstall the credentials,
     * because they may differ per pooled connection. The method returns true or throws
     * rtTds_000103.
     */
    public boolean releaseConnection() throws GNVException
    {
        try
        {
			getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mConnection);
 			mbTdsVariablesInstalled = false;
        }
        catch (GNVException gnvEx)
        {
            throw new GNVTdsException("rtTds_000103", gnvEx);
        }

        return true;
    }

    public GNVConnection3270 getConnection3270()
    {
        return mConnection;
    }

    public GNVNavigatorAction getCurrentNavigator()
    {
        return mCurrentNavigator;
    }

	public void setCurrentNavigator(GNVNavigatorAction theNavigator)
    {
        mCurrentNavigator = theNavigator;
    }

	public void setRecorderState(int theState)
	{
		miRecorderState = theState;
	}

    /**
     * @return Returns the connectionInfo.
     */
    public GNVConnectionComponent getConnectionInfo() {
    	
    	GNVConnectionComponent connectionComponent = null;
    	if( mConnection != null ){
    	   connectionComponent = mConnection.getConnectionInfo();
    	}
    	else {
    		GNVXObjectFactory factory = getGNVXObjectFactory();
    		try {
    			connectionComponent = (GNVConnectionComponent) factory.createXObject("connection");
    		} catch (GNVException e) {
    			e.printStackTrace();
    		}
    	}
        return connectionComponent;
    }

    /**
     * @param connectionInfo The connectionInfo to set.
     */
    public void setConnectionInfo(GNVConnectionComponent connectionInfo) {
        // Replaces the whole connection object with a new one built from the given component and
        // this component's factory.
        mConnection = new GNVConnection3270(this.getGNVXObjectFactory(),connectionInfo);
    }

    protected int getMinorVersionNumber()
    {
        return CURRENT_3270_VERSION_NUMBER;
    }

	public GNVXMLDocument getXMLScreenDocument() {
		return mXMLScreenDocument;
	}
	
	/**
	 * Copies the given document's DOM into this component's document of the same name, as returned
	 * by findOrCreateDocument. mXMLScreenDocument itself is not reassigned.
	 */
	public void setXMLScreenDocument(GNVXMLDocument newScreenDoc)
	{
		GNVXMLDocument scrDoc =
			findOrCreateDocument(newScreenDoc.getName(), false);
		scrDoc.setDocument(newScreenDoc.getDocument());
	}

	public GNVConnectionComponent getConnectionComponent() {
		return mConnection;
	}
	
	/**
	 * Hands this component's live handler to another component. It returns quietly if either side
	 * is missing. The handler, even a null one, is always set on the target's connection. A
	 * non-null handler is then rebound so its context and listener or connection point at the
	 * target, and its display is refreshed when it has a screen document.
	 */
	public void passConnectionToComponent(GNVComponent3270 comp) throws GNVException
	{
		if (mConnection == null)
		{
			return;
		}
		
		if (comp == null)
		{
			return;
		}
	
		GNVConnection3270 connection = mConnection;
        
        Object connectionHandler = connection.getConnectionHandler();

        comp.getConnection3270().setConnectionHandler(connectionHandler);
        
        if (connectionHandler == null)
        {
        	return;
        }
        
        if (connectionHandler instanceof GNVTn3270)
        {
	        GNVTn3270 tn3270 = (GNVTn3270)connectionHandler;
   	        tn3270.setContext(comp);
       	    tn3270.setTerminalListener(comp.getConnection3270());
	    	if(tn3270.getXMLScreenDocument() != null) 
	    	{
	        	tn3270.displayUpdate();
	    	}
        }
        else if (connectionHandler instanceof GNVEPIConnection3270)
        {
        	GNVEPIConnection3270 epi3270 = (GNVEPIConnection3270)connectionHandler;
        	epi3270.setContext(comp);
        	epi3270.setConnection(comp.getConnection3270());
        	if (epi3270.getXMLScreenDocument() != null)
        	{
        		epi3270.displayUpdate();
        	}
        }
        else if (connectionHandler instanceof GNVTn5250)
        {
        	GNVTn5250 tn5250 = (GNVTn5250)connectionHandler;
   	        tn5250.setContext(comp);
       	    tn5250.setTerminalListener(comp.getConnection3270());
	    	if(tn5250.getXMLScreenDocument() != null) 
	    	{
	        	tn5250.displayUpdate();
	    	}

        }
	}

}
