package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/***
* This class is used to create GNVInteractionAction objects at runtime.
 *
**/
public class GNVInteractionActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
	/**
	 * The type name under which this factory registers; it must match the type name stored for the
	 * action.
	 */
	public static final String ACTION_INTERACTION_NAME   = "interactionaction";
	/***
	* Creates a new action factory.
	**/
	public GNVInteractionActionFactory()
	{
		setActionTypeName(ACTION_INTERACTION_NAME);
	}

	/***
	* Create a new GNVInteractionAction.
	* @param component the component which hosts the action.
	* @return returns a GNVInteractionAction.
	**/
	public IGNVGemAction createAction(GNVActionComponent component)
	{
		// Builds a new interaction with empty before and after lists.
		return new GNVInteractionAction(getActionTypeName(),component);
	}

	/***
	* Create a GNVInteractionAction corresponding to the given DOM action.
	* @param readElement a DOM action.
	* @return returns a GNVInteractionAction.
	**/
	public IGNVGemAction createAction(GNVActionComponent component, Element readElement)
	{
		// Restores the before and after lists from the element; the execute action is always
		// created new.
		return new GNVInteractionAction(getActionTypeName(), component, readElement);
	}
}
