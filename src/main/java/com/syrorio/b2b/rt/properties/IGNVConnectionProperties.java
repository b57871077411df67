package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Interface that describes the General connection properties.
 */
public interface IGNVConnectionProperties {

	public GNVConnectionComponent getConnection();

	public void setConnection(GNVConnectionComponent aRandomIP);
	
	/**
	 * Reports its outcome only as a boolean; no checked exception is declared.
	 */
	public boolean saveToXMLFile();
}
