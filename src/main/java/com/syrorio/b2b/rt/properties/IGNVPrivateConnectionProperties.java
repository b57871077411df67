package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Interface that describes the Private connection properties.
 */
public interface IGNVPrivateConnectionProperties {

	public GNVConnectionComponent getConnectionInfo();

	/**
	 * Shares GNVConnectionComponent with IGNVConnectionProperties, so one component instance fits
	 * either setter.
	 */
	public void setConnectionInfo(GNVConnectionComponent aConnectionComponent);
}
