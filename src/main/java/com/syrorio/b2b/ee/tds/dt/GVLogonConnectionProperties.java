package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVConnectionProperties;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * The page of a 3270 logon (pooled) connection: the pool's values (size, waits, keep-alive, release,
 * resources) edited as the connection type's variables.
 */
public class GVLogonConnectionProperties extends GVConnectionProperties
{
	/**
	 * Adds no fields or steps of its own; all behaviour comes from GVConnectionProperties, and the
	 * arguments pass through unchanged.
	 */
	public GVLogonConnectionProperties(GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws GVException
	{
		super(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}
}
