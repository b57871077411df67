/*
 * Deploys and undeploys archives on a WebLogic 7.0 server and reads an application's targets,
 * using the MBean home obtained through the inherited getMBeanHome. Both deploy and undeploy first
 * obtain the deployer runtime MBean, start a deployment task, and then block in monitorTask until
 * that task stops running. A task error is turned into a GXSException that carries the task's
 * printed log.
 */
package com.syrorio.b2b.xs.deploy.wl70;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy.wl60.GXSWL60DeployHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import weblogic.management.ManagementException;
import weblogic.management.WebLogicMBean;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.DeploymentMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.deploy.DeployerRuntime;
import weblogic.management.deploy.DeploymentData;
import weblogic.management.runtime.DeployerRuntimeMBean;
import weblogic.management.runtime.DeploymentTaskRuntimeMBean;
import weblogic.management.runtime.TaskRuntimeMBean;

/**
 * Utility to manage deployment to BEA WebLogic 7.0
 */
public class GXSWL70DeployHelper extends GXSWL60DeployHelper
{
	public GXSWL70DeployHelper()
	{
		super();
	}

    /**
     * Constructor initializes MBean support.
	 * @param asHostName The admin host (IP address or resolvable hostname) 
     */
	public GXSWL70DeployHelper(String asHostName) throws GXSException 
	{
		super(asHostName);
	}

    /**
     * @param asSource The fully qualified local filesystem path of the 
     *     archive file containing the application.
     */
	public void deploy(String asSource, String asAppName, String[] asTargets)
	throws GXSException
	{
        DeployerRuntimeMBean lDeployer = null;
        try
        {		
			lDeployer = DeployerRuntime.getDeployerRuntime(getMBeanHome());
			if (lDeployer == null)
			{
				// This exception is thrown inside the try, so the catch below wraps it as
				// xs008602, the same code used when the runtime lookup itself fails.
				throw( new NullPointerException(new GXSMessage("xs008601").getText()) );
			}
        }
        catch (Throwable th)
        {
        	throw( new GXSException("xs008602", th) );
        }
        // Set the deployment data
        DeploymentData lDepData = new DeploymentData();
		// An empty target array adds no targets; each name is added with a null second argument.
		for (int i=0; i<asTargets.length; i++)
		{
			lDepData.addTarget(asTargets[i], null);
		}        
        // Invoke deployment to start application.
        DeploymentTaskRuntimeMBean lTask = null;
        try
		{
        	Hashtable lProps = null;
        	String lsType = null;
        	// The test is case-insensitive, so "App.WAR" counts as a web module. A name ending in
        	// neither ".war" nor ".ear" passes a null type and null properties to findMBean.
        	if( asSource.toLowerCase().endsWith(".war") )
        	{
        		lsType = "WebAppComponent";
        		lProps = new Hashtable();
        		lProps.put("Application", asAppName);
        	}
        	else if( asSource.toLowerCase().endsWith(".ear") )
        	{
        		lsType = "Application";
        	}
        	// findMBean's return value is discarded. Any GXSException it throws escapes unchanged,
        	// because only ManagementException is caught below.
        	findMBean(asAppName, lsType, lProps);
        	// The source is treated as an archive file.
			lTask = lDeployer.activate(asSource, asAppName, "stage", lDepData, null);
			// Blocks until the activation task finishes. A task failure surfaces as xs008603 from
			// monitorTask rather than as xs008604.
			monitorTask(lTask);
        }
        catch (ManagementException lMgmtEx)
        {
			throw( new GXSException("xs008604", 
				new Object[] {"deploy", asAppName}, lMgmtEx) );
        }		
	}
	
	
	public void undeploy(String asAppName)
	throws GXSException
	{
        DeployerRuntimeMBean lDeployer = null;
        try
        {		
			lDeployer = DeployerRuntime.getDeployerRuntime(getMBeanHome());
			if (lDeployer == null)
			{
				throw( new NullPointerException(new GXSMessage("xs008601").getText()) );
			}
        }
        catch (Throwable th)
        {
        	throw( new GXSException("xs008602", th) );
        }        
        // Invoke removal to un-deploy application.
        DeploymentTaskRuntimeMBean lTask = null;
        try
		{
			// Removes the application by name, with null for both of the other arguments.
			lTask = lDeployer.remove(asAppName, null, null);
			monitorTask(lTask);			
        }
        catch (ManagementException lMgmtEx)
        {
			throw( new GXSException("xs008604", 
				new Object[] {"remove", asAppName}, lMgmtEx) );
        }
	}
	
	
	/**
	 * Method provides synchronous monitoring of an open task.
	 */
	protected void monitorTask(DeploymentTaskRuntimeMBean aTask)
	throws GXSException
	{
		// Sleep until task is complete.
		while(aTask.isRunning()) 
		{
			try
			{ 
				// Polls once per second. An interrupt is swallowed, so the loop keeps waiting
				// until the task reports that it is no longer running.
				Thread.sleep(1000); 
			} 
			catch (InterruptedException ignore) 
			{
			}
		}
		Exception lError = aTask.getError();
		if (lError != null)
		{				
	        StringWriter lLogWriter = new StringWriter();
	        PrintWriter lWriter = new PrintWriter(lLogWriter);
			// The task log is printed into an in-memory buffer so that its text can be embedded in
			// the exception message.
			aTask.printLog(lWriter);
	        String lsLog = lLogWriter.toString();		
	        lWriter.close();
	        
			throw( new GXSException("xs008603", new Object[]{lsLog}, lError) );
		}
	}	

	
	/**
	 * Return the targets defined for a given application.
	 */
	public String[] getTargets(String asAppName)
	throws GXSException
	{
		String[] lsTargets = null;
        DeploymentTaskRuntimeMBean lTask = null;
        try
		{
			// Targets come only from the first component. An application with no components raises
			// an index error, which the catch below wraps as xs008605, as it does for a failed
			// cast.
			ApplicationMBean lAppMBean = (ApplicationMBean) findMBean(asAppName, "Application");
			// The targets are read from the first component of the application.
			ComponentMBean lFirstComp = lAppMBean.getComponents()[0];
			TargetMBean[] lTargets = ((DeploymentMBean) lFirstComp).getTargets();
			if (lTargets != null)
			{
				lsTargets = new String[lTargets.length];
				for (int i=0; i<lTargets.length; i++)
				{
					lsTargets[i] = ((WebLogicMBean) lTargets[i]).getName();
				}
			}			
			else
			{
				// When the component has no targets, an empty array is returned, so a successful
				// call never returns null.
				lsTargets = new String[0];
			}
        }
		catch (Throwable th)
        {
			throw( new GXSException("xs008605", new Object[] {asAppName}, th) );
        }	
        return lsTargets;
	}	

}
