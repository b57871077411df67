package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 * The request (event) model of a case of an adapter service's switch.
 */
public class GVAdapterServiceRequestMapPanel extends GVBaseRequestMapPanel
{
	public static final String GV_ADAPTER_SERVICE_REQUEST_MAP_PANEL = "adapterservicerequestmappanel";

	public GVAdapterServiceRequestMapPanel(GVAdapterServiceComponentWindow aFrame, IGNVAdapterActionObject aAction)
	{
		// true makes the panel show and edit the MAPMODEL of the case's REQUEST element.
		super(aFrame, aAction, true);
	}

	public String getPanelType()
	{
		return GV_ADAPTER_SERVICE_REQUEST_MAP_PANEL;
	}
}
