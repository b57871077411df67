package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MalformedObjectNameException;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;

import weblogic.jndi.Environment;
import weblogic.management.DeploymentException;
import weblogic.management.DistributedManagementException;
import weblogic.management.MBeanHome;
import weblogic.management.UndeploymentException;
import weblogic.management.WebLogicMBean;
import weblogic.management.WebLogicObjectName;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.ConfigurationException;
import weblogic.management.configuration.DeploymentMBean;
import weblogic.management.configuration.RepositoryMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.configuration.WebAppComponentMBean;
import weblogic.rmi.extensions.RemoteRuntimeException;

/**
 * The GXSWLBaseDeployHelper is used as a base class for all WebLogic 
 * version deploy helper classes.  This class handles the common 
 * operations across all supported WebLogic versions.  These services
 * include:
 * <UL>
 * <LI> Initialiazing a connection
 * <LI> Deploying a Web Application
 * <LI> Undeploying a Web Application
 * <LI> Set targets for an application
 * <LI> Get targets for an application 
 * <LI> Get an active domain
 * <LI> Get the MBean Home
 * <LI> Find MBean
 * <LI> Save the MBean Home [persist the configuration].
 * </UL>
 * 
 * @see com.syrorio.b2b.xs.deploy.wl60.GXSWL61DeployHelper
 */
public abstract class GXSWLBaseDeployHelper {
	/**
	 * Server attributes
	 */
	protected int miListenPort = 7001;
	protected String msUsername = "system";
	protected String msPassword = "";
	protected String msHostName = "localhost";
	protected MBeanHome mHomeMBean = null;
	protected String msWebLogicHome = "c:/bea/wlserver6.0";

	/**
	 * Constructor
	 */
	public GXSWLBaseDeployHelper() {
		super();
	}

	/**
	 * Constructor
	 */
	public GXSWLBaseDeployHelper(String asHostName)
		throws GXSException
	{
		msHostName = asHostName;
	}

	/**
	 * Creates a new deploy helper based on the supplied class name
	 * @param asHelperClassName name of helper class
	 * @return the new deploy helper
	 * @throws GXSException 
	 */
	public static GXSWLBaseDeployHelper createDeployHelper(String asHelperClassName)
		throws GXSException 
	{
		GXSWLBaseDeployHelper lHelper = null;
		try {
			Class lHelperClass = Class.forName(asHelperClassName);
			// The class needs a public no-argument constructor; a missing class, a failed cast or
			// a failed instantiation all surface as one GXSException.
			lHelper = (GXSWLBaseDeployHelper)lHelperClass.newInstance();
		} catch (Exception e) {
			throw new GXSException("xs004721", new Object[] { asHelperClassName }, e);
		}
		return lHelper;
	}

	/**
	 * Installs a Web application to a server instance
	 * 
	 * @param asSource Absolute path to the Web Application
	 * @param asAppName Name of application
	 * @param asTargets List of targets to deploy to
	 * @throws GXSException 
	 */
	public abstract void install(String asSource, String asAppName, String[] asTargets)
		throws GXSException;

	/**
	 * Deploys a web application to the supplied targets.  The targets
	 * can be servers or clusters.
	 * 
	 * @param asSource FS path to web application
	 * @param asAppName name of application
	 * @param astrTargets targets to deploy to
	 */
	public abstract void deploy(String asSource, String asAppName, String[] astrTargets)
		throws GXSException;

	/**
	 * Initializes the helper with a server connection
	 * 
	 * @param asUsername Server username
	 * @param asPassword Server password
	 * @param asHostName Server hostname
	 * @param aiListenPort Server port
	 * @throws GXSException 
	 */
	public void initConnection(String asUsername, String asPassword, String asHostName, int aiListenPort)
		throws GXSException
	{
		// Null arguments, and a port of 0, keep the current values, so callers can override only
		// some settings and the defaults (port 7001, "localhost") stay in force otherwise.
		if (asUsername != null) {
			setUsername(asUsername);
		}
		if (asPassword != null) {
			setPassword(asPassword);
		}
		if (asHostName != null) {
			setHostName(asHostName);
		}
		if (aiListenPort != 0) {
			setListenPort(aiListenPort);
		}
		initConnection();
	}

	/**
	 * Initializes the helper with a server connection
	 * @throws GXSException 
	 */
	public void initConnection() 
		throws GXSException
	{
		initMBeanHome();
	}

	/**
	 * Returns the name of the active domain
	 * @return the name of the active domain
	 * @throws GXSException 
	 */
	public String getActiveDomain()
		throws GXSException
	{
		if (mHomeMBean == null) {
			throw new GXSException("xs004819");
		}
		return ((WebLogicMBean)mHomeMBean.getActiveDomain()).getName();
	}

	/**
	 * Searches for the specifed MBean within the active domain
	 * @param asName name of the mbean to find
	 * @param asType type of mbean to find
	 * @return the found mbean or null if not found
	 * @throws GXSException 
	 */
	public WebLogicMBean findMBean(String asName, String asType)
		throws GXSException
	{
		return findMBean(asName, asType, null);
	}

	/**
	 * Searches for the specifed MBean within the active domain
	 * @param asName name of the mbean to find
	 * @param asType type of mbean to find
	 * @param aProps additional properties
	 * @return the found mbean or null if not found
	 * @throws GXSException 
	 */
	public WebLogicMBean findMBean(String asName, String asType, Hashtable aProps)
		throws GXSException
	{	
		WebLogicMBean lRetBean = null;
		// This also fails fast with the same error when there is no connection, so the null check
		// that follows is only reached with a home set.
		String lsDomain = getActiveDomain();
		if (mHomeMBean == null) {
			throw new GXSException("xs004819");
		}
		
		//
		// Build the component name.  This depends on whether the collection
		// of properties exist or not.
		StringBuffer lsbCompName = new StringBuffer();
		// Builds a JMX object name such as "mydomain:Name=app,Type=Application", with any extra
		// properties appended as ",key=value" in the table's enumeration order.
		lsbCompName.append(lsDomain).append(":Name=").append(asName).append(",Type=").append(asType);
		if (aProps != null) {
			for (Enumeration lKeys = aProps.keys(); lKeys != null && lKeys.hasMoreElements(); ) {
				String lsKey = (String)lKeys.nextElement();
				String lsVal = (String)aProps.get(lsKey);
				// Keys and values must be Strings; any other type fails the cast.
				lsbCompName.append(',').append(lsKey).append('=').append(lsVal);
			}
		}

		// Get the mbean
		try {
			WebLogicObjectName lObjName = new WebLogicObjectName(lsbCompName.toString());
			lRetBean = mHomeMBean.getMBean(lObjName);
		} catch (MalformedObjectNameException ee) {
			throw new GXSException("xs004812", new Object[] { lsbCompName.toString() });
		} catch (InstanceNotFoundException e1) {
			GNVMsgDebug.printError(new GXSMessage("xs004822", new Object[] { asName }));
			GNVMsgDebug.printError(e1);
		}
		return lRetBean;
	}

	/**
	 * Initializes the mbean home connection
	 * @throws GXSException 
	 */
	protected void initMBeanHome() 
		throws GXSException
	{
		Environment lEnv = new Environment();
		Context lContext = null;

		//
		// Initialize the context
		String lAdminServerUrl = new StringBuffer("t3://").append(this.msHostName).append(":").append(this.miListenPort).toString();
		try {
			lEnv.setProviderUrl(lAdminServerUrl);
			lEnv.setSecurityPrincipal(this.msUsername);
			lEnv.setSecurityCredentials(this.msPassword);
			lContext = lEnv.getInitialContext();

			// 
			// Get the MBean Home.
			this.mHomeMBean = 
				(MBeanHome)lContext.lookup("weblogic.management.adminhome");
		} catch (AuthenticationException e1) {
			throw new GXSException("xs004801", e1);
		} catch (CommunicationException e2) {
			String port = Integer.toString(this.miListenPort);
			throw new GXSException("xs004802", new Object[] { port }, e2);
		} catch (NamingException e3) {
			throw new GXSException("xs004803", e3);
		}
	}

	/**
	 * Set deployment targets for the items of this application
	 * 
	 * @param aAppBean Application MBean to add targets to
	 * @param aTargets Array of target names to deploy to
	 * @throws GXSException 
	 */
	protected void setTargets(ApplicationMBean aAppBean, String[] aTargets)
		throws GXSException
	{
		ComponentMBean[] lComponents = aAppBean.getComponents();
		if (lComponents != null) {
			for (int i = 0; i < lComponents.length; i++) {
				ComponentMBean lComp = lComponents[i];
				this.setTargets(lComp, aTargets);
			}
		}
	}

	/**
	 * Set deployment targets for the supplied component
	 * @param aCompBean component mbean to set targets on
	 * @param aTargets target names to deploy to
	 * @throws GXSException 
	 */
	protected void setTargets(ComponentMBean aCompBean, String[] aTargets)
		throws GXSException
	{
		String lsName = null;
		try {
			// Each target name is resolved as a Server bean in the active domain; cluster names
			// will not resolve here. The full array replaces the component's existing targets.
			ServerMBean[] lTargetMBeans = new ServerMBean[aTargets.length];
			for (int j = 0; j < aTargets.length; j++) {
				lsName = aTargets[j];
				ServerMBean lTarget = (ServerMBean)
					this.mHomeMBean.getMBean(lsName, "Server", this.getActiveDomain());
				lTargetMBeans[j] = lTarget;
			}
			((DeploymentMBean)aCompBean).setTargets(lTargetMBeans);
		} catch (InstanceNotFoundException e1) {
			// lsName holds the target being resolved when the error occurred, so the message names
			// the failing server.
			throw new GXSException("xs004805", new Object[] { lsName }, e1);
		} catch (DistributedManagementException e2) {
			throw new GXSException("xs004806", new Object[] { lsName }, e2);
		} catch (InvalidAttributeValueException e3) {
			throw new GXSException("xs004807", new Object[] { lsName }, e3);
		}
	}

	/**
	 * Returns the targets for a given Web Application
	 * @param asAppName name of application
	 * @return the deployment targets of this Web Application MBean
	 * @throws GXSException 
	 */
	public String[] getTargets(String asAppName)
		throws GXSException
	{
		String[] lTargets = null;
		WebAppComponentMBean lApplication = null;
		String lsDomain = getActiveDomain();
		if (mHomeMBean == null) {
			throw new GXSException("xs004819");
		}
		// The web-app component is assumed to share the application's name, e.g.
		// "dom:Name=app,Type=WebAppComponent,Application=app".
		String lsWebAppCompName = new StringBuffer()
			.append(lsDomain)
			.append(":Name=").append(asAppName)
			.append(",Type=WebAppComponent,Application=").append(asAppName).toString();

		//
		// Get the Web app mbean.
		try {
			WebLogicObjectName lObjName = new WebLogicObjectName(lsWebAppCompName);
			lApplication = (WebAppComponentMBean)mHomeMBean.getMBean(lObjName);
			// A null result is treated the same as not found, but reported with the full object
			// name.
			if (lApplication == null) {
				throw new GXSException("xs004804", new Object[] { lsWebAppCompName });
			}
			lTargets = getTargets(lApplication);
		} catch (MalformedObjectNameException ee) {
			throw new GXSException("xs004812", new Object[] { lsWebAppCompName });
		} catch (InstanceNotFoundException e1) {
				throw new GXSException("xs004805", new Object[] { lsWebAppCompName }, e1);
		}
		return lTargets;
	}

	/**
	 * Returns the targets for a given component
	 * @param aCompBean component to get targets of
	 * @return the targets for a given component
	 * @throws GXSException
	 */
	private String[] getTargets(ComponentMBean aCompBean)
		throws GXSException
	{
		String[] lTargets = null;
		// Every component must implement DeploymentMBean for this cast; the result has one name
		// per target, in the bean's order.
		TargetMBean[] lBeans = ((DeploymentMBean)aCompBean).getTargets();
		lTargets = new String[lBeans.length];
		for (int i = 0; i < lBeans.length; i++) {
			lTargets[i] = ((WebLogicMBean)lBeans[i]).getName();
		}
		return lTargets;
	}

	/**
	 * Remove all component targets for an application
	 * @param aAppBean Application MBean to remove all targets from
	 * @throws GXSException 
	 */
	private void removeAllTargets(ApplicationMBean aAppBean)
		throws GXSException
	{
		//
		// Null check applications.
		ComponentMBean[] lComponents = aAppBean.getComponents();
		if (lComponents != null) {
			for (int i = 0; i < lComponents.length; i++) {
				ComponentMBean lComp = lComponents[i];
				removeAllTargets(lComp, ((DeploymentMBean)lComp).getTargets());
			}
		}
	}

	/**
	 * Remove all of the component targets for a given ComponentMBean
	 * @param aCompBean ComponentMBean to remove targets from
	 * @param aTargets targets to remove
	 * @throws GXSException 
	 */
	private void removeAllTargets(ComponentMBean aCompBean, TargetMBean[] aTargets)
		throws GXSException
	{
		TargetMBean lTarget = null;
		try {
			// Targets are removed one by one; on failure lTarget names the target that could not
			// be removed, and any targets already removed stay removed.
			for (int i = 0; i < aTargets.length; i++) {
				lTarget = aTargets[i];
				((DeploymentMBean)aCompBean).removeTarget(lTarget);
			}
		} catch (DistributedManagementException e2) {
			throw new GXSException("xs004806", new Object[] { ((WebLogicMBean)lTarget).getName() }, e2);
		} catch (InvalidAttributeValueException e3) {
			throw new GXSException("xs004807", new Object[] { ((WebLogicMBean)lTarget).getName() }, e3);
		}
	}

	/**
	 * Returns an enumeration of the names of all servers in the active domain
	 * @return an enumeration of all server names
	 * @throws GXSException 
	 */
	public Enumeration getAllServerNames()
		throws GXSException
	{
		Vector lServerNames = new Vector(10);
		MBeanHome lHomeMBean = getMBeanHome();
		// A null set yields an empty enumeration rather than an error.
		Set lServers = lHomeMBean.getMBeansByType("Server");
		Iterator lIt = null;
		if (lServers!= null) {
			lIt = lServers.iterator();
		}

		// grab the server mbeans from the returned set...
		while (lIt != null && lIt.hasNext()) {
			ServerMBean lTmpBean = (ServerMBean)lIt.next();
			lServerNames.addElement(lTmpBean.getName());
		}

		return lServerNames.elements();
	}

	/**
	 * Saves the domain information
	 * @throws GXSException 
	 */
	protected void saveDomain()
		throws GXSException
	{
		try {
			// The repository bean is looked up under the fixed "weblogic" domain and "Default"
			// name, and the active domain's name is what gets saved.
			RepositoryMBean lRepository =
				(RepositoryMBean)mHomeMBean.getMBean(
					"Default",
					"Repository",
					"weblogic");
			lRepository.saveDomain(
				((WebLogicMBean)mHomeMBean.getActiveDomain()).getName()
				);
		} catch (InstanceNotFoundException e1) {
			throw new GXSException("xs004808", e1);
		} catch (RemoteRuntimeException e2) {
			throw new GXSException("xs004809", e2);
		} catch (ConfigurationException e3) {
			throw new GXSException("xs004810", e3);
		}
	}

	/**
	 * Find the file-system location that the given application is 
	 * deployed to.  Returns null if the application cannot be found.
	 * @param asAppName name of application to locate
	 * @return the application's path
	 */
	public String getApplicationPath(String asAppName) {
		String lsRelPath = null;
		ApplicationMBean lAppBean = null;

		//
		// Get the existing mbean.
		try {
			lAppBean = (ApplicationMBean)findMBean(asAppName, "Application");
			// Returns the path as recorded by the application bean; a missing bean makes findMBean
			// return null, the resulting exception is swallowed here, and null is returned.
			lsRelPath = lAppBean.getPath();
		} catch (Exception e) {
			lsRelPath = null;
		}
		return lsRelPath;
	}

	/**
	 * Removes this applicationfrom the WebServer.
	 * 
	 * @param asAppName Name of application to remove
	 */
	public void undeploy(String asAppName)
		throws GXSException
	{
		ApplicationMBean lAppBean = null;
		if (this.mHomeMBean == null) {
			throw new GXSException("xs004819");
		}

		//
		// Get the existing mbean.
		try {
			lAppBean = (ApplicationMBean)findMBean(asAppName, "Application");
			// Undeploying an unknown application does nothing. Otherwise targets are removed
			// before the application is marked undeployed, and only then is the domain saved.
			if (lAppBean != null) {
				this.removeAllTargets(lAppBean);
				lAppBean.setDeployed(false);
				this.saveDomain();
			}
		} catch (DistributedManagementException e1) {
			throw new GXSException("xs004806", new Object[] { asAppName }, e1);
		} catch (UndeploymentException e2) {
			throw new GXSException("xs004818", new Object[] { asAppName }, e2);
		} catch (DeploymentException e3) {
			throw new GXSException("xs004818", new Object[] { asAppName }, e3);
		}
	}

	/**
	 * Returns the MBeanHome
	 * @return the MBeanHome
	 */
	public MBeanHome getMBeanHome() {
		return mHomeMBean;
	}

	/**
	 * Set the Hostname or IP of the deployment server
	 */
	public void setHostName(String asHostName) {
		msHostName = asHostName;
	}

	/**
	 * Returns the name or IP address of the deployment server
	 */
	public String getHostName() {
		return msHostName;
	}

	/**
	 * Set the listen port of the WebLogic server
	 */
	public void setListenPort(int aiListenPort) {
		miListenPort = aiListenPort;
	}

	/**
	 * Returns the listen port of the WebLogic server 
	 */
	public int getListenPort() {
	  return miListenPort;
	}

	/**
	 * Set the username to use when connecting to the server
	 */
	public void setUsername(String asUsername) {
		msUsername = asUsername;
	}

	/**
	 * Returns the username used to connect to the weblogic server
	 */
	public String getUsername() {
		return msUsername;
	}

	/**
	 * Set the password for the user to connect to the weblogic server
	 */
	public void setPassword(String asPassword) {
		msPassword = asPassword;
	}

	/**
	 * Returns the password used to connect to the weblogic server
	 */
	public String getPassword() {
		return msPassword;
	}

	/**
	 * Sets the WebLogic Home directory
	 * @param asWebLogicHome Directory where WebLogic was installed
	 */
	public void setWebLogicHome(String asWebLogicHome) {
		msWebLogicHome = asWebLogicHome;
	}

	/**
	 * Returns the WebLogic Home directory
	 * @return WebLogic Home directory
	 */
	public String getWebLogicHome() {
		return msWebLogicHome;
	}
}
