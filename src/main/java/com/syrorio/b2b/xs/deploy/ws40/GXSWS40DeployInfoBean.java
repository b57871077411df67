package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.GXSBaseDeployInfoBean;
import com.syrorio.b2b.xs.websphere.ServerSideAuthenticator;

import java.io.Serializable;
import java.util.Vector;

import org.omg.SecurityLevel2.Credentials;
import org.w3c.dom.Element;

/**
 * Class that contains and provides access to a set of properties and operations 
 * that affect the packaging and deployment of the xs solution components.
 */
public class GXSWS40DeployInfoBean extends GXSBaseDeployInfoBean 
	implements Serializable 
{
	private String  msUserName      = "";
	private String  msPassword      = "";
	private boolean mbNewEntAppInd = false;
	private String  msNewEntAppName = "";
	private String  msEntAppName    = "";
	private String  msAppServerName = "";
	private String  msVirtualHost   = "";
	
	private String   msAdminHost     = "";
	/**
	 * Defaults to port 900 unless the config or a setter supplies another.
	 */
	private Integer  miAdminPort     = new Integer(900);
	
	/**
	 * Transient: after deserialization the helper and authenticator are null; getHelper recreates
	 * the helper on demand, while getAuthenticator does not recreate the authenticator.
	 */
	private transient GXSWS40RepositoryAccessor mHelper = null;	
	private transient ServerSideAuthenticator mAuthenticator = null;	
	
	
	public GXSWS40DeployInfoBean()
	{
		mHelper = new GXSWS40RepositoryAccessor();
		// Set values from any available config data.
		try
		{
			// Config errors are only logged, leaving the default host and port in place.
			GNVConfig     lConfig      = new GNVConfig( false );
			Element       lRootElement = lConfig.getDocument().getDocumentElement();
			Element       lServer      = GNVBase.getSubElement( lRootElement, "WEBSPHERE_40" );
			
		    if( lServer != null )
		    {
				String lsHost = GNVBase.getSubElementString( lServer, "ADMIN_HOST" );
				String lsPort = GNVBase.getSubElementString( lServer, "ADMIN_PORT" );
			
				if( GNVStringUtil.hasContent( lsHost ) )
				{
					setAdminHost( lsHost );
				}
				if( GNVStringUtil.hasContent( lsPort ) )
				{
					setAdminPort( lsPort );
				}
		    }
			GNVMsgDebug.printInfo(new GXSMessage("xs008901", new Object[] {lServer}));
		}
		catch (Throwable th)
		{			
			GNVMsgDebug.printError(new GXSMessage("xs008902"));
			GNVMsgDebug.printError(th);
		}
	}


    public String getUserName() 
    {
    	return msUserName;
    }
        
        
    public void setUserName(String asUserName) 
    {
    	msUserName = asUserName;
    }   
    
	public void setPassword(String asPassword) 
	{
		msPassword = asPassword;
	}
    
    public String getPassword() 
    {
    	return msPassword;
    }
    
    
    public void setNewEntAppInd(boolean abNewEntAppInd) 
    {
    	mbNewEntAppInd = abNewEntAppInd;
    }
    
	public boolean getNewEntAppInd() 
	{
		return mbNewEntAppInd;
	}
	
	
    public void setNewEntAppName(String asNewEntAppName) 
    {
    	msNewEntAppName = asNewEntAppName;
    }
    
	public String getNewEntAppName() 
	{
		return msNewEntAppName;
	}
	
	
	public void setEntAppName(String asEntAppName)
	{
		msEntAppName = asEntAppName;
	}
	
	public String getEntAppName()
	{
		return msEntAppName;
	}
	
	
	public void setAppserver(String asName)
	{
		msAppServerName = asName;
	}
	
	public String getAppserver()
	{
		return msAppServerName;
	}
	
	
	public void setVirtualHost(String asVirtualHost)
	{
		msVirtualHost = asVirtualHost;
	}
	
	public String getVirtualHost()
	{
		return msVirtualHost;
	}    
	
	
	/**
	 * Get the admin host name of the application server.
	 * @return The host name.
	 */
	public String getAdminHost()
	{
		return msAdminHost;
	}
	
	public void setAdminHost(String asHost)
	{
		msAdminHost = asHost;
	}


	/**
	 * Get the admin port of the application server.
	 * @return The port number.
	 */
	public Integer getAdminPort()
	{
		return miAdminPort;
	}
	
	public void setAdminPort(String asPort)
	{
		// A non-numeric string throws NumberFormatException and leaves the previous port in place.
		miAdminPort = new Integer(asPort);
	}
	
	public void setAdminPort(int aiPort)
	{
		miAdminPort = new Integer(aiPort);
	}
	
	public void setAdminPort(Integer aiPort)
	{
		miAdminPort = aiPort;
	}
	
	
    /**
    * Get the helper object
    */
	public GXSWS40RepositoryAccessor getHelper() 
	{
		if (mHelper == null)
			mHelper = new GXSWS40RepositoryAccessor();
		return mHelper;
	}
	
	
	protected ServerSideAuthenticator getAuthenticator()
	{
		return mAuthenticator;
	}
	
	protected void setAuthenticator(ServerSideAuthenticator aAuthenticator)
	{
		mAuthenticator = aAuthenticator;
	}
	
	
	/**
	 * Test if connection to repository can be established.
	 */
	public boolean isValid()
	{
		// A connection that succeeds still counts as invalid if the accessor has recorded errors.
		boolean lbRetInd = connect();
		// The call itself indicates success; but if the repository owner 
		// reports unknown errors, the overall check returns false.
		if (lbRetInd && (getHelper().hasErrors()))
			lbRetInd = false;
		return lbRetInd;
	}
	
	
    /**
    * Method that attempts to connect to the WebSphere environment
    */
	public boolean connect()
	{
		boolean lbRet = false;
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			GNVMsgDebug.printInfo(new GXSMessage("xs008903", new Object[] {lHelper}));
			GNVMsgDebug.printInfo(new GXSMessage("xs008904", new Object[] {getAdminHost()}));
			GNVMsgDebug.printInfo(new GXSMessage("xs008905", new Object[] {getAdminPort()}));
			// Any open connection is dropped first, so the new host and port always take effect.
			if (lHelper.isConnected())
				lHelper.disconnect();
			lHelper.setAdminNodeName(this.getAdminHost());
			// The admin host serves as node name and as name server alike.
			lHelper.setNameServer(this.getAdminHost());
			lHelper.setNameServerPort(this.getAdminPort());
			lHelper.connect();
			lbRet = true;
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008906"));
			GNVMsgDebug.printError(th);
		}
		return lbRet;
	}    
	
	
	/**
	 * Access names of virtual host namespaces in specified 
	 * WebSphere environment. Connects first if not connected.
	 * @return Array of strings that represent the virtual host names in the
	 * specified WebSphere environment.
	 */
	public String[] getVirtualHostNames()
	{
		Vector lNames = null;
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			// The connection result is not checked; a failed connect shows up as an error from the
			// accessor call, which yields an empty array.
			if (!lHelper.isConnected())
				connect();
			lNames = lHelper.getVirtualHostNames();
		}
		catch (GXSException e)
		{
			// Handled via return of empty array.
		}
		finally
		{
			// Null is replaced by an empty vector in finally, so the caller always gets an array.
			if (lNames == null)
			{
				lNames = new Vector();
			}			
		}
		return (String[]) lNames.toArray(new String[lNames.size()]);		
	}    


	/**
	 * Access names of enterprise applications in specified 
	 * WebSphere environment. Connects first if not connected.
	 * @return Array of strings that represent the enterprise application names  
	 * in the specified WebSphere environment.
	 */
	public String[] getEntAppNames()
	{
		Vector lNames = null;
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			if (!lHelper.isConnected())
				connect();
			lNames = lHelper.getEntAppNames();
		}
		catch (GXSException e)
		{
			// Handled via return of empty array.
		}
		finally
		{
			if (lNames == null)
			{
				lNames = new Vector();
			}			
		}
		return (String[]) lNames.toArray(new String[lNames.size()]);		
	}


	/**
	 * Access names of app servers for a specified WebSphere environment.
	 * Connects first if not connected.
	 * @return Array of strings that represent the app server names in the
	 * specified WebSphere environment (version 4.0).
	 */
	public String[] getAppServerNames()
	{
		Vector lNames = null;
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			if (!lHelper.isConnected())
				connect();
			lNames = lHelper.getAppServerNames();
		}
		catch (GXSException e)
		{							
			// All errors indicated by the empty state of the collection, not an exception.
		}
		finally
		{
			if (lNames == null)
			{
				lNames = new Vector();
			}			
		}
		return (String[]) lNames.toArray(new String[lNames.size()]);			
	}
	
	
	/**
	 * Refresh data. Operation closes any current connection to the 
	 * repository. If security is enabled, logon steps will be executed 
	 * automatically. Reconnection otherwise proceeds with connection attempt.
	 */
	public void refresh() 
	{
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			lHelper.disconnect();
			// As isSecurityEnabled creates an authenticator when missing, it only reports false if
			// that creation fails, so refresh nearly always goes through logon.
			if (isSecurityEnabled())
			{
				if (!logon())
					throw new IllegalStateException("Logon failed during refresh.");
			}
			else
			{			
				connect();
			}
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008907"));	
			GNVMsgDebug.printError(th);
		}
	}
	
	
	/**
	 * Utility determines if security credentials (user id + pwd) are required 
	 * for accessing this environment.
	 */
	public boolean isSecurityEnabled() 
	{
		boolean lbRet = false;
		try
		{
			ServerSideAuthenticator lAuth = getAuthenticator();
			if (lAuth == null)
			{
				lAuth = new ServerSideAuthenticator();
				setAuthenticator(lAuth);
			}
			
			// Security is always assumed to be enabled once an 
			// authenticator is available.
			lbRet = true;
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008908"));
			GNVMsgDebug.printError(th);
			// If we can't determine, assume it's not enabled.
			lbRet = false;
		}
		return lbRet;
	}


	/**
	 * Utility to determine whether credentials are valid or not, by passing 
	 * them to the authenticator.
	 * @return True if the credentials were accepted; false otherwise.
	 */
	public boolean authenticate(String asUser, String asPassword) 
	{
		boolean lbRet = false;
		
		try
		{
			ServerSideAuthenticator lAuth = getAuthenticator();
			if (lAuth == null)
			{
				lAuth = new ServerSideAuthenticator();
				setAuthenticator(lAuth);
			}
			// Success means only that authenticate returned without throwing.
			lAuth.authenticate(asUser, asPassword);
			lbRet = true;
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008909"));			
			GNVMsgDebug.printError(th);
			lbRet = false;
		}
		return lbRet;
	}
	
	
	/**
	 * Convenience method allows login with parameters instead of set before
	 * 	attempting <code>logon()</code>
	 */
	public boolean logon(String asUser, String asPassword) 
	{
		setUserName(asUser);
		setPassword(asPassword);
		return logon();
	}


	/**
	 * Logon to WebSphere for administration access using preset 
	 * userName and password, then connect to the repository.
	 */
	public boolean logon() 
	{
		boolean lbRet = false;
		try
		{
			GXSWS40RepositoryAccessor lHelper = getHelper();
			// Disconnects before logging in, so the new credentials are in force before the
			// reconnect.
			lHelper.disconnect();
			ServerSideAuthenticator lAuth = getAuthenticator();
			if (lAuth == null)
			{
				lAuth = new ServerSideAuthenticator();
				setAuthenticator(lAuth);
			}
	 		Credentials lCreds = 
	 			lAuth.login(getUserName(), getPassword(), true);
	        // Credentials are installed for later calls before connect runs.
	        lAuth.setInvocationCredentials(lCreds);	        
	        lbRet = connect();
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008910"));			
			GNVMsgDebug.printError(th);
			lbRet = false;
		}
		return lbRet;
	}


	/**
	 * Logout of WebSphere connection.
	 */
	public boolean logout() 
	{
		boolean lbRet = false;
		try
		{
			ServerSideAuthenticator lAuth = getAuthenticator();
			// With no authenticator there is nothing to clear, so the result is false.
			if (lAuth != null)
			{
				lAuth.setInvocationCredentials(null);
				lbRet = true;
			}
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError(new GXSMessage("xs008911"));			
			GNVMsgDebug.printError(th);
			lbRet = false;
		}		
		return lbRet;
	}
	
}
