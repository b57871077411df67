/*
 * Factory for the switch action type sapserviceswitchaction. The service component passes this
 * name to createGemAction when it builds its switch.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVSAPServiceSwitchActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{

	public GNVSAPServiceSwitchActionFactory()
	{
		super();

		setActionTypeName( ACTION_SAP_SERVICE_SWITCH_NAME );
	}

	/**
	 * Builds a fresh switch, with no cases, whose expression is the SAP_FUNCTION_NAME variable.
	 */
	public IGNVGemAction createAction(GNVActionComponent actionComp)
	{
		return new GNVSAPServiceSwitchAction( getActionTypeName(), actionComp, GNVSAPServiceComponent.SAPSERVERFUNCNAME);
	}

	/**
	 * Rebuilds a saved switch from its FUNC_SWITCH content.
	 */
	public IGNVGemAction createAction(GNVActionComponent ac, Element e)
	{
		return new GNVSAPServiceSwitchAction( getActionTypeName(), ac, e);
	}

	public static final String ACTION_SAP_SERVICE_SWITCH_NAME = "sapserviceswitchaction";
}
