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
	 *            The property key, compared by reference.
	 * @return The value associated with the service key.
	 * 
	 */
	public String getServiceProperty(String key) {
		// Keys are compared with ==, so only an interned string equal to "servicename", such as a
		// literal, matches; an equal string built at runtime falls through to null.
		if (key == "servicename") {
			return mFullServiceName;
		} else if (key == "xcs_servicetype") {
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
