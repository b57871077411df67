package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchAction;

/**
 * The designer's side of an inbound adapter: the page its service's switch is set up with.
 */
public interface IGVServiceAdapterInterface extends IGVAdapterInterface
{
	/**
	 * The page is added straight into the dialog, so it must also be a java.awt.Component.
	 */
	IGVAdapterServiceWizardPanel getSwitchInteractionPanel(GVAdapterServiceComponentWindow aFrame, GNVAdapterServiceSwitchAction aSwitchAction,
		IGVAdapterDialog aDialog) throws GVException;
}
