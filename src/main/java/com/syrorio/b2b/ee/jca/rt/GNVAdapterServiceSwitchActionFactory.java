/*
 * Makes switch actions under the type name adapterserviceswitchaction: createAction with only the
 * component builds a new, empty switch, while the form with an element reads the cases and default
 * actions back from it. Both pass the factory's type name as the action type.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Installable factory of the adapter service switch action, new or read back from its element.
 */
public class GNVAdapterServiceSwitchActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
	public static final String ACTION_ADAPTER_SERVICE_SWITCH_NAME = "adapterserviceswitchaction";

	public GNVAdapterServiceSwitchActionFactory()
	{
		super();
		setActionTypeName(ACTION_ADAPTER_SERVICE_SWITCH_NAME);
	}

	public IGNVGemAction createAction(GNVActionComponent actionComp)
	{
		return new GNVAdapterServiceSwitchAction(getActionTypeName(), actionComp);
	}

	public IGNVGemAction createAction(GNVActionComponent actionComp, Element e)
	{
		return new GNVAdapterServiceSwitchAction(getActionTypeName(), actionComp, e);
	}
}
