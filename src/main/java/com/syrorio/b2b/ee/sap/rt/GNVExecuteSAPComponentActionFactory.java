package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Action factory that creates the action executing another SAP component.
 * <p>
 */
public class GNVExecuteSAPComponentActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {

	/**
	 * Action type name this factory registers; every action it creates is named with it.
	 */
	public static final String ACTION_SAPEXECUTE_NAME	= "executesapaction";


	/**
	 * GNVExecuteSAPComponent Factory constructor
	 */
	public GNVExecuteSAPComponentActionFactory() {
		setActionTypeName(ACTION_SAPEXECUTE_NAME);
	} // end public GNVExecuteSAPComponentActionFactory()

  
	/**
	 * Returns a new execute SAP component action.
	 */
	public IGNVGemAction createAction(GNVActionComponent newComponent) {
		// Creates an action with no saved settings, for a newly added action.
		IGNVGemAction newAction = new GNVExecuteSAPComponentAction(getActionTypeName(), newComponent);
		return newAction;
	}  // end public IGNVGemAction createAction(GNVActionComponent component)

 	// Overridden GNVActionFactory methods
  
	/**
 	* Returns a new execute SAP component action read from the given element.
 	*/
	public IGNVGemAction createAction(GNVActionComponent newComponent, Element newActionElem) {
		// Rebuilds a saved action from its DOM element.
		return new GNVExecuteSAPComponentAction(getActionTypeName(), newComponent, newActionElem);
	}  // end public IGNVGemAction createAction(GNVActionComponent component, Element actionElem) 

} // end public class GNVExecuteSAPComponentActionFactory extends GNVBaseActionFactory
