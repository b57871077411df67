package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;

/**
 * A page of the dialog an adapter action is set up in.
 */
public interface IGVAdapterWizardPanel extends IGVPropertiesPanel
{
	/** The page's title. */
	String getDescription();

	/** Takes the adapter's description (metadata) of the chosen function; false if the page cannot use it. */
	boolean update(IGNVRecord aRecord) throws GVException;
}
