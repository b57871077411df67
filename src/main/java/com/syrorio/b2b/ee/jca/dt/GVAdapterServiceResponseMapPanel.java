package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 * The response (event reply) model of a case of an adapter service's switch.
 */
public class GVAdapterServiceResponseMapPanel extends GVBaseRequestMapPanel
{
	public static final String GV_ADAPTER_SERVICE_RESPONSE_MAP_PANEL = "adapterserviceresponsemappanel";

	public GVAdapterServiceResponseMapPanel(GVAdapterServiceComponentWindow aFrame, IGNVAdapterActionObject aAction)
	{
		// false makes the panel show and edit the MAPMODEL of the case's RESPONSE element.
		super(aFrame, aAction, false);
	}

	public String getPanelType()
	{
		return GV_ADAPTER_SERVICE_RESPONSE_MAP_PANEL;
	}
}
