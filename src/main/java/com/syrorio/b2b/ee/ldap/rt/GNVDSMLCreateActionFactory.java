/*
 * Builds DSML create actions for the type name sssw_DSMLCreateAction. The constructor stores that
 * name in the base factory, and each createAction overload reads it back to label the new
 * GNVDSMLCreateAction.
 */
package com.syrorio.b2b.ee.ldap.rt;

import com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLCreateAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVDSMLCreateActionFactory
    extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
{
	public static final String ACTION_DSML_CREATE_NAME = "sssw_DSMLCreateAction";

	public GNVDSMLCreateActionFactory()
	{
		super();
		// Both createAction overloads pass getActionTypeName() into the action they build, so each
		// new action carries this name.
		setActionTypeName(ACTION_DSML_CREATE_NAME);
	}

	public IGNVGemAction createAction(GNVActionComponent aComponent)
	{
		IGNVGemAction lAction = new GNVDSMLCreateAction(getActionTypeName(), aComponent);
		return lAction;
	}

	public IGNVGemAction createAction(GNVActionComponent aComponent, Element aActionNode)
	{
		// The DOM element is passed straight to the action's constructor, which receives it along
		// with the name and component.
		IGNVGemAction lAction = new GNVDSMLCreateAction(getActionTypeName(), aComponent, aActionNode);
		return lAction;
	}

}
