/*
 * Properties page for an iWay adapter component's private connection, built entirely by the
 * general private-connection page from the component, frame, info panel and new-session flag.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

/**
 * The page of an iWay adapter component's own (private) connection.
 */
public class GVIWAFPrivateConnectionProperties extends GVPrivateConnectionProperties
{
	public GVIWAFPrivateConnectionProperties(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws GVException
	{
		super(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}
}
