package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;

/**
 * The page of an iWay service's event (request) or event reply (response) schema: the schema
 * page of the service's adapter, whose element names (event, eventreply) it reads the metadata by.
 */
public abstract class GVIWAFBaseServiceSchemaWizPanel extends GVIWAFBaseSchemaWizPanel
{
	public GVIWAFBaseServiceSchemaWizPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAdapterAction, IGVAdapterDialog aDialog,
		boolean abRequest) throws GVException
	{
		// All setup is done by the base schema page. abRequest true shows the event (request)
		// schema, and false shows the event reply (response) schema.
		super(aFrame, aAdapterAction, aDialog, abRequest);
	}
}
