package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSFrameworkFactory;
import com.syrorio.b2b.xs.IGXSServiceRunner;

/**
 * This is an extension of GXSFrameworkFactory for Weblogic.
 */
public class GXSWLFrameworkFactory extends GXSFrameworkFactory
{
	/**
	 * The WL prefix for connector access.
	 * External connector resources appear as 'eis/My Foo Adapter'.
	 */
	public static final String WL_ADAPTER_JNDI_PREFIX = "eis/";
	/**
	 * Create the object store driver using a ClassLoader driver specific to
	 * J2EE 1.2 and later.
	 * @return The ObjectStore driver.
	 * @param runner The runner requesting the driver.
	 */
	public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner runner)
		throws GNVException
	{
		// we can skip the cast, but, to verify type safety, do it anyway.
		GNVXObjectStoreClassLoaderDriver objdriver = (GNVXObjectStoreClassLoaderDriver)GNVXObjectStoreFactory.createDriver("CLASS_LOADER_1_2PLUS",getServiceContext(runner.getServiceProperty("servicename")));
		// The driver loads objects through the runner's classloader, so it is set before the
		// driver is handed out.
		objdriver.setClassLoader(runner.getClassLoader());
		return objdriver;
	}
	/**
	 * The JNDI name used to look up the UserTransaction.
	 * @return The JNDI lookup name.
	 */
	public String getUserTransactionJNDILookupName()
	{
		// The standard java-style name is used here, whereas the WebSphere factories return their
		// own name.
		return("javax.transaction.UserTransaction");
	}
	/**
	 * What is the prefix for model jndi resource access in the current J2EE
	 * environment?
	 * WebLogic is OK (it provides literal jndi access)
	 * @return The prefix for JNDI access (or a null).
	 */
	public String getJNDIPrefix()
	{
		// An empty prefix means model JNDI names are looked up exactly as written.
		return("");
	}
	/**
	 * Whether connector support is available in Weblogic.
	 * @return True.
	 */
	public boolean isConnectorSupported()
	{
		return(true);
	}
	/**
	 * Return the prefix for access to connectors from this application
	 * server.
	 * For WebLogic, this is eis/.
	 * @return The prefix, or null if not supported.
	 */
	public String getConnectorJNDIPrefix()
	{
		// Connector names are prefixed with "eis/", so an adapter named "Foo" is found at
		// "eis/Foo".
		return(WL_ADAPTER_JNDI_PREFIX);
	}
	/**
	 * Create the XA transaction manager.
	 * Note, this is created the first time it is requested.
	 * @return The transaction manager, or null if one could not be created.
	 */
	public IGNVTransactionManager getTransactionManager()
		throws GNVException
	{
		GNVMsgDebug.printInfo("GXSWLFrameworkFactory: getTransactionManager: starting...");
		// The manager is created lazily and then reused. The null check has no synchronization, so
		// two threads arriving together could each create one.
		if (mTransactionManager == null)
			mTransactionManager = new GXSWLServerTransactionManager(this,getUserTransactionJNDILookupName());
		return(mTransactionManager);
	}
}
