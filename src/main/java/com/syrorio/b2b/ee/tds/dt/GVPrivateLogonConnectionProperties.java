/*
 * Builds the base private connection page from the component, frame, info panel and new-session
 * flag, and adds no behavior of its own.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

/**
 * The page of the 3270 logon (pooled) connection a component uses, shown read-only.
 */
public class GVPrivateLogonConnectionProperties extends GVPrivateConnectionProperties
{
	/**
	 * Passes all four arguments straight through; a GVException from the base constructor
	 * propagates unchanged.
	 */
	public GVPrivateLogonConnectionProperties(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws GVException
	{
		super(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}
}
