package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 * The response document model of an adapter action (the MAPMODEL of its RESPONSE).
 */
public class GVBaseResponseMapPanel extends GVBaseRequestMapPanel
{
	public static final String GV_ADAPTER_RESPONSE_MAP_PANEL = "adapterresponsemappanel";

	public GVBaseResponseMapPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction)
	{
		// false selects the MAPMODEL of the action's RESPONSE element.
		super(aFrame, aAction, false);
	}

	public String getPanelType()
	{
		return GV_ADAPTER_RESPONSE_MAP_PANEL;
	}
}
