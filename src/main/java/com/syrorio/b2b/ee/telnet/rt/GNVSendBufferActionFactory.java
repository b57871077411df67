package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * SendBufferActionFactory class. Factory for send buffer action.
 */

public class GNVSendBufferActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
	/**
	 * "Send Buffer..." action name.
	 */
	public static final String ACTION_SEND_BUFFER_NAME = "sendbufferaction";

	/**
	 * Standard constructor. Pass the action type name to superclass.
	 */
	public GNVSendBufferActionFactory()
	{
		// Actions made by this factory are keyed by this type name.
		setActionTypeName(ACTION_SEND_BUFFER_NAME);
	}

	/**
	 * Factory function to create an action from nothing.
	 *
	 * @param parentComp The <code>GNVActionComponent</code> instance that this action belongs to.
	 * @return a newly created action.
	 */
	public IGNVGemAction createAction(GNVActionComponent parentComp)
	{
		// Each new action takes the factory's type name and the owning component.
		return new GNVSendBufferAction(getActionTypeName(), parentComp);
	}

	/**
	 * Factory function that creates an action from a DOM element.
	 *
	 * @param parentComp The <code>GNVActionComponent</code> instance that this action belongs to.
	 * @param actionTree DOM element that represents this action.
	 * @return a newly created action.
	 */
	public IGNVGemAction createAction(GNVActionComponent parentComp, Element actionTree)
	{
		return new GNVSendBufferAction(getActionTypeName(), parentComp, actionTree);
	}


}
