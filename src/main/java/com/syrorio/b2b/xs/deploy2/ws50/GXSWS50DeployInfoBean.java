/*
 * Connects to a WebSphere admin server through JMX and uses that connection to query the topology,
 * deploy, redeploy, uninstall and export EAR applications, and rebuild J2C connection factories
 * for connector modules. logon builds connector properties, optionally checks the credentials with
 * a JNDI lookup and a JAAS login, then creates the AdminClient, the app-manager proxy, the
 * ConfigService and the Session. The query and deployment methods read these fields, so logon must
 * succeed first, and logout clears them. Most failures are caught and appended to mErrors rather
 * than thrown, and callers read them back through getErrors and hasErrors. Install and uninstall
 * register a notification listener on the AppManagement MBean and poll it every two seconds until
 * it reports a Completed or Failed task.
 */
package com.syrorio.b2b.xs.deploy2.ws50;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;
import com.ibm.ws.security.core.SecurityContext;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSEnterpriseAppDescriptor;
import com.syrorio.b2b.xs.deploy2.ws40.GXSWS40DeployInfoBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.login.LoginContext;

import org.w3c.dom.Element;

public class GXSWS50DeployInfoBean extends GXSWS40DeployInfoBean 
	implements Serializable, IGXSWS50AuthInfo 
{
	
	/**
	 * Fields
	 */
	private transient AdminClient mAdminClient = null;
	/**
	 * The admin client, config service, session and proxy are transient, so a deserialized bean
	 * has them null and must log on again; isValid does this when isConnected reports false.
	 */
	private transient ConfigService mConfigService = null;
    private transient Session mSession = null;
	private transient GXSWS50AppManagerProxy mAppMgr = null;	
	/**
	 * Sent as the AdminClient connector type by logon, so setConnectType only takes effect before
	 * the next logon.
	 */
	private String msConnectType = "RMI";
	/**
	 * Collects a GXSException for each failed operation. Nothing in this class clears it, so
	 * errors from earlier calls stay visible through getErrors and hasErrors.
	 */
	private Vector mErrors = new Vector();
	/**
	 * Holds the JAAS login made in logon so that logout can end it; unlike the connection fields
	 * it is not transient.
	 */
	private LoginContext mLoginCtx = null;
	
	/**
	 * Constants
	 */
	public static final String ATTR_NAME = "name";
	public static final String ATTR_JNDI_NAME = "jndiName";
	public static final String ATTR_AUTH_MECHANISM_PREFERENCE = "authMechanismPreference";
	public static final String ATTR_MIN_CONNECTIONS = "minConnections";
	public static final String ATTR_MAX_CONNECTIONS = "maxConnections";
	
	/**
	 * Attribute keys used to walk the deployment configuration tree in
	 * updateResourceAdapterParams. ELEM_JNDI_NAME names a resource property and is not a config
	 * attribute.
	 */
	public static final String ELEM_DEPLOYED_OBJECT 	= "deployedObject";
	public static final String ELEM_MODULES 			= "modules";
	public static final String ELEM_FACTORIES   		= "factories";
	public static final String ELEM_RESOURCE_ADAPTER 	= "resourceAdapter";
	public static final String ELEM_CONNECTION_POOL 	= "connectionPool";
	public static final String ELEM_PROPERTY_SET 		= "propertySet";		
	public static final String ELEM_RESOURCE_PROPERTIES = "resourceProperties";
	public static final String ELEM_JNDI_NAME = "jndi_name";	
            		
	/**
	 * Config data type names; the connector-module type is compared with each module's
	 * "_Websphere_Config_Data_Type" attribute to find resource adapters.
	 */
	public static final String TYPE_CONNECTOR_MODULE_DEPLOYMENT = "ConnectorModuleDeployment";
	public static final String TYPE_J2C_CONNECTION_FACTORY = "J2CConnectionFactory";
	public static final String TYPE_J2EE_RESOURCE_PROPERTY_SET = "J2EEResourcePropertySet";
	public static final String TYPE_CONNECTION_POOL = "ConnectionPool";
	
	public static final String TEMPLATE_J2C_CONNECTION_FACTORY
		= "J2CConnectionFactoryTemplate";
	/**
	 * Written as authMechanismPreference on every connection factory that
	 * updateResourceAdapterParams creates.
	 */
	public static final String VALUE_BASIC_PASSWORD = "BASIC_PASSWORD";	

	/**
	 * Set the credentials and log on to the WAS admin server.
	 * 
	 * @param sUserId Admin User Name
	 * @param sPswd Admin Password
	 */	
	public boolean logon (String sUserId, String sPswd)
	{
		// Stores the credentials on the bean before connecting, so later logon() calls from
		// isValid or refresh reuse them.
		this.setUserName(sUserId);
		this.setPassword(sPswd);	
		return logon();
	}	
	
	/**
	 * Log on to the WAS admin server
	 */
	public boolean logon()
	{
		// bSkip is set when credential validation fails, which prevents the admin client from
		// being created and makes the method return false.
		boolean rc = false;
		boolean bSkip = false;
		// Add credential information if set
        Properties adminProps = new Properties();        
        adminProps.put (AdminClient.CONNECTOR_TYPE, getConnectType());
        adminProps.put (AdminClient.CONNECTOR_HOST, getAdminHost ());
        // The port object must be non-null here; a null port throws outside any try block.
        adminProps.put (AdminClient.CONNECTOR_PORT, getAdminPort().toString());
        // With an empty user name the connector runs with security disabled and the validation
        // step below is skipped entirely.
        if (GNVStringUtil.hasContent(getUserName())) 
        {
            adminProps.put (AdminClient.CONNECTOR_SECURITY_ENABLED, Boolean.TRUE.toString());              
            adminProps.put (AdminClient.USERNAME, getUserName());
            adminProps.put (AdminClient.PASSWORD, getPassword());
            // Credentials are validated only when this JVM reports security enabled; otherwise
            // they go to the connector unchecked.
            if (isSecurityEnabled())
            {	
    			try
    			{
    				// Determine if the user/password is valid    				
    				Hashtable env = new Hashtable();
    				// Builds a CORBA naming URL from host and port; for example, host "adm1" with
    				// port 2809 gives "corbaloc:iiop:adm1:2809".
    				StringBuffer sb = new StringBuffer("corbaloc:iiop:");
    				sb.append(getAdminHost())
    				  .append(':').append(getAdminPort().toString());
    				env.put(Context.INITIAL_CONTEXT_FACTORY, 
    						"com.ibm.websphere.naming.WsnInitialContextFactory");
    				env.put(Context.PROVIDER_URL, sb.toString());
    				Context ctx = new InitialContext(env);
    				// Looking up the empty name forces a round trip to the naming server, so an
    				// unreachable host or rejected credentials fail here and reach the catch.
    				ctx.lookup("");
    				
    				// determine if the WebSphere Login module is available    				
    				LoginContext ctx2 = new LoginContext("WSLogin",
    										new WSCallbackHandlerImpl(getUserName(),
                                            getPassword())); 
    				// A JAAS login against the "WSLogin" configuration. The context is kept only
    				// when the login succeeds, and logout ends it later.
    				ctx2.login();
    				setLoginContext(ctx2);
    			}
    		    catch (Throwable t)
    		    {
    		    	// Any Throwable from the lookup or the login, including errors, is treated as
    		    	// a failed logon.
    		    	bSkip = true;
    	
    		    	// Consider exception an error
    				mErrors.add(new GXSException ("xs009001", t));
    				GNVMsgDebug.printError (t);	    			    	
    		    }
            }
        } 
        else 
        {
            adminProps.put (AdminClient.CONNECTOR_SECURITY_ENABLED, Boolean.FALSE.toString());         
        }

        if (!bSkip)
        {	            
			try 
			{
				// The proxy is created after mAdminClient is assigned and receives this bean. The
				// config service wraps the same admin client, so all three share one connection.
				mAdminClient = AdminClientFactory.createAdminClient (adminProps);
				setAppMgr(new GXSWS50AppManagerProxy(this));
				mConfigService = new ConfigServiceProxy(mAdminClient);				
				String sId = getUserName();
				// The Session needs an id, so an empty user name falls back to the fixed id
				// "Composer-User".
				if (GNVStringUtil.isEmpty(sId))
				{
					sId  = "Composer-User";
				}
				setSession(new Session(sId, true));
												
				// Success!
				rc = true;
			} catch(Throwable t) {			
				// Consider exception an error
				mErrors.add(new GXSException ("xs009001", t));
				GNVMsgDebug.printError (t);
			}
        }
        return rc;	
	}

	/**
	 * Disconnect from Admin Server.
	 */
	public boolean logout()
	{
		try
		{
			// Discards the session's config workspace. Before logon mConfigService is null, and
			// the resulting exception is caught and only printed.
			mConfigService.discard(getSession());			
			// The JAAS logout depends on the security state at logout time, not on whether a login
			// context was created during logon.
			if (isSecurityEnabled())
			{
				LoginContext ctx = getLoginContext();
				if (ctx != null)
				{
					ctx.logout();					
				}				
			}
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError(ex);
		}
		finally
		{
			// The finally block always clears the connection state, so the bean ends disconnected
			// even when the discard or the logout fails; the method always returns true.
			mAdminClient = null;
			mConfigService = null;
			setSession(null);
			setLoginContext(null);
			setAppMgr(null);
		}
		
		return true;
	}

	/***
	 * Uses the isAlive() method to check the connection
	 */
	public boolean isConnected ()
	{
		// Returns true only when an admin client exists and its isAlive call returns a non-null
		// value. A ConnectorException is printed and yields false.
		boolean bRC = false;
		// Verify that admin client has a working connection		
		if (mAdminClient != null)
		{
			try 
			{
				// Check if still alive
				if (mAdminClient.isAlive() != null) 
				{
					bRC = true;
				}
			} 
			catch (ConnectorException ce) 
			{
				// Log exception and continue
				ce.printStackTrace();
			}
		} 
		return bRC;
	}
	
	public String getNodeName ()
	{
		// Reads the "node" key of the server MBean's ObjectName. The result is null when not
		// connected; a ConnectorException also gives null and is recorded in mErrors.
		String pszNodeName = null;
		// Query admin server
		try
		{
			// isConnected makes a remote call, so each name lookup costs at least two round trips.
			if (isConnected ())
			{
				// Query for the local node name				
				pszNodeName = 
					getAdminClient().getServerMBean().getKeyProperty("node");                                    
			}
		} catch(ConnectorException e) {
			mErrors.add (new GXSException ("xs009002", e));
		} 
		return pszNodeName; 
	}	
		
	public String getCellName ()
	{
		// Same approach as getNodeName, but reads the "cell" key and records a different error
		// code.
		String pszCellName = null;
		// Query admin server
		try
		{
			if (isConnected ())
			{
				// Query for the local cell name				
				pszCellName = 
					getAdminClient().getServerMBean().getKeyProperty("cell");	
			}
		} catch(ConnectorException e) {
			mErrors.add (new GXSException ("xs009017", e));
		} 
		return pszCellName; 
	}	
	
	public String[] getServerNames()
	{
		// Queries the Server MBeans in this cell across all nodes and keeps those whose
		// processType contains "ManagedProcess". Each entry is formatted as "node/server", for
		// example "n1/server1", which is the form installApp(File) splits.
		Vector aServers = new Vector(); 
		// Query admin server
		try
		{		 
		     StringBuffer sb = new StringBuffer();                
		     ObjectName aObjNames[] = getObjectNames("type=Server", true, false);                        
		     for (int i = 0; i < aObjNames.length; i++) 
		     {
		         String psType = aObjNames[i].getKeyProperty("processType");
		         if (psType != null) 
		         {
		             if (psType.indexOf("ManagedProcess") != -1) 
		             {
		                sb.append(aObjNames[i].getKeyProperty("node"));
		                sb.append('/');
		                sb.append(aObjNames[i].getKeyProperty("name"));
		                aServers.add(sb.toString());
		                // The buffer is reused for each server, so it must be reset after every
		                // entry.
		                sb.setLength(0);
		             }
		         }
		     }
		 } catch (Throwable e) { 
			 GNVMsgDebug.printError (e);
			 mErrors.add (new GXSException ("xs009005", e));
		 }		 
		 // On a failure the names gathered so far are still returned, and an empty array is
		 // returned if none were gathered.
		 return (String[]) aServers.toArray(new String[aServers.size()]);		
	}
	
	public String[] getApplicationNames ()
	{
		Vector avNames = null;
		// Query all application names
		try
		{									
			// Before logon the app manager or the session is null, so this throws and ends in the
			// catch, which records the error.
			avNames = getAppMgr().listApplications(new Hashtable(), getSession().getSessionId());								
		} 
		catch (Throwable ex) 
		{
			mErrors.add (new GXSException ("xs009023", ex));
		} 	
		finally
		{
			// never return a null list
			if (avNames == null)
			{
				// Running in finally guarantees a non-null result even after a failure, so callers
				// get an empty array rather than null.
				avNames = new Vector ();
			}
		}
		String[] pszApps = (String[]) avNames.toArray(new String[avNames.size()]);
		return pszApps;	
	}
	
	public boolean doesApplicationExist(String pszAppName) 
	{
		 boolean ibExist = false;
		 try 
		 {
			 Hashtable aOption = new Hashtable();
			 // Any failure yields false and is only printed, not added to mErrors, so a lookup
			 // error looks the same as an absent application.
			 ibExist = getAppMgr().checkIfAppExists(pszAppName, aOption, getSession().getSessionId());
		 } 
		 catch (Throwable ex) 
		 {
			 GNVMsgDebug.printError(ex);
		 } 
		 return(ibExist);  	
	}
	
	public boolean installApp(File pfileEAR)
	{
		// The node defaults to the admin server's own node. A configured server name such as
		// "n1/server1" overrides it, giving node "n1" and server "server1". A name without '/', or
		// with '/' at index 0 such as "/server1", is used whole as the server name.
		String pszNode = getNodeName();
	    String pszServer = getServerName();
	    if(getServerName() != null)
	    {
		    int i = getServerName().indexOf('/');
		    if(i > 0)
		    {
			    pszNode = getServerName().substring(0, i);
			    pszServer = getServerName().substring(i + 1);
		    }
	    }
	    return installApp(pfileEAR, getCellName(), pszNode, pszServer);
	}
	
	public boolean installApp(File pfileEar,		                           
							  String pszCell,
							  String pszNode,
							  String pszServer
							  )
	{
		boolean bRC = false;
		try 
		{
			// Each check throws IllegalArgumentException, which the outer catch turns into a
			// recorded error and a false result. Nothing is sent to the server until all four
			// checks pass.
			if (pfileEar == null || !pfileEar.exists()) 
			{				
				throw new IllegalArgumentException(new GXSMessage("xs009007").getText());
			}			
			if (GNVStringUtil.isEmpty(pszNode))
			{
                throw new IllegalArgumentException(new GXSMessage("xs009008").getText());
			}
			if (GNVStringUtil.isEmpty(pszServer))
			{
				throw new IllegalArgumentException(new GXSMessage("xs009009").getText());
			}            
			if (GNVStringUtil.isEmpty(pszCell))
			{
				throw new IllegalArgumentException(new GXSMessage("xs009019").getText());				
			}

			NotificationFilterSupport filter = new NotificationFilterSupport();
			String sAppMgmt = "websphere.admin.appmgmt";
			// The filter passes only app-management notification types to the listener.
			filter.enableType(sAppMgmt);

			// Looks up the AppManagement MBean on this cell's node; only the first match is used
			// to attach the listener.
			ObjectName[] aObjNames = getObjectNames("type=AppManagement", false, true);
			if (aObjNames.length == 0) 
			{
			  GNVBaseMessage oMsg = new GXSMessage("xs009012", new Object[]{getNodeName()});
			  throw new NullPointerException(oMsg.getText());
			}

			GXSAppInstallNotificationListener listener = 
				new GXSAppInstallNotificationListener(aObjNames[0]);

			// The listener is registered before the install or redeploy request is sent, so an
			// early completion notification cannot be missed.
			getAdminClient().addNotificationListener(aObjNames[0], listener, filter, null);

			// Get the module server table.
			Hashtable aMod2Server = getModToServerTable(pfileEar, pszCell, pszNode, pszServer);

			// Install options are the client locale, the module-to-server mapping, and EJB
			// deployment with validation off. The deployment classpath is the system directory
			// plus "/lib/xcs-all.jar"; for example, D gives "D/lib/xcs-all.jar".
			Hashtable properties = new Hashtable();
			properties.put("app.client.locale", Locale.getDefault());
			properties.put("moduleToServer", aMod2Server);
			properties.put("deployejb", Boolean.TRUE);

			Hashtable moduleOptions = new Hashtable();
			moduleOptions.put("deployejb.validate", Boolean.FALSE);

			//need to get sys install dir and jar param
			GNVConfig myConfig = new GNVConfig(false);
			String myDir = myConfig.getSystemDirectory();
			moduleOptions.put("deployejb.classpath", myDir + "/lib/xcs-all.jar");
			properties.put("deployejb.options", moduleOptions);        
        
			GXSWS50AppManagerProxy appMgr = getAppMgr();	
			// The target name is the new application name when getNewEntAppInd is true, and the
			// existing name otherwise. updateResourceAdapterParams uses the same rule, so the two
			// must stay consistent.
			String entName = getNewEntAppInd() ? getNewEntAppName() : getEntAppName(); 		
		    // An existing application is redeployed and a new one is installed. Both requests
		    // return before the work finishes, and the outcome arrives as a notification.
		    if(this.doesApplicationExist(entName) == true)
		    {
                
		    	appMgr.redeployApplication(pfileEar, entName, properties, null);
		    }
		    else
		    {
                
		      appMgr.installApplication(pfileEar, entName, properties, null);
		    }
		    // Wait until the notification listener reports completion
		    try 
		    {
	          // Sleeps in two-second steps until the listener sees a Completed or Failed task,
	          // with no upper bound on the wait. An interrupt ends the wait early, and the result
	          // is then whatever the listener has recorded, which is false unless Completed
	          // already arrived.
	          do
	          {
	            Thread.sleep(2000);
	          }
		      while (!listener.isActionCompleted());
		    } 
		    catch (InterruptedException e) 
		    { 
		    }
		    bRC = listener.isSuccess();			
		} 
		catch(Throwable t) 
		{
			GNVMsgDebug.printError (t);
			// The EAR file, node and server are passed as message arguments so that the recorded
			// error names the failed target.
			mErrors.add (new GXSException ("xs009010", 
									new Object[] {pfileEar, pszNode, pszServer}, t));
		}
		return (bRC);
	}

	public boolean uninstallApp(String pszApp, String pszServer)
	{
		// The cell and node are taken from the admin server the client is connected to, so only
		// the server name varies.
		return uninstallApp(pszApp, getCellName(), getNodeName(), pszServer);
	}
	
	public boolean uninstallApp(String pszApp, String pszCell, String pszNode, 
					String pszServer)
	{
		boolean bRC = false;
		try 
		{		
			// These checks match installApp's but run in a different order, and they fail the same
			// way: an exception that is recorded, then a false result.
			if (GNVStringUtil.isEmpty(pszApp))
			{
			    throw new IllegalArgumentException(new GXSMessage("xs009018").getText());
			}
			if (GNVStringUtil.isEmpty(pszCell))
			{
				throw new IllegalArgumentException(new GXSMessage("xs009019").getText());				
			}            
			if (GNVStringUtil.isEmpty(pszNode))
			{
                throw new IllegalArgumentException(new GXSMessage("xs009008").getText());
			}
			if (GNVStringUtil.isEmpty(pszServer))
			{
				throw new IllegalArgumentException(new GXSMessage("xs009009").getText());
			}
						
			NotificationFilterSupport filter = new NotificationFilterSupport();
			String sAppMgmt = "websphere.admin.appmgmt";
			filter.enableType(sAppMgmt);

			ObjectName[] objNames = getObjectNames("type=AppManagement", false, true);
			if (objNames.length == 0) 
			{
			    GNVBaseMessage oMsg = new GXSMessage("xs009012", new Object[]{getNodeName()});
			    throw new NullPointerException(oMsg.getText());
			}

			GXSAppInstallNotificationListener listener = 
						new GXSAppInstallNotificationListener(objNames[0]);
			
			getAdminClient().addNotificationListener(objNames[0], listener, filter, null);

			Hashtable properties = new Hashtable();
			properties.put("app.client.locale", Locale.getDefault());
		
			// Uninstalling is asynchronous like installing; this listener was also registered
			// before the request was sent.
			getAppMgr().uninstallApplication(pszApp, properties, null);
    		try 
    		{
		      // Same unbounded two-second polling as in installApp.
		      do
		      {
		        Thread.sleep(2000);
		      } 
    		  while (!listener.isActionCompleted());
    		} 
    		catch(InterruptedException e) 
    	    { 
    		}
			// Success is determined by notification listener
			bRC = listener.isSuccess();		
		} 
		catch(Throwable t) 
		{
			GNVMsgDebug.printError (t);
			mErrors.add (new GXSException("xs009020", new Object[]{pszApp, pszNode, pszServer}, t));
		}
		return (bRC);
	}
	
	protected Hashtable getModToServerTable(File pfileEar, 
							String pszCell,
							String pszNode,
							String pszServer) throws GXSException
	{
		// The initial capacity of 2 is only a hint; the table grows with the number of modules.
		Hashtable aRC = new Hashtable(2);
		try
		{
			// Use Enterprise Application Descriptor
		    Element[] module = GXSEnterpriseAppDescriptor
		    							.createFromEar(pfileEar, null, false)
		    							.getModules();

			GNVBaseMessage oKey = null;
			// Every module maps to the same target text, built once from cell, node and server.
			GNVBaseMessage oVal = new GXSMessage ("xs009015", new Object [] 
								{pszCell, pszNode, pszServer});
			
		    // Iterate through the modules
		    for (int i = 0; i < module.length; i++) 
		    {
		        // A module with non-empty "ejb" text is keyed as an EJB module. Otherwise its
		        // "web" element's "web-uri" is used. Modules with neither are left out of the
		        // table.
		        String modUri = GNVBase.getSubElementString(module[i], "ejb");		            
		        Element weboMod = GNVBase.getSubElement(module[i], "web");
		        
		        // Evaluate type of module
		        if (GNVStringUtil.hasContent(modUri)) 
		        {
			        oKey = new GXSMessage ("xs009014", new Object [] {modUri});
		        }
		        else if (weboMod != null) 
		        {
		            modUri = GNVBase.getSubElementString(weboMod, "web-uri");
		            if (GNVStringUtil.hasContent(modUri)) 
		            {		            	
			            oKey = new GXSMessage ("xs009016", new Object [] {modUri});
		            }
		        }
	            if (oKey != null )
	            {	            		            	
		        	aRC.put(oKey.getText(), oVal.getText());
		        	// oKey is reset after each entry, so a later module without a URI cannot reuse
		        	// the previous module's key.
		        	oKey = null;
	            }
		    }
		}
		catch (Throwable t)
		{
			GNVMsgDebug.printError(t);
            // Any failure, including an unreadable EAR, is rethrown as GXSException with the file,
            // node and server, so installApp records it and returns false.
            throw new GXSException("xs009013", new Object[] {pfileEar, 
            						pszNode, pszServer}, t);
		}
		return aRC;		
	}	
	
	protected ObjectName[] getObjectNames(String pszType, 
										  boolean bIncludeCell,
										  boolean bIncludeNode) throws GXSException
	{
		ObjectName[] aRc = null;		
		try
		{
			// Requires a live connection; the IllegalStateException is wrapped by the catch below
			// like any other failure.
			if (!isConnected())
			{
				throw new IllegalStateException(new GXSMessage ("xs009003").getText());				
			}
			// Builds the key list; for example, type "type=Server" with only the cell flag gives
			// "type=Server,cell=c1". The text then fills message xs009004, and that message's text
			// is parsed as the ObjectName query.
			StringBuffer sQuery = new StringBuffer(pszType);
			if (bIncludeCell)
			{
				sQuery.append(',');
				sQuery.append("cell=").append(getCellName());								
			}
			if (bIncludeNode)
			{
				sQuery.append(',');
				sQuery.append("node=").append(getNodeName());												
			}

			GNVBaseMessage oMsg = new GXSMessage("xs009004", new Object[]{sQuery.toString()});
			
			ObjectName  oQuery = new ObjectName(oMsg.getText());
            
            Collection aSet = getAdminClient().queryNames(oQuery, null);
            // A null query result becomes an empty array, so callers can index into it after
            // checking the length.
            if (aSet == null) 
            {
            	aSet = new Vector();
            }                       
            aRc = (ObjectName[]) aSet.toArray(new ObjectName[aSet.size()]);            
        }
        catch (Throwable t)
        {
			GNVMsgDebug.printError (t);
            throw new GXSException("xs009011", new Object[] 
							{pszType, new Boolean(bIncludeCell), getCellName(), 
							 new Boolean(bIncludeNode), getNodeName()}, t);            
        }
        return aRc;
	}

	protected ObjectName[] getConfigObjects(String pszResolveString)
		throws GXSException
	{
		ObjectName[] aResolve = null;
		try
		{
			// Get the Config Service
			ConfigService oService = getConfigService ();
			// Resolve the ResolveString
			aResolve= oService.resolve (getSession(), pszResolveString);
			
			// As long as we didn't thrown an exception, if aResolve is null, set it to 0
			if (aResolve == null) aResolve = new ObjectName[0];
		}
		catch (Throwable t)
		{
			GNVMsgDebug.printError (t);
            throw new GXSException("xs009006", t);
		}		
		return aResolve;
	}
	
	public String[] getVarMapAttribs() throws Exception
	{		   
		StringBuffer  resolveString = new StringBuffer("Node=");  
		// For example, node "n1" gives "Node=n1:VariableMap". Each attribute of each matching map
		// is returned as "name=value".
		resolveString = resolveString.append(getNodeName()).append(':').append("VariableMap");
		Vector vRC = new Vector();
		
	    try
	    {
			ConfigService service = getConfigService();
			
			ObjectName[] varmapObjects = getConfigObjects(resolveString.toString());
						
			for(int i = 0; i < varmapObjects.length; i++)
			{
				AttributeList varMapAttrs = service.getAttributes(getSession(), varmapObjects[i], null, false);			
				for (Iterator listItr = varMapAttrs.iterator(); listItr.hasNext(); )
				{
				    Attribute varMapAttr = (Attribute) listItr.next();
				    StringBuffer sb = new StringBuffer();
				    sb.append(varMapAttr.getName()).append("=").append(varMapAttr.getValue());				    
				    vRC.add(sb.toString());
				}
						         
			}	
	    }
		catch(Throwable t)
		{
		    t.printStackTrace();
	        // Failures are rethrown as a plain Exception that carries only the cause's message
	        // text.
	        throw new Exception("Unable to retrieve variable map attributes due to an exception:\n" +
			          "  " + t.getMessage());
		}		
		
		return  (String[]) vRC.toArray(new String[vRC.size()]);
		  
	}
	
	public void updateResourceAdapterParams() throws Exception
	{
	    try
	    {
			ConfigService service = getConfigService();

			// save the workspace first
			service.save(getSession(), true);
			
			// Resolve the WAS App in question
			String entName = getNewEntAppInd() ? getNewEntAppName() : getEntAppName(); 
			String attrs = "Deployment=" + entName;
			// Takes the first match for the application. When nothing matches, the index fails,
			// and the catch rethrows it as Exception.
			ObjectName deplObj = service.resolve(getSession(), attrs)[0];
			
			// The deployment's deployedObject attribute is turned into an ObjectName, and its
			// modules list holds one AttributeList per module.
			ObjectName depObj = ConfigServiceHelper.createObjectName((AttributeList) service.getAttribute(getSession(), deplObj, ELEM_DEPLOYED_OBJECT));
			ArrayList moduleList = (ArrayList) service.getAttribute(getSession(), depObj, ELEM_MODULES);
			
			for (int m = 0; m < moduleList.size(); m++)
			{
			    AttributeList moduleAttrs = (AttributeList) moduleList.get(m);
			    if (TYPE_CONNECTOR_MODULE_DEPLOYMENT.equals(ConfigServiceHelper.getAttributeValue(moduleAttrs, "_Websphere_Config_Data_Type")))
			    {
			        AttributeList resourceAdapter = (AttributeList) ConfigServiceHelper.getAttributeValue(moduleAttrs, ELEM_RESOURCE_ADAPTER);
			        if (resourceAdapter != null)
			        {
			            ObjectName ra = ConfigServiceHelper.createObjectName(resourceAdapter);
			            // see if we already have a J2CConnectionFactory, if so delete it
			            ObjectName[] factories = service.getRelationship(getSession(), ra, TYPE_J2C_CONNECTION_FACTORY);
			            // Only the first existing factory is deleted, and the deletion is saved
			            // before the replacement is created.
			            if(factories.length > 0)
			            {
			                service.deleteConfigData(getSession(), factories[0]);
			        	    service.save(getSession(), false);
			            }			            
			            AttributeList propertySet = (AttributeList) ConfigServiceHelper.getAttributeValue(resourceAdapter, ELEM_PROPERTY_SET);
			            ArrayList resourceProperties = (ArrayList) ConfigServiceHelper.getAttributeValue(propertySet, ELEM_RESOURCE_PROPERTIES);
			            
			            AttributeList factoryAttrs = new AttributeList();	             
		                // The jndi_name resource property must exist; a null value fails at
		                // lastIndexOf and ends the whole call in the rethrown Exception.
		                String cfgJndiName = (String) this.getPropertySetProperty(resourceProperties,ELEM_JNDI_NAME);
		                String jndiName = cfgJndiName;
		                
		                // The factory name is the text after the last dot when that dot is past
		                // index 0. For example, "eis.sys.MyCF" gives name "MyCF" and JNDI name
		                // "eis.sys.MyCF". Both "MyCF" and ".MyCF" are kept whole.
		                if(cfgJndiName.lastIndexOf('.') > 0)
		                {
		                	jndiName = cfgJndiName.substring(cfgJndiName.lastIndexOf('.') + 1);
		                }
			            ConfigServiceHelper.setAttributeValue(factoryAttrs, ATTR_NAME, jndiName);
			            ConfigServiceHelper.setAttributeValue(factoryAttrs, ATTR_JNDI_NAME, cfgJndiName);
			            ConfigServiceHelper.setAttributeValue(factoryAttrs, ATTR_AUTH_MECHANISM_PREFERENCE, VALUE_BASIC_PASSWORD);
			            ObjectName j2c = service.createConfigData(getSession(), ra,
    			    		TYPE_J2C_CONNECTION_FACTORY, TYPE_J2C_CONNECTION_FACTORY, 
    						factoryAttrs);

			            // connection pool
			            AttributeList currPoolAttrs = service.getAttributes(getSession(), 
			            		j2c, new String []{ELEM_CONNECTION_POOL}, true);
			            
     			        AttributeList defaultPoolAttrs = (AttributeList)			     					
        						ConfigServiceHelper.getAttributeValue(currPoolAttrs,
        							ELEM_CONNECTION_POOL);

    			        // The values come typed from the resource properties, so each is, for
    			        // example, an Integer rather than text; a missing property gives null.
    			        ConfigServiceHelper.setAttributeValue(defaultPoolAttrs,
    			                ATTR_MIN_CONNECTIONS, this.getPropertySetProperty(resourceProperties,ATTR_MIN_CONNECTIONS));
    			        ConfigServiceHelper.setAttributeValue(defaultPoolAttrs,
    			                ATTR_MAX_CONNECTIONS, this.getPropertySetProperty(resourceProperties,ATTR_MAX_CONNECTIONS));
    			        service.createConfigData(getSession(), j2c, ELEM_CONNECTION_POOL,
    			                TYPE_CONNECTION_POOL, defaultPoolAttrs);    			        
							        
			            // add the first property of the propertySet to the factory
			            AttributeList paramPropertySet = new AttributeList();
			            // Only the first entry of the adapter's propertySet attribute list is
			            // copied into the new factory's J2EEResourcePropertySet.
			            paramPropertySet.add(propertySet.get(0));			            
			            service.createConfigData(getSession(), j2c, ELEM_PROPERTY_SET, 
			                    TYPE_J2EE_RESOURCE_PROPERTY_SET, paramPropertySet);
			            // save the configuration
			        	service.save(getSession(), false);			            
			        }
			    }
			}
		}
		catch(Throwable t)
		{
		    t.printStackTrace();
            throw new Exception("Unable to retrieve variable map attributes due to an exception:\n" +
                      "  " + t.getMessage());
		}		
	}	
		
	/**
	 * Retrieve the specified property from the propertySet
	 * @param pList - the propertySet array list
	 * @param pszProperty - The property to retrieve
	 * @return the property value, or null if it could not be created
	 */
	private Object getPropertySetProperty(ArrayList pList,String pszProperty)
	{
		// Scans every entry and builds the value by calling the String constructor of the class
		// named in "type"; for example, type "java.lang.Integer" with value "5" yields Integer 5.
		// A later match overwrites an earlier one. Any exception stops the scan and returns the
		// last value built, or null if none was.
		Iterator propIter = pList.iterator();  
		Object valObject = null;
		try
		{
		    while (propIter.hasNext())
		    {
		        AttributeList propertyAttrs = (AttributeList) propIter.next();
		        if (pszProperty.equals(ConfigServiceHelper.getAttributeValue(propertyAttrs, ATTR_NAME)))
		        {
		        	Class cls = Class.forName((String) ConfigServiceHelper.getAttributeValue(propertyAttrs,"type"));
		            
		        	valObject = cls.getConstructor(Class.forName("java.lang.String")).newInstance(ConfigServiceHelper.getAttributeValue(propertyAttrs, "value"));
		        }
		    }
		}
		catch(Exception e)
		{
		    // property value could not be created
		}
		return valObject;
	}

	
	public boolean exportApp(String pszApp, File pfileEAR)
	{
		// The node serves only as an argument in the error message of the three-argument export.
		return exportApp(pszApp, getNodeName(), pfileEAR);
	}	
	
	public boolean exportApp(String pszApp, String pszNode, File pfileEAR)
	{
		boolean bRC = false;
		try 
		{
			Hashtable properties = new Hashtable();
			properties.put("app.client.locale", Locale.getDefault());			
			// Creates its own proxy rather than using mAppMgr, but still needs the session from
			// logon.
			GXSWS50AppManagerProxy appMgr = 
				new GXSWS50AppManagerProxy (this);				
			
			appMgr.exportApplication(pszApp, pfileEAR, properties, getSession().getSessionId());												
			// Success means the target file exists after the call, so a file that was already
			// there before the export also counts as success.
			bRC = pfileEAR.exists();							
		} 
		catch(Throwable t) 		
		{
			mErrors.add (new GXSException("xs009024", 
					new Object[] {pszApp, pszNode, pfileEAR.getPath()}, t));
		}
		return (bRC);		
	}
	
	/**
	 * Process notifications returned when an application is installed or uninstalled
	 */
	 private class GXSAppInstallNotificationListener 
	 	implements NotificationListener 
	 {
	    /**
	     * These flags are set by handleNotification on the notification delivery thread and read
	     * by the polling loops in installApp and uninstallApp.
	     */
	    boolean mbActionCompleted = false;
	    boolean mbSuccess = false;
	    ObjectName mObjName = null;	    

	    GXSAppInstallNotificationListener(ObjectName pObjName)
	    {
	    	setObjName(pObjName);
	    }
	    
	    public void handleNotification (Notification notification, Object hb) 
	    {
	        // Only InstallApplication and UninstallApplication tasks with status Completed or
	        // Failed end the wait; any other task or status is ignored.
	        AppNotification objNotf = (AppNotification) notification.getUserData();
	        if ((objNotf.taskName.equals("InstallApplication"))
	                || (objNotf.taskName.equals("UninstallApplication"))) 
	        {
	            if (objNotf.taskStatus.equals("Completed"))
	            {
	            	// The listener removes itself before setting the flags, so the poller never
	            	// sees completion while this listener is still attached.
	            	removeListener();
	            	setActionCompleted (true);
	            	setSuccess(true);	            
	            } else if (objNotf.taskStatus.equals("Failed")) 
	            {
	            	removeListener();
	            	setActionCompleted (true);
	            	setSuccess(false);	           	                    
	            }
	        }
	    }

	    /**
	     *  Handle removal of listener
	     */
	    private void removeListener()
	    {
	    	try
	    	{
	    		// Removal uses the outer bean's admin client. If logout has cleared it, the
	    		// failure is only printed.
	    		getAdminClient().removeNotificationListener(getObjName(), this);
	    	}
	    	catch (Throwable t)
	    	{
				GNVMsgDebug.printError(t);
	    	}
	    }
	    
	    /**
	     * @return Returns the bActionCompleted.
	     */
	    public boolean isActionCompleted() 
	    {
	        return mbActionCompleted;
	    }

	    /**
	     * @return Returns the bSuccess.
	     */
	    public boolean isSuccess() 
	    {
	        return mbSuccess;
	    }

	    /**
	     * @return Returns the oObjName.
	     */
	    public ObjectName getObjName() 
	    {
	        return mObjName;
	    }

	    /**
	     * @param pbActionCompleted
	     */
	    public void setActionCompleted(boolean pbActionCompleted) 
	    {
	        mbActionCompleted = pbActionCompleted;
	    }

	    /**
	     * @param pbSuccess
	     */
	    public void setSuccess(boolean pbSuccess) 
	    {
	        mbSuccess = pbSuccess;
	    }

	    /**
	     * @param poObjName
	     */
	    public void setObjName(ObjectName poObjName) 
	    {
	        mObjName = poObjName;
	    }

	}
		
	/**
	 * Getters/Setters
	 */
	public AdminClient getAdminClient ()
	{
		return mAdminClient;
	}
	
	public ConfigService getConfigService ()
	{
		return mConfigService;
	}
	
	public String getConnectType ()
	{
		return msConnectType;
	}	
	
	public void setConnectType (String pszConnectType)
	{
		msConnectType = pszConnectType;
	}
		
	protected Session getSession() 
	{
		return mSession;
	}
    protected void setSession(Session poSession) 
    {
        mSession = poSession;
    }
	/**
	 * @return Returns the appMgr.
	 */
	public GXSWS50AppManagerProxy getAppMgr() 
	{
		return mAppMgr;
	}
	/**
	 * @param poAppMgr
	 */
	public void setAppMgr(GXSWS50AppManagerProxy poAppMgr) 
	{
		mAppMgr = poAppMgr;
	}
	/**
	 * Evaluate if bean is active and connected
	 * @return true if connected
	 */
	public boolean isValid ()
	{
		// A bean that is not connected reconnects here using the stored credentials, so the result
		// is whatever logon returns.
		boolean bOK = isConnected ();
		if (!bOK)
		{
			bOK = logon ();
		}			
		return bOK;
	}
	
	/**
	 * Disconnect and reconnect to Admin server
	 */
	public void refresh ()
	{
		try 
		{
			// logout always clears the state, so a failed logon leaves the bean disconnected. The
			// IllegalStateException is only printed; the cause is already recorded in mErrors by
			// logon.
			logout ();
			if (!logon ())
			{
				throw new IllegalStateException ("Logon failed during refresh.");
			}
		}
		catch (Throwable t)
		{
			GNVMsgDebug.printError (new GXSMessage("xs009021"));
			GNVMsgDebug.printError (t);	
		}					
	}
	
	public String[] getVirtualHostNames ()
	{
		Vector aNames = new Vector ();
		// resolve on the "Cell=<name>:" portion
		try
		{
            // For example, cell "c1" gives "Cell=c1:VirtualHost". Each host name is read from the
            // display-name key of the returned ObjectName.
            StringBuffer oSB = new StringBuffer("Cell=")
            		.append(getCellName());
            oSB.append(':').append("VirtualHost");
            
            ObjectName aSP[] = getConfigObjects (oSB.toString());
            // Now we need to parse the returned names & extract the Host name
            for (int i = 0; i < aSP.length; i++)
            {
            	aNames.add(aSP[i].getKeyProperty("_Websphere_Config_Data_Display_Name"));
            }
		}
		catch (Throwable t)
		{
			GNVMsgDebug.printError (t);
			// On a failure, the names collected before it are still returned.
			mErrors.add (new GXSException ("xs009022", 
					new Object[] {getCellName()}, t));							
		}			
		
		String[] psNames = (String[]) aNames.toArray(new String[aNames.size()]);	
		return psNames;		
	}	
		
	/**
	 * Return the errors message array.
	 */
	public Throwable[] getErrors ()
	{
		// Returns a copy in array form, so changing the array does not alter the recorded errors.
		return (Throwable[]) 
			mErrors.toArray(new Throwable[mErrors.size()]);					
	}
	
	public boolean hasErrors ()
	{
		return (mErrors.size() > 0);		
	}
	
	/**
	 * Indicate that WebSphere Security is enabled
	 */
	public boolean isSecurityEnabled ()
	{
		// Reports the security state of this JVM, not the state of the remote admin server.
		return SecurityContext.isSecurityEnabled();
	}
		
	/**
	 * Set the LoginContext for the instance.
	 * @param ctx
	 */
	protected void setLoginContext (LoginContext ctx)
	{
		mLoginCtx = ctx;
	}

	/**
	 * Return the LoginContext for the instance.
	 * @return LoginContext
	 */	
	public LoginContext getLoginContext ()
	{
		return mLoginCtx;
	}
	
}
