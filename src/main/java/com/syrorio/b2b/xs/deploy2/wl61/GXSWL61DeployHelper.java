package com.syrorio.b2b.xs.deploy2.wl61;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.wl.GXSWLBaseDeployHelper;

import java.util.Arrays;
import java.util.Iterator;

import weblogic.deploy;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.utils.compiler.Tool;

/**
 * Extends GXSWLBaseDeployHelper to perform J2EE deployment operations.
 */
public class GXSWL61DeployHelper extends GXSWLBaseDeployHelper {

    /**
     * Constructs a deploy helper with connection details supplied by the caller.
     */
    public GXSWL61DeployHelper() { super(); }

    /**
     * Constructs a deploy helper with connection details from a properties file.
     * @param       propFileName            The name of the properties file from
     *                                      which to get WebLogic connection parameters.
     *                                      For all the properties of interest, see weblogic.Admin.
     * @throws      GXSException    If specified properties file is not properly formed.
     */
    public GXSWL61DeployHelper(String propFileName) throws GXSException
    {
        super(propFileName);
    }

    /**
     * Installs (ie. creates) an application.
     * Same as deploy.
     * @param   archive1            The location of the archive that contains the
     *                              app to install.
     * @param   appName             The name of the application to install.
     * @param   applies             The servers and clusters on which to install
     *                              the application.
     * @throws  GXSException        If install fails.
     */
    public void install(String archive1, String appName, String [] applies)
        throws GXSException
    {
        deploy(archive1, appName, applies);
    }

    /**
     * Deploys (ie. creates or updates and application.)
     * @param   archive1            The location of the archive to deploy.
     * @param   appName             The name of the application to deploy.
     * @param   applies             The servers and clusters on which to deploy
     *                              the application.
     * @throws  GXSException        If deployment fails.
     */
    public void deploy(String archive1, String appName, String [] applies)
        throws GXSException
    {
        String []           arguments   = null;
        String              func        = null;
        int                 idx         = 0;
        StringBuffer        servers     = new StringBuffer();
        ApplicationMBean    app         = null;

        // Resolves the active domain before the lookup below; its return value is not used here.
        getActiveDomain();

        //
        // Call the WebLogic deploy application
        //

        // Determine if we're deploying or updating
        try
        {
            // An existing Application MBean means the application is updated in place; otherwise
            // it is deployed fresh.
            app = (ApplicationMBean)findMBean(appName, "Application");

            if (app != null)
                func = "update";
            else
                func = "deploy";
        }
        catch (Exception ex)
        {
            // A failed lookup is treated as "application not present", so the call falls back to a
            // fresh deploy.
            app = null;
            func = "deploy";
        }

        // Call deploy app command
        arguments = new String[9];
        idx = 0;

        arguments[idx++] = "-port";
        arguments[idx++] = Integer.toString(getListenPort());
        arguments[idx++] = "-host";
        arguments[idx++] = getHostName();
        arguments[idx++] = func;

        arguments[idx++] = getPassword();
        arguments[idx++] = appName;

        arguments[idx++] = archive1;

        // Passed so the deploy tool returns instead of ending the calling JVM.
        arguments[idx] = "-noexit";

        deploy(arguments, appName);

        // Deployment succeeded, now deploy to targets
        app = (ApplicationMBean)findMBean(appName, "Application");

        if (app != null)
        {
            // Targets are set only after the tool has created the application, then saved to the
            // domain so they are kept.
            setTargets(app, applies);

            // Save changes to the domain
            saveDomain();

            Iterator    itr = Arrays.asList(applies).iterator();

            while (itr.hasNext())
            {
                // Puts a comma before every name except the first, for example {"s1","c1"} becomes
                // "s1,c1".
                if (servers.length() >= 1)
                    servers.append(",");

                servers.append((String)itr.next());
            }   // while

            System.out.println(new GXSMessage("xs004821", new Object [] { servers.toString(), appName }).getText());
        }
        else
            throw new GXSException("xs004804", new Object[] { appName });
    }

    private void deploy(String [] arguments, String appName)
        throws GXSException
    {

        try
        {
            ((Tool)new deploy(arguments)).run();
        }
        catch (Exception ex)
        {
            // Every failure from the tool, checked or not, is reported as one GXSException that
            // carries the cause's message.
            throw new GXSException("xs004820", new Object [] { ex.getMessage() }, ex);
        }
    }

    private void printArgs(String [] args)
    {
        Iterator        itr = Arrays.asList(args).iterator();

        System.out.println("Executing deployment with the following args: ");

        while (itr.hasNext())
        {
            System.out.println("\t"+(String)itr.next());
        }
    }
}
