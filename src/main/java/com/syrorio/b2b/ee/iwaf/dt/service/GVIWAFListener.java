package com.syrorio.b2b.ee.iwaf.dt.service;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFListener;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterListener;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;

/**
 * The listener of an iWay service's events set up for the service open in a window: the
 * runtime's listener, handing the events to the window's component.
 */
public class GVIWAFListener extends GNVIWAFListener implements IGVAdapterListener
{
	public GVIWAFListener(GVAdapterServiceComponentWindow aWindow, GNVAdapterServiceComponent aComponent)
	{
		setAdapterServiceComponent(aComponent);
		// The connection is taken from the component, so the component's adapter connection info
		// must be in place before this constructor runs.
		setConnectionComponent(aComponent.getAdapterConnectionInfo());
	}
}
