package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.xs.IGXSServiceRunner;

/**
 * Provides the service name, service type and class loader of a SAP service
 * at runtime.
 */
class GXSSAPServiceRunner implements IGXSServiceRunner {

	/**
	 * The service name.
	 */
	private String mFullServiceName = null;

	/**
	 * The current classloader.
	 */
	private ClassLoader mClassLoader = null;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The full service name.
	 * @param loader
	 *            The service class loader.
	 */
	GXSSAPServiceRunner(String name, ClassLoader loader) {
		mFullServiceName = name;
		mClassLoader = loader;
	}

	/**
	 * Access to service runner information.
	 * 
	 * @param key
	 *            The property key, compared by value.
	 * @return The value associated with the service key.
	 * 
	 */
	public String getServiceProperty(String key) {
		// Keys are compared by value, so any string equal to "servicename" matches,
		// whether a literal or built at runtime.
		if ("servicename".equals(key)) {
			return mFullServiceName;
		} else if ("xcs_servicetype".equals(key)) {
			// Every SAP service reports the fixed type "NORMAL" whatever its name.
			return "NORMAL";
		} else
			return null;
	}

	/**
	 * Retrieve the service ClassLoader.
	 * 
	 * @return ClassLoader
	 */
	public ClassLoader getClassLoader() {
		return mClassLoader;
	}

}
