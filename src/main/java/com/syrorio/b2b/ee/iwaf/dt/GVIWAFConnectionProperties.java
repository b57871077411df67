package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVConnectionProperties;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * The page of an iWay adapter's connection: the variables its adapter names for the type.
 */
public class GVIWAFConnectionProperties extends GVConnectionProperties
{
	public GVIWAFConnectionProperties(GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws GVException
	{
		// This class adds no fields or steps. The page is built entirely by
		// GVConnectionProperties.
		super(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}
}
