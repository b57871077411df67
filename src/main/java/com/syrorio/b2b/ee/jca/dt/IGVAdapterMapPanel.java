package com.syrorio.b2b.ee.jca.dt;

/**
 * A panel of an adapter action's mapping, shown in the component window while the action is
 * the current one; the type names its title (IGVAdapterInterface.getPanelDisplayName).
 */
public interface IGVAdapterMapPanel
{
	/**
	 * A key such as adapterrequestmappanel, passed to getPanelDisplayName for the title.
	 */
	String getPanelType();
}
