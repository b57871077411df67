package com.syrorio.b2b.rt.properties;

import java.util.Properties;

/**
 * Interface that describes the Misc connection properties.
 */
public interface IGNVMiscProperties {

	public Properties getProperties();

	/**
	 * Reports its outcome as a boolean; no checked exception is declared.
	 */
	public boolean setProperties(Properties aRandomProperties);
}
