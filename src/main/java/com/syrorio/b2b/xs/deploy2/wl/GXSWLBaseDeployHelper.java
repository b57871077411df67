package com.syrorio.b2b.xs.deploy2.wl;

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
 * This is the base class/interface that all deployment helper classes for
 * WebLogic should extend in order to assist in deployment of the XE Runtime
 * application.
 *
 * This class provides basic access to WebLogics MBean entities. In order to
 * access these entities, a Context has to be established, which requires
 * a username and password. So before calling any methods on the objects
 * in this class, you must set host name, port, username and password.
 */
public abstract class GXSWLBaseDeployHelper
{
    // server related variables
    protected int miListenPort = 7001;
    protected String msUsername = "system";
    protected String msPassword = "";
    protected String msHostName = "localhost";
    protected MBeanHome mHomeMBean = null;
    protected String msWebLogicHome = "c:/bea/wlserver6.0";

    /**
     * default constructor
     */
    public GXSWLBaseDeployHelper()
    {
        super();
    }

    /**
     * constructor that initializes the host name
     */
    public GXSWLBaseDeployHelper(String psHostName) throws GXSException
    {
        this();
        msHostName = psHostName;
    }

    /**
     * creates a deploy helper given a class name
     * @return GXSWLBaseDeployHelper return a deploy helper object created
     *         from the given class name
     * @exception GXSException if the creation fails.
     */
    public static GXSWLBaseDeployHelper createDeployHelper(String psClazz)
        throws GXSException
    {
        // Only classes that are public, have a public no-argument constructor and extend this
        // class can be created here; any failure to load, instantiate or cast is wrapped in
        // xs004721 with the class name.
        GXSWLBaseDeployHelper helper = null;
        try
        {
            helper = (GXSWLBaseDeployHelper) Class.forName(psClazz).newInstance();
        }
        catch (Exception ex)
        {
            throw new GXSException("xs004721", new Object[]{psClazz}, ex);
        }
        return helper;
    }

    /**
     * Deploys a J2ee application to a set of target servers.
     * @param psApplicationName The name of the application to deploy
     * @param psApplicationPath The path to the application to deploy. This is
     *        expected to be an absolute path on the local file system.
     * @param paTargets Each string in this array is a name of the server
     *        to target the application to.
     * @exception GXSException if there is a problem during deployment
     */
    public abstract void deploy(
        String psApplicationName,
        String psApplicationPath,
        String[] paTargets)
        throws GXSException;

    /**
     * Installs an application.
     * @param psApplicationName The name of the application to install
     * @param psApplicationPath The path to the application to install. This
     *        is expected to be an absolute path on the local file system.
     * @param paTargets Each string in this array is a name of the server
     *        to target the application to.
     * @exception GXSException if there is a problem during installation.
     */
    public abstract void install(
        String psApplicationName,
        String psApplicationPath,
        String[] paTargets)
        throws GXSException;

    /**
     * initializes the connection to the WebLogic server
     * @exception GXSException if the lookup fails
     */
    public void initConnection(String psUsername,
        String psPassword, String psHostName, int piPort)
        throws GXSException
    {
        if (psUsername != null)
            setUsername(psUsername);
        if (psPassword != null)
            setPassword(psPassword);
        if (psHostName != null)
            setHostName(psHostName);
        if (piPort != 0)
            setListenPort(piPort);

        initConnection();
    }

    /**
     * initializes the connection to the WebLogic server
     * @exception GXSException if the lookup fails
     */
    public void initConnection()
        throws GXSException
    {
        GNVMsgDebug.printInfo("initConnection()");
        initMBeanHome();
    }

    /**
     * returns the active WebLogic domain
     */
    public String getActiveDomain()
        throws GXSException
    {
        if (mHomeMBean == null)
            throw new GXSException("xs004819");
        // Each call asks the server for the active domain again; the name becomes the domain part
        // of every object name built below.
        return ((WebLogicMBean) mHomeMBean.getActiveDomain()).getName();
    }

    /**
     * returns a named MBean of the given type.
     */
    public WebLogicMBean findMBean(String psName, String psType)
        throws GXSException
    {
        return findMBean(psName, psType, null);
    }

    /**
     * returns a named MBean of the given type.
     */
    public WebLogicMBean findMBean(String psName, String psType,
        Hashtable pHashtable)
        throws GXSException
    {
        WebLogicMBean retVal = null;
        // The domain lookup runs before the null check below and throws the same xs004819 itself,
        // so that later check is reached only with a connected home.
        String sActiveDomain = getActiveDomain();

        if (mHomeMBean == null)
            throw new GXSException("xs004819");

        StringBuffer sbTargetName = new StringBuffer();
        // For a name "app" and type "Application" in domain "mydomain" this builds
        // "mydomain:Name=app,Type=Application".
        sbTargetName.append(sActiveDomain).append(":Name=").append(psName).append(",Type=").append(psType);

        // Extra keys are appended in the Hashtable's enumeration order, which is unspecified;
        // values must be Strings or the cast fails.
        if (pHashtable != null)
        {
            Enumeration enames = pHashtable.keys();
            while (enames != null && enames.hasMoreElements())
            {
                String sKey = (String) enames.nextElement();
                String sVal = (String) pHashtable.get(sKey);
                sbTargetName.append(',').append(sKey).append('=').append(sVal);
            }
        }

        try
        {
            WebLogicObjectName son = new WebLogicObjectName(sbTargetName.toString());
            retVal = (WebLogicMBean) mHomeMBean.getMBean(son);
        }
        catch (MalformedObjectNameException ex)
        {
            throw new GXSException("xs004812", new Object[]{sbTargetName.toString()});
        }
        catch (InstanceNotFoundException ex)
        {
            // A missing MBean is only logged, so callers get null rather than an exception and
            // must test for it.
            GNVMsgDebug.printError(new GXSMessage("xs004822", new Object[]{psName}));
            GNVMsgDebug.printError(ex);
        }

        return retVal;
    }

    /**
     * initializes the MBeanHome, with which we can lookup mbeans
     */
    protected void initMBeanHome()
        throws GXSException
    {
        GNVMsgDebug.printInfo("initMBeanHome()");

        Environment env = new Environment();
        Context initialContext = null;
        StringBuffer sbTarget = new StringBuffer();

        sbTarget.append("t3://").append(msHostName).append(":").append(miListenPort);
        String target = sbTarget.toString();

        try
        {
            env.setProviderUrl(target);
            env.setSecurityPrincipal(msUsername);
            env.setSecurityCredentials(msPassword);
            GNVMsgDebug.printInfo("url: " + target);
            GNVMsgDebug.printInfo("user: " + msUsername);
            // The password is never written to the log, only a fixed mask.
            GNVMsgDebug.printInfo("password: ********");

            initialContext = env.getInitialContext();
            GNVMsgDebug.printInfo("got initial context");

            // The admin MBean home is needed because deployment changes configuration; on failure
            // the previous home is kept unchanged.
            mHomeMBean = (MBeanHome) initialContext.lookup("weblogic.management.adminhome");
            GNVMsgDebug.printInfo("lookup succeeded");
        }
        catch (AuthenticationException ex1)
        {
            throw new GXSException("xs004801", ex1);
        }
        catch (CommunicationException ex2)
        {
            // The message carries the port since a wrong port is the usual cause of a
            // communication failure.
            String sPort = Integer.toString(miListenPort);
            throw new GXSException("xs004802", new Object[]{sPort}, ex2);
        }
        catch (NamingException ex3)
        {
            throw new GXSException("xs004803", ex3);
        }
    }

    /**
     * attempts to set the targets for an application.  This should be an
     * internal method because external clients should just specify the the
     * targets when they call the deploy or install methods.
     */
    protected void setTargets(ApplicationMBean appMBean, String[] paTargets)
        throws GXSException
    {
        // loop over all the components and set the targets
        ComponentMBean[] aCompMBeans = appMBean.getComponents();
        // An application without components leaves its targets unchanged.
        if (aCompMBeans != null)
        {
            for (int i = 0; i < aCompMBeans.length; i++)
                setTargets(aCompMBeans[i], paTargets);
        }
    }

    /**
     * attempts to set the targets for an application.  This should be an
     * internal method because external clients should just specify the the
     * targets when they call the deploy or install methods.
     */
    protected void setTargets(ComponentMBean compMBean, String[] paTargets)
        throws GXSException
    {
        String sTargetName = null;
        try
        {
            // All server MBeans are resolved before any assignment, so an unknown server name
            // fails without changing the component; sTargetName names the last server tried for
            // the error message.
            ServerMBean[] aServerMBeans = new ServerMBean[paTargets.length];
            for (int i = 0; i < paTargets.length; i++)
            {
                sTargetName = paTargets[i];
                aServerMBeans[i] = (ServerMBean)
                    mHomeMBean.getMBean(sTargetName, "Server", getActiveDomain());
            }

            ((DeploymentMBean) compMBean).setTargets(aServerMBeans);
        }
        catch (InstanceNotFoundException ex1)
        {
            throw new GXSException("xs004805", new Object[]{sTargetName}, ex1);
        }
        catch (DistributedManagementException ex2)
        {
            throw new GXSException("xs004806", new Object[]{sTargetName}, ex2);
        }
        catch (InvalidAttributeValueException ex3)
        {
            throw new GXSException("xs004807", new Object[]{sTargetName}, ex3);
        }
    }

    /**
     * returns the targets for the given application.
     * @param psName the name of the application
     * @return an array of server names
     * @exception GXSException if there is any error obtaining the array of
     *            target servers.
     */
    public String[] getTargets(String psName)
        throws GXSException
    {
        String[] aTargets = null;
        String sActiveDomain = getActiveDomain();

        if (mHomeMBean == null)
            throw new GXSException("xs004819");

        StringBuffer sbTargetName = new StringBuffer();
        sbTargetName.append(sActiveDomain).append(":Name=").append(psName);
        // The web component is assumed to share the application's name, so "app" gives
        // "domain:Name=app,Type=WebAppComponent,Application=app".
        sbTargetName.append(",Type=WebAppComponent,Application=").append(psName);
        String sName = sbTargetName.toString();

        try
        {
            // get the WebAppComponent object for the given application
            WebLogicObjectName son = new WebLogicObjectName(sName);
            WebAppComponentMBean webMBean = (WebAppComponentMBean) mHomeMBean.getMBean(son);

            if (webMBean == null)
                throw new GXSException("xs004804", new Object[]{sName});
            aTargets = getTargets(webMBean);
        }
        catch (MalformedObjectNameException ex)
        {
            throw new GXSException("xs004812", new Object[]{sName});
        }
        catch (InstanceNotFoundException ex)
        {
            throw new GXSException("xs004805", new Object[]{sName}, ex);
        }
        return aTargets;
    }

    /**
     * Returns a String[] of target servers for a comopnent
     *
     * @param compMBean the component MBean for which you want to get targets
     * @return String[] an array of target servers
     */
    private String[] getTargets(ComponentMBean compMBean) throws GXSException
    {
        TargetMBean[] targets = null;
        Object object = compMBean;
        // all component types are instances of DeploymentMBean
        targets = ((DeploymentMBean) object).getTargets();
        // return the target's names
        String[] names = new String[targets.length];
        // Only the names are returned, so the caller does not hold onto remote MBean references.
        for (int i=0; i < targets.length; i++) {
            names[i] = ((WebLogicMBean)targets[i]).getName();
        }
        return names;
    }

    /**
     * removes all of the targets for the given application.
     * @param appMBean the application MBean whose targets are removed
     * @exception GXSException if removing the targets fails
     */
    private void removeAllTargets(ApplicationMBean appMBean)
        throws GXSException
    {
        ComponentMBean[] aCompMBeans = appMBean.getComponents();
        if (aCompMBeans != null)
        {
            TargetMBean[] aTargets;
            for (int i = 0; i < aCompMBeans.length; i++)
            {
                ComponentMBean compMBean = aCompMBeans[i];
                // Each component's own current targets are read and then removed, so components
                // with different targets are all cleared.
                aTargets = ((DeploymentMBean) compMBean).getTargets();
                removeAllTargets(compMBean, aTargets);
            }
        }
    }

    /**
     * removes targets for a given application.  This method is private
     * since clients should just call removeAllTargets() which calls this.
     * @param compMBean the component MBean from which to remove targets.
     * @param paTargets is an array of TargetMBeans to remove.  Having
     *        the array open up the possibility to remove some targets
     *        and not others.
     * @exception GXSException if removing the targets fails
     */
    private void removeAllTargets(ComponentMBean compMBean, TargetMBean[] paTargets)
        throws GXSException
    {
        TargetMBean targetMBean = null;
        try
        {
            // Targets are removed one at a time; on failure the ones already removed stay removed.
            for (int i = 0; i < paTargets.length; i++)
            {
                targetMBean = paTargets[i];
                ((DeploymentMBean) compMBean).removeTarget(targetMBean);
            }
        }
        catch (DistributedManagementException ex2)
        {
            // targetMBean holds the target that failed, so its name goes in the message.
            String sTargetName = ((WebLogicMBean) targetMBean).getName();
            throw new GXSException("xs004806", new Object[]{sTargetName}, ex2);
        }
        catch (InvalidAttributeValueException ex3)
        {
            String sTargetName = ((WebLogicMBean) targetMBean).getName();
            throw new GXSException("xs004807", new Object[]{sTargetName}, ex3);
        }
    }

    /**
     * Returns an enumeration of all the server names, using the MBeans.
     */
    public Enumeration getAllServerNames()
        throws GXSException
    {
        Vector vNames = new Vector(10);
        // This uses getMBeanHome directly, so if no connection was made it throws
        // NullPointerException rather than a GXSException.
        Set set = getMBeanHome().getMBeansByType("Server");
        Iterator iterServers = null;

        if (set != null)
            iterServers = set.iterator();

        while (iterServers != null && iterServers.hasNext())
        {
            ServerMBean server = (ServerMBean) iterServers.next();
            vNames.addElement(server.getName());
        }

        return vNames.elements();
    }

    /**
     * Saves the configuration of the admin server to the disk
     * repository.
     */
    protected void saveDomain()
        throws GXSException
    {
        try
        {
            // The repository MBean is looked up under the fixed name "Default" in the "weblogic"
            // domain, and the active domain's configuration is then saved to it.
            RepositoryMBean repository =
                (RepositoryMBean) mHomeMBean.getMBean("Default", "Repository", "weblogic");
            repository.saveDomain(((WebLogicMBean) mHomeMBean.getActiveDomain()).getName());
        }
        catch (InstanceNotFoundException ex1)
        {
            throw new GXSException("xs004808", ex1);
        }
        catch (RemoteRuntimeException ex2)
        {
            throw new GXSException("xs004809", ex2);
        }
        catch (ConfigurationException ex3)
        {
            throw new GXSException("xs004810", ex3);
        }
    }

    /**
     * returns the path to the application on the WebLogic server machine.
     */
    public String getApplicationPath(String psApplicationName)
    {
        String sAppPath = null;
        try
        {
            ApplicationMBean appMBean =
                (ApplicationMBean) findMBean(psApplicationName, "Application");
            // Any failure, including a missing application (findMBean returns null), yields null
            // instead of an exception.
            sAppPath = appMBean.getPath();
        }
        catch (Exception e)
        {
            // ignore the error
        }
        return sAppPath;
    }

    /**
     * undeploys an application.
     */
    public void undeploy(String psApplication)
        throws GXSException
    {
        final ApplicationMBean appMBean;

        if (mHomeMBean == null)
            throw new GXSException("xs004819");

        try
        {
            appMBean = (ApplicationMBean) findMBean(psApplication, "Application");
            // Undeploying an application that is not found does nothing.
            if (null != appMBean)
            {
                // Targets are removed before deployment is turned off, and the domain is saved
                // last so the change lasts after a server restart.
                removeAllTargets(appMBean);
                appMBean.setDeployed(false);
                saveDomain();
            }
        }
        catch (DistributedManagementException ex2)
        {
            throw new GXSException("xs004806", new Object[]{psApplication}, ex2);
        }
        catch (UndeploymentException ex3)
        {
            throw new GXSException("xs004818", new Object[]{psApplication}, ex3);
        }
        catch (DeploymentException ex3)
        {
            throw new GXSException("xs004818", new Object[]{psApplication}, ex3);
        }
    }

    public MBeanHome getMBeanHome()
    {
        return mHomeMBean;
    }

    public void setHostName(String psHostName)
    {
        msHostName = psHostName;
    }

    public String getHostName()
    {
        return msHostName;
    }

    public void setListenPort(int piPort)
    {
        miListenPort = piPort;
    }

    public int getListenPort()
    {
        return miListenPort;
    }

    public void setUsername(String psUsername)
    {
        msUsername = psUsername;
    }

    public String getUsername()
    {
        return msUsername;
    }

    public void setPassword(String psPassword)
    {
        msPassword = psPassword;
    }

    public String getPassword()
    {
        return msPassword;
    }

    public void setWebLogicHome(String psWeblogicHome)
    {
        msWebLogicHome = psWeblogicHome;
    }

    public String getWebLogicHome()
    {
        return msWebLogicHome;
    }
}
