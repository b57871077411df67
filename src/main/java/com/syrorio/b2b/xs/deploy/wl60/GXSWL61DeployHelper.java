package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.util.Arrays;
import java.util.Iterator;

import weblogic.deploy;
import weblogic.management.configuration.ApplicationMBean;

/**
 * The GXSWL61DeployHelper provides support to deploy, undeploy and 
 * install applications under WebLogic 6.1.  
 * 
 */
public class GXSWL61DeployHelper
	extends GXSWLBaseDeployHelper 
{
	/**
	 * Blank Constructor
	 */
	public GXSWL61DeployHelper() {
		super();
	}

	/**
	 * Constructor
	 */
	public GXSWL61DeployHelper(String asHostName) 
		throws GXSException
	{
		super(asHostName);
	}

	/**
	 * Installs a Web application to a server instance
	 * 
	 * @param asSource absolute path to the Web Application
	 * @param asAppName name of application
	 * @param asTargets list of targets to deploy to
	 * @throws GXSException 
	 */
	public void install(String asSource, String asAppName, String[] asTargets)
		throws GXSException
	{
		deploy(asSource, asAppName, asTargets);
	}

	/**
	 * Deploys a Web application to a server instance
	 * @param asSource absolute path to the Web Application
	 * @param asAppName name of application
	 * @param asTargets list of targets to deploy to
	 * @throws GXSException 
	 */
	public void deploy(String asSource, String asAppName, String[] asTargets)
		throws GXSException
	{
		ApplicationMBean lApplication = null;
		String lsWLCmd = null;
		// Called for its check only: it throws if no connection has been initialised, before any
		// deployer work starts.
		getActiveDomain();
		StringBuffer lsTargets = new StringBuffer();

		// Determine if this is a deploy or an update.
		try {
			lApplication = (ApplicationMBean)findMBean(asAppName, "Application");
			// A lookup failure of any kind is treated as "not yet present", so the command falls
			// back to a plain deploy instead of aborting.
			lsWLCmd = (lApplication != null)? "update" : "deploy";
		} catch (Exception e) {
			lApplication = null;
			lsWLCmd = "deploy";
		}

		// Now, call the weblogic deployer to install the application.
		String[] lArgs = new String[9];
		// The argument order here is positional for the WebLogic deployer: connection options
		// first, then command, password, application name and source path.
		int i = 0;
		lArgs[i++] = "-port";
		lArgs[i++] = Integer.toString(getListenPort());
		lArgs[i++] = "-host";
		lArgs[i++] = getHostName();
		lArgs[i++] = lsWLCmd;
		lArgs[i++] = getPassword();
		lArgs[i++] = asAppName;
		lArgs[i++] = asSource;
		// Nine slots are filled exactly; "-noexit" keeps the deployer from ending the JVM when it
		// finishes.
		lArgs[i] = "-noexit";
		deploy(lArgs, asAppName);

		// Now, add the targets to the loaded application.
		lApplication = (ApplicationMBean)findMBean(asAppName, "Application");
		// The application is looked up again because the deployer has just created or updated it;
		// a missing bean here means the deployment did not register.
		if (lApplication != null) {
			setTargets(lApplication, asTargets);
			// Targets are persisted to the domain configuration right after being set, so they
			// survive a server restart.
			saveDomain();

			// Target list...
			Iterator lIterator = Arrays.asList(asTargets).iterator();
			while(lIterator.hasNext()) {
				// Joins target names with commas, e.g. {"s1","s2"} gives "s1,s2"; an empty array
				// gives "".
				if (lsTargets.length() >= 1) {
					lsTargets.append(",");
				}
				lsTargets.append((String)lIterator.next());
			}

			// Message...
			System.out.println(
				new GXSMessage("xs004821", new Object[] { lsTargets.toString(), asAppName }).getText()
			);
		} else {
			throw new GXSException("xs004804", new Object[] { asAppName });
		}
	}

	/**
	 * Run the WL deployment with the given argument array
	 * @param aArgs deployment arguments
	 */
	private void deploy(String[] aArgs, String asAppName)
		throws GXSException
	{
		try {
			// Any failure from the WebLogic deployer is wrapped with its message so callers see a
			// single exception type.
			deploy lWLdeploy = new deploy(aArgs);
			lWLdeploy.run();
		} catch (Exception e) {
			throw new GXSException("xs004820", new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * Prints out the deploy arguments
	 * @param aArgs the arguments to print
	 */
	private void printArgs(String[] aArgs) {
		System.out.println("Executing deployment with the following args: ");
		for(Iterator it = Arrays.asList(aArgs).iterator(); it.hasNext(); ) {
			System.out.println("\t" + (String)it.next());
		}
	}
}
