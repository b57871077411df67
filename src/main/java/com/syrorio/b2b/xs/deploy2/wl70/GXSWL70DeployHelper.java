package com.syrorio.b2b.xs.deploy2.wl70;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.wl61.GXSWL61DeployHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import weblogic.management.ManagementException;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.DeploymentMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.deploy.DeployerRuntime;
import weblogic.management.deploy.DeploymentData;
import weblogic.management.runtime.DeployerRuntimeMBean;
import weblogic.management.runtime.DeploymentTaskRuntimeMBean;

/**
 * Extends GXSWL61DeployHelper to deploy to WebLogic server 7.0.
 */
public class GXSWL70DeployHelper extends GXSWL61DeployHelper {

    /**
     * Constructs a deploy helper with connection details supplied by the caller.
     */
    public GXSWL70DeployHelper() { super(); }

    /**
     * Constructs a deploy helper with connection details from a properties file.
     * @param       propFileName            The name of the properties file from
     *                                      which to get WebLogic connection parameters.
     *                                      For all the properties of interest, see weblogic.Admin.
     * @throws      GXSException    If specified properties file is not properly formed.
     */
    public GXSWL70DeployHelper(String propFileName) throws GXSException
    {
        super(propFileName);
    }

    /**
     * Overrides the command-line deploy with the deployer runtime MBean, which stages the archive
     * and waits for the task to finish.
     */
    public void deploy(String archive, String appName, String [] applies)
        throws GXSException
    {
        DeployerRuntimeMBean    runtime         = null;
        DeploymentData          data            = null;
        DeploymentTaskRuntimeMBean         task            = null;

        // Get the deployer runtime
        try {
            runtime = DeployerRuntime.getDeployerRuntime(getMBeanHome());

            if (runtime == null)
            {
                // A missing runtime is turned into an exception so that both this case and lookup
                // failures are reported as xs008602.
                throw new NullPointerException(new GXSMessage("xs008601").getText());
            }
        }
        catch (Throwable ignore)
        {
            throw new GXSException ("xs008602", ignore);
        }

        // Prepare DeploymentData
        data = new DeploymentData();

        // A null applies array throws here, before anything is sent to the server.
        for (int i=0; i<applies.length; i++)
        {
            data.addTarget(applies[i], null);
        }

        try {
        	String type=null;
    		Hashtable props=null;
        	// The lookup type depends on the extension: a .war is looked up as a web app component
        	// of the application, and an .ear as the application itself. Any other extension
        	// passes a null type.
        	if(archive.toLowerCase().endsWith(".war")){
        		type="WebAppComponent";
        		props=new Hashtable();
        		props.put("Application",appName);
        	}else if(archive.toLowerCase().endsWith(".ear")){
        		type="Application";
        	}
			// The lookup result is discarded; it runs only for its side effects or exceptions.
			findMBean(appName,type,props);

            // "stage" makes the server copy the archive to its targets before the application is
            // activated.
            task = runtime.activate(archive, appName, "stage", data, null);
            monitorTask(task);
        } catch (ManagementException  ignore) {
            throw new GXSException ("xs008604", new Object[] {"deploy", appName}, ignore);
        }
    } // deploy()

    public void undeploy(String appName)
        throws GXSException
    {
        DeployerRuntimeMBean      runtime     = null;
        DeploymentTaskRuntimeMBean         task        = null;

        // Get the deployer runtime
        try {
            runtime = DeployerRuntime.getDeployerRuntime(getMBeanHome());

            if (runtime == null)
            {
                throw new NullPointerException(new GXSMessage("xs008601").getText());
            }
        }
        catch (Throwable ignore)
        {
            throw new GXSException ("xs008602", ignore);
        }

        // Undeploy the application
        try {
            // Null targets and data are passed to the server as they are.
            task = runtime.remove(appName, null, null);

            monitorTask(task);
        }
        catch (ManagementException  ignore) {
            throw new GXSException ("xs008604", new Object [] { "remove", appName }, ignore);
        }
    } // undeploy()

    protected void monitorTask(DeploymentTaskRuntimeMBean task)
        throws GXSException
    {
        Exception           ex          = null;
        StringWriter        message     = null;
        PrintWriter         pw          = null;

        // Polls once per second until the task ends. Interrupts are swallowed, so this loop can
        // never be cut short and does not time out.
        while (task.isRunning())
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ignore)
            {
            }
        }

        // Success is judged only by the task's error once it stops running; the task's log text is
        // attached to the thrown exception.
        ex = task.getError();

        if (ex != null)
        {
            message = new StringWriter();

            pw = new PrintWriter(message);

            task.printLog(pw);

            String log = message.toString();

            pw.close();

            throw new GXSException("xs008603", new Object[] { log }, ex);
        }
    } // monitorTask()

    /**
     * Returns the targets of the first component of the specified application.
     * @param       appName     The name of the application.
     * @return      An array containing the targets of the application's first
     *              component, or an empty array if it has none.
     */
    public String [] getTargets(String appName)
        throws GXSException
    {
        ApplicationMBean    app    = null;
        TargetMBean[]             targets = null;
        String []                   names   = null;

        try
        {
        	app=(ApplicationMBean)findMBean(appName, "Application");
        	
        	// Only the first component is read. An application with no components, or no such
        	// MBean, throws, and that is reported as xs008605.
        	DeploymentMBean  deploy[]=app.getComponents();  
        	
            targets = deploy[0].getTargets();

            if (targets != null) {
                names = new String[targets.length];

                for (int i = 0; i < targets.length; i++) 
                {
                    names[i] = targets[i].getName();
                } // for i    
            }
            else 
            {
                // An empty array, never null, is returned when the component has no targets.
                names = new String[0];
            }            
            
        } 
        catch (Throwable ex)
        {
            throw new GXSException("xs008605", new Object[] { appName }, ex);
        }

        return names;
    }
}
