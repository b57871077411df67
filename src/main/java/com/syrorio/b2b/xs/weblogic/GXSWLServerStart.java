package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServerStartup;

import java.util.Hashtable;

import weblogic.common.T3ServicesDef;
import weblogic.common.T3StartupDef;

/**
 * This class uses com.syrorio.b2b.xs.GXSServerStartup in order to
 * implement a startup class that runs as part of the Weblogic Server
 * initialization.
 * See the Weblogic documentation for detailed instructions on how to
 * set it up.
 */
public class GXSWLServerStart implements T3StartupDef
{
	/**
	 * A public no-argument constructor lets the server create the startup class by reflection.
	 */
	public GXSWLServerStart()
	{
	}
	/**
	 * Get the class for name, using this class's classloader when there is one.
	 * @param classname The classname to retrieve.
	 * @return The class associated with the name.
	 */
	public Class getClassForName(String classname)
		throws ClassNotFoundException
	{
		Class now = null;
		ClassLoader loader = getClass().getClassLoader();
		// A null loader means the bootstrap loader, so Class.forName is used instead.
		if (loader != null)
			now = loader.loadClass(classname);
		else
			now = Class.forName(classname);
		return(now);
	}
	/**
	 * Called by the application server to initialize the services
	 * available.
	 * @param tsvcs The definition of what services are available.
	 */
	public void setServices(T3ServicesDef tsvcs)
	{
	}
	/**
	 * Perform the server startup.  This should only be
	 * called by the application server, after all RMI objects have been
	 * initialized.
	 * @param name The name.
	 * @param props The initialization properties to use.
	 * @return A description of what happened with the startup.
	 */
	public String startup(String name,Hashtable props)
	{
		GXSServerStartup startup = null;
		// Starting from "" means the return value is always a string, even on failure.
		String msg = "";
		try {
			startup = new GXSServerStartup();
			msg = startup.initXcsServer();
		}
		catch (GXSException xse) {
			// Failures are reported through the returned message and stderr and never thrown, so
			// server startup continues.
			msg = xse.getMessage();
			System.err.println(msg);
		}	
		return(msg);
	}
}
