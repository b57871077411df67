package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVException;

/**
 * Base of the iWay service (inbound) adapters: their events are received by a GNVIWAFListener
 * and handled by an adapter service component.
 */
public abstract class GNVIWAFBaseServiceAdapterInterface extends GNVIWAFBaseAdapterInterface
	implements IGNVServiceAdapterInterface
{
	protected GNVIWAFBaseServiceAdapterInterface(String runtimeName) throws GNVException
	{
		super(runtimeName);
	}

	/**
	 * The listener is only named by class here; GNVIWAFListener asks the adapter's connection for
	 * events and sends the component's reply back.
	 */
	public String getListenerClassName()
	{
		return GNVIWAFListener.class.getName();
	}

	/**
	 * Always true for every iWay service adapter built on this base.
	 */
	public boolean isRestartable()
	{
		return true;
	}

	/**
	 * The expression a new case of the switch starts with: it takes every event.
	 */
	public String getDefaultCaseExpr()
	{
		return "true";
	}

	/**
	 * Whether a node of the adapter's metadata of that type can be a case: it is one of its events.
	 */
	public boolean isExecutable(String type)
	{
		return isComponentEvent(type);
	}

	public abstract String getActionDescription(String expr);

	/**
	 * Decides whether a received request record selects the given adapter action as its case.
	 */
	public abstract boolean isRequestMatch(IGNVAdapterActionObject adapterAction, IGNVRecord request) throws GNVException;
}
