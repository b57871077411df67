package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/***
* This class is used to create GNVLocalTransactionAction objects at runtime.
*
**/
public class GNVLocalTransactionActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
	/**
	 * The type name under which this factory registers; it must match the type name stored for the
	 * action.
	 */
	public static final String ACTION_LOCAL_TRANS_NAME   = "localtransaction";
	/***
	* Creates a new action factory.
	**/
	public GNVLocalTransactionActionFactory()
	{
		setActionTypeName(ACTION_LOCAL_TRANS_NAME);
	}
	
	/***
	* Creates a new GNVLocalTransactionAction.
	* @param component the component which hosts the action.
	* @return returns a GNVLocalTransactionAction.
	**/

	public IGNVGemAction createAction(GNVActionComponent component)
	{
		// Creates an action with an empty transaction type, so apply does nothing until a type is
		// set.
		return new GNVLocalTransactionAction(getActionTypeName(), component);

	}

	/***
	* Creates a new GNVLocalTransactionAction corresponding to the given DOM action.
	* @param actionElement a DOM action.
	* @return returns a GNVLocalTransactionAction.
	**/
	public IGNVGemAction createAction(GNVActionComponent component, Element actionElement)
	{
		// Reads the transaction type from the LOCALTRANSACTION subelement.
		return new GNVLocalTransactionAction(getActionTypeName(), component, actionElement);
	}
}
