/*
 * Supplies this runtime's framework settings. It builds a class-loader object store driver that is
 * bound to the calling service runner, and it reports empty JNDI prefixes. Connectors are reported
 * as supported and EJBs as unsupported. Asking for a transaction manager always fails.
 */
package com.syrorio.b2b.xs.tomcat;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.xs.GXSFrameworkFactory;
import com.syrorio.b2b.xs.IGXSServiceRunner;

public class GXSTCFrameworkFactory extends GXSFrameworkFactory {

	/**
	 * Constructor.
	 */
	public GXSTCFrameworkFactory() {
		super();
	}

	public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner serviceRunner) throws GNVException {
		// The driver is chosen by the "CLASS_LOADER_1_2PLUS" key and given the context of the
		// service named by the runner's "servicename" property. The cast requires the factory to
		// return that driver class for this key.
		GNVXObjectStoreClassLoaderDriver objectStoreDriver = (GNVXObjectStoreClassLoaderDriver) GNVXObjectStoreFactory.createDriver("CLASS_LOADER_1_2PLUS", getServiceContext(serviceRunner.getServiceProperty("servicename")));
		// Stored objects are then resolved through the runner's own class loader.
		objectStoreDriver.setClassLoader(serviceRunner.getClassLoader());
		return objectStoreDriver;
	}

	public String getJNDIPrefix() {
		return "";
	}
	
	public boolean isConnectorSupported() {
		return true;
	}
	
	public String getConnectorJNDIPrefix() {
		return "";
	}
	
	public IGNVTransactionManager getTransactionManager() throws GNVException {
		// Callers must catch GNVException, because no manager is ever returned.
		throw new GNVException("rt010701"); //No transaction manager is available
	}
	
	public boolean isEJBSupported() {
		return false;
	}

}
