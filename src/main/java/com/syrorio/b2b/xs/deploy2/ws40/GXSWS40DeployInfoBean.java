package com.syrorio.b2b.xs.deploy2.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSBaseDeployInfoBean;
import com.syrorio.b2b.xs.websphere.LoginHelper;
import com.syrorio.b2b.xs.websphere.ServerSideAuthenticator;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a JavaBean that maintains state between the various screens in the Deploy to AppServer dialog box.
 *
 */
public class GXSWS40DeployInfoBean extends GXSBaseDeployInfoBean implements Serializable
{
	private String msUserName = "";
	/**
	 * Held in clear text and serialized with the bean, as the field is not transient.
	 */
	private String msPassword = "";
    private boolean mbNewEntAppInd = false;
    private String msNewEntAppName = "";
    private String msEntAppName = "";
    private String msAppServerName = "";
    private String msVirtualHost = "";
    private String msAdminHost = "";
    /**
     * Default admin port used when the configuration gives no ADMIN_PORT.
     */
    private Integer miAdminPort = new Integer(900);
    
	/**
	 * Transient: after deserialization both fields are null; getHelper recreates the accessor on
	 * demand, and the authenticator is recreated lazily by isSecurityEnabled, authenticate and logon.
	 */
	transient private GXSWS40RepositoryAccessor mHelper = null;
	transient private ServerSideAuthenticator mAuthenticator = null;
	
    /**
     * Constructor
     */
    public GXSWS40DeployInfoBean()
    {       
		// Create the DOM accessor
        mHelper = new GXSWS40RepositoryAccessor();
       
		// Read the admin host and port from the configuration
        try
        {
        	// Config failures are logged and swallowed, so the bean is always constructed, keeping
        	// the empty host and port 900 defaults.
        	GNVConfig config = new GNVConfig(false);
	        Document document = config.getDocument();
	        Element root = document.getDocumentElement();
	        Element ws40 = GNVBase.getSubElement(root, "WEBSPHERE_40");

	        // Without a WEBSPHERE_40 element the defaults stay; the info message below then logs a
	        // null element.
	        if (ws40 != null)
	        {
	        	String strServerName = GNVBase.getSubElementString(ws40, "ADMIN_HOST");
	        	String strServerPort = GNVBase.getSubElementString(ws40, "ADMIN_PORT");

	        	if (GNVStringUtil.hasContent(strServerName))
	        		setAdminHost(strServerName);

	        	if (GNVStringUtil.hasContent(strServerPort))
	        		setAdminPort(strServerPort);
	        }
        	
			GNVMsgDebug.printInfo(new GXSMessage("xs008901", new Object[] { ws40 }));
        }
        catch (Throwable e) 
        {
			GNVMsgDebug.printError(new GXSMessage("xs008902"));			
			GNVMsgDebug.printError(e);
        }      
    }

	/**
	* Get the User Name
	* @return User Name
	*/
	
	public String getUserName()
	{
		return msUserName;
	}
	
	/**
	* Set the User Name
	* @param usrname User Name
	*/
	
	public void setUserName(String usrname)
	{
		msUserName = usrname;
	}

	/**
	* Set the Password in clear text
	* @param password Password
	*/
	
	public void setPassword(String password)
	{
		msPassword = password;
	}

	/**
	* Get the password in clear text
	*/
	public String getPassword()
	{
		return msPassword;
	}

	/**
	* Set the flag of indicating if it is a new EAR
	* @param newentapp new EAR or not
	*/
	public void setNewEntAppInd(boolean newentapp)
	{
		mbNewEntAppInd = newentapp;
	}

	/**
	* Get the flag indicating if it is a new EAR
	* @return new EAR or not
	*/
	
	public boolean getNewEntAppInd()
	{
		return mbNewEntAppInd;
	}

	/**
	* Set the name of new EAR
	*/
	public void setNewEntAppName(String newEAR)
	{
		msNewEntAppName = newEAR;
	}

	/**
	* Get the name of new EAR
	*/
	public String getNewEntAppName()
	{
		return msNewEntAppName;
	}

	/**
	* Set the name of existing target EAR
	* @param EAR name of the enterprise application
	*/
	public void setEntAppName(String EAR)
	{
		msEntAppName = EAR;
	}

	/**
	* Get the name of existing target EAR
	*/
	public String getEntAppName()
	{
		return msEntAppName;
	}

	/**
	* Set the name of target application server
	* @param applicationServer WebSphere 4.0 application server
	*/
	public void setAppserver(String applicationServer)
	{
		msAppServerName = applicationServer;
	}

	/**
	* Get the name of target application server
	*/
	public String getAppserver()
	{
		return msAppServerName;
	}

	/**
	* Set the name of target virtual host
	* @param virtualHost WebSphere 4.0 virtual host
	*/
	public void setVirtualHost(String virtualHost)
	{
		msVirtualHost = virtualHost;
	}

	/**
	* Get the name of target virtual host
	*/
	public String getVirtualHost()
	{
		return msVirtualHost;
	}

	/**
	* Get name of admin host
	*/
	public String getAdminHost()
	{
		return msAdminHost;
	}

	/**
	* Set name of admin host
	*/
	public void setAdminHost(String adminHost)
	{
		msAdminHost = adminHost;
	}
	
	/**
	* Get admin port number
	*/
	public Integer getAdminPort()
	{
		return miAdminPort;
	}

	/**
	* Set admin port number
	*/
	public void setAdminPort(String adminPort)
	{
		// Throws NumberFormatException on a non-numeric or empty string; the constructor's catch
		// absorbs that, so a bad ADMIN_PORT leaves the port at 900.
		miAdminPort = new Integer(adminPort);
	}

	/**
	* Set admin port number
	*/
	public void setAdminPort(int adminPort)
	{
		miAdminPort = new Integer(adminPort);
	}

	/**
	* Set admin port number
	*/
	public void setAdminPort(Integer adminPort)
	{
		miAdminPort = adminPort;
	}

	/**
	* Get the WebSphere 4.0 repository accessor helper
	* @return WebSphere 4.0 repository accessor
	*/
	public GXSWS40RepositoryAccessor getHelper()
	{
		if (mHelper == null)
			mHelper = new GXSWS40RepositoryAccessor();
		return mHelper;
	}
	
	/**
	 *  Get the server-side authenticator
	 */
	protected ServerSideAuthenticator getAuthenticator()
	{
		return mAuthenticator;
	}
	
	protected void setAuthenticator(ServerSideAuthenticator auth)
	{
		mAuthenticator = auth;
	}
		
	/**
	* This method will check for connectivity
	*/
	public boolean isValid()
	{
		boolean bConnectOk = connect();
	
		// Consider errors a reason for disconnect
		if (bConnectOk && getHelper().hasErrors())
			bConnectOk = false;
		
		return bConnectOk;
	}

	/**
	* This method will connect to WebSphere 4.0 without prompting for username and password.
	*/
	public boolean connect()
	{
		boolean bResult = false;
		
		try
		{
			GXSWS40RepositoryAccessor ws40 = getHelper();
			
			GNVMsgDebug.printInfo(new GXSMessage("xs008903", new Object[] { ws40 }));
			GNVMsgDebug.printInfo(new GXSMessage("xs008904", new Object[] { getAdminHost() }));
			GNVMsgDebug.printInfo(new GXSMessage("xs008905", new Object[] { getAdminPort() }));
			
			// Dropping an open connection first lets changed host or port values take effect on
			// the following connect.
			if (ws40.isConnected())			
				ws40.disconnect();
			
			// The admin host serves as both the node name and the name server; only the port is
			// set separately.
			ws40.setAdminNodeName(getAdminHost());
			ws40.setNameServer(getAdminHost());
			ws40.setNameServerPort(getAdminPort());
		
			// Any failure here leaves bResult false; it is logged, not rethrown.
			ws40.connect();

			bResult = true;
		}			
		catch (Throwable e) 
		{
			GNVMsgDebug.printError(new GXSMessage("xs008906"));
			GNVMsgDebug.printError(e);
		}
		
		return bResult;
	}
		
	/** 
	 * Get a list of virtual hosts (if possible)
	 * 
	 * @return
	 */
	public String[] getVirtualHostNames()
	{
		Vector anwers = null;
		
		try {
			GXSWS40RepositoryAccessor helper = getHelper();
			// The result of connect is ignored; if it failed, the accessor call below may throw
			// GXSException, which yields an empty array.
			if (!helper.isConnected())
				connect();
						
			anwers = helper.getVirtualHostNames();
		}
		catch (GXSException e) {}
		finally
		{
			// An empty array, never null, is returned when the lookup fails or gives nothing, so
			// callers can iterate without a check.
			if (anwers == null)
				anwers = new Vector();
		}	
			
		// Convert to String array...
		String[] arrNames = (String[]) anwers.toArray(new String[anwers.size()]);		
		return arrNames;
	}

	/** 
	 * Get a list of enterprise applications (if possible)
	 * 
	 * @return
	 */
	public String[] getEntAppNames()
	{
		Vector anwers = null;
	
		try {
			GXSWS40RepositoryAccessor helper = getHelper();
			// Same lazy connect as getVirtualHostNames; a failure yields an empty array.
			if (!helper.isConnected())
				connect();
						
			anwers = helper.getEntAppNames();
		}
		catch (GXSException e) {}
		finally
		{
			if (anwers == null)
				anwers = new Vector();
		}	
			
		// Convert to String array...
		String[] arrNames = (String[]) anwers.toArray(new String[anwers.size()]);		
		return arrNames;
	}

	/** 
	 * Get a list of application servers (if possible)
	 * 
	 * @return
	 */
	public String[] getAppServerNames()
	{
		Vector anwers = null;
		
		try {
			GXSWS40RepositoryAccessor helper = getHelper();
			// Same lazy connect as getVirtualHostNames; a failure yields an empty array.
			if (!helper.isConnected())
				connect();
						
			anwers = helper.getAppServerNames();
		}
		catch (GXSException e) {}
		finally
		{
			if (anwers == null)
				anwers = new Vector();
		}	
			
		// Convert to String array...
		String[] arrNames = (String[]) anwers.toArray(new String[anwers.size()]);		
		return arrNames;
	}
	
	/**
	 * This method will disconnect, clearing any data that may be stale, and then reconnect
	 * Presumably connectivity will exist for this to successfully occur.
	 */
	public void refresh()
	{
		try
		{
			getHelper().disconnect();
		
			// With security on, logon() re-sends the stored user name and password before
			// connecting; a failed logon is raised here only so the catch below logs it.
			if (isSecurityEnabled())
			{
				// The no-argument logon reuses the credentials already held in the bean, so a
				// prior setUserName/setPassword or logon(user, password) is needed.
				if (!logon()) // Be sure to call default authenticate method
					throw new IllegalStateException("Logon failed during refresh.");
			}
			else
				connect();
		}
		catch (Throwable e) 
		{
			GNVMsgDebug.printError(new GXSMessage("xs008907"));
			GNVMsgDebug.printError(e);
		}		
	}

	/**
	 * This method will help the wizard determine if the server has security enabled
	 */
	public boolean isSecurityEnabled()
	{
		// Starts true and turns false only if building the authenticator throws, so this reports
		// whether the authenticator can be created, not any setting read from the server.
		boolean bEnabled = true;
		
		try
		{
			// Make sure an authenticator exists
			ServerSideAuthenticator auth = getAuthenticator();
			if (auth == null)
			{
				auth = new ServerSideAuthenticator();
				setAuthenticator(auth);
			}	
		}
		catch (Throwable e) 
		{
		   bEnabled = false;

		   GNVMsgDebug.printError(new GXSMessage("xs008908"));
		   GNVMsgDebug.printError(e);
		}
		   
		return bEnabled;
	}
	
	/**
	 * This method will authenticate but use security. This will be used by the wizard to test various
	 * usernames and passwords for a valid login.
	 * 
	 * @return true if user logged in successfully, false if not.
	 */
	public boolean authenticate(String user, String password)
	{
		boolean bAuthenticated = true;
			 
		try
		{
			ServerSideAuthenticator auth = getAuthenticator();
			if (auth == null)
			{
				auth = new ServerSideAuthenticator();
				setAuthenticator(auth);
			}	
				
			// Only tests the pair; nothing is stored in the bean and no credentials are installed,
			// unlike logon.
			auth.authenticate(user, password);
		}
		catch (Throwable e) 
		{
		   bAuthenticated = false;

		   GNVMsgDebug.printError(new GXSMessage("xs008909"));
		   GNVMsgDebug.printError(e);
		}
					
		return bAuthenticated;
	}

	/**
	 * This method will store the user & password then logon.
	 * 
	 * @return true if user logged in successfully, false if not.
	 */
	public boolean logon(String user, String password)
	{
		setUserName(user);
		// Stored before logging on, so later refresh calls can log on again with the same
		// credentials.
		setPassword(password);
		return logon();
	}
	
	/**
	 * This method will authenticate using a valid username and password. It will disconnect 
	 * from WebSphere 4.0 in the process (if connected). Presumably connectivity will exist for this to
	 * successfully occur. Will return true if we authenticated and could successfully connect.
	 * @return true if Authenticated & connected, false otherwise
	 */
	public boolean logon()
	{
		boolean bLoggedIn = true;
			 
		try
		{
			getHelper().disconnect();
			
			// Log on
			ServerSideAuthenticator auth = getAuthenticator();
			if (auth == null)
			{
				auth = new ServerSideAuthenticator();
				setAuthenticator(auth);
			}	
				
			// Credentials must be installed before connect(), since connect() itself carries no
			// user or password.
			auth.setInvocationCredentials(auth.login(getUserName(), getPassword(), true));
			
			// If we're logged in, we can try to connect
			bLoggedIn = connect();
		}
		catch (Throwable e) 
		{
		   bLoggedIn = false;

		   GNVMsgDebug.printError(new GXSMessage("xs008910"));
		   GNVMsgDebug.printError(e);
		}
					
		return bLoggedIn;
	}

	/**
	 * This method will log out.
	 * 
	 * @return true if user logged out successfully, false if not.
	 */
	public boolean logout()
	{
		boolean bLoggedOut = false;
		
		try
		{
			// Returns false when no authenticator was ever created, even though nothing was logged
			// in.
			LoginHelper auth = getAuthenticator();
			if (auth != null)
			{
				// Clearing invocation credentials is the whole logout; the accessor connection
				// stays open.
				auth.setInvocationCredentials(null);
				bLoggedOut = true;
			}	
		}
		catch (Throwable e) 
		{
		   GNVMsgDebug.printError(new GXSMessage("xs008911"));
		   GNVMsgDebug.printError(e);	
		}
							
		return bLoggedOut;
	}
	
	/**
	 * Same as getAppserver
	 */
	public String getServerName() {		return getAppserver();	}

   /**
	* Same as setAppserver
	* @param servername Name of Application server
	*/
	public void setServerName(String servername) {		setAppserver(servername);	}

}
