package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Interface for the framework factory implemented for a specific framework.
 */
public interface IGXSFrameworkFactory extends IGNVFrameworkFactory
{
	/**
	 * Get the initial context for this runtime environment.
	 *
	 * @return   An instance of an InitialContext for this environment.
	 * @exception NamingException
	 *            An exception has occurred while trying to get the InitialContext.
	 */
	public InitialContext getInitialContext() throws NamingException;

	/**
	 * Get the JNDI prefix to be added to objects being looked up.
	 */
	public String getJNDIPrefix();

	/**
	 * Get whether the adapter is running in an environment that supports delegating to an EJB.  If
	 * so, an EJB service can be launched.
	 */
	public boolean isEJBSupported();

	/**
	 * GXSServiceFactory calls this with a service context and "CLASS_LOADER_VULTURING", then casts
	 * the result to GNVXObjectStoreDriverVulturing. For that child type, implementations must
	 * return that class, or service creation fails.
	 */
	public IGNVXObjectStoreDriver createObjectStoreDriver(String contextName, String childType) throws GNVException;

	public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner tmpRunner, String projectName) throws GNVException;

	public IGNVXObjectStoreDriver createObjectStoreDriver(String projectName) throws GNVException;

        public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner aServiceRunner) throws GNVException;



}
