/*
 * Builds GNVObjectFunctionAction instances for the "objectfunctionaction" type, either empty for a
 * parent component or populated from a configuration element. Both paths pass the factory's action
 * type name, which the html object factory uses to register this action.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVObjectFunctionActionFactory extends GNVBaseActionFactory
 implements IGNVInstallableActionFactory
{
	public static final String ACTION_OBJECTFUNCTION_NAME = "objectfunctionaction";
	public GNVObjectFunctionActionFactory()
	{
		super();
		setActionTypeName(
   ACTION_OBJECTFUNCTION_NAME);
	}

	/**
	 * create an action
	 */
	public IGNVGemAction createAction(GNVActionComponent parent)
	{
	  return new GNVObjectFunctionAction(getActionTypeName(), parent);
	}

	public IGNVGemAction createAction(
		GNVActionComponent parent,
		Element pNode)
	{
		return new GNVObjectFunctionAction(getActionTypeName(), parent,pNode);
	}
}
