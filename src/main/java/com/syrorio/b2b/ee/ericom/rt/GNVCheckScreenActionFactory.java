/*
 * Factory whose constructor sets the action type name "ericomcheckscreenaction"; it builds
 * GNVCheckScreenAction objects for a component, either with default settings or with settings read
 * from a DOM element.
 */
package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVCheckScreenActionFactory extends GNVBaseActionFactory
		implements IGNVInstallableActionFactory
{
    public static final String ACTION_CHECK_SCREEN_NAME = "ericomcheckscreenaction";

	public GNVCheckScreenActionFactory()
	{
		setActionTypeName(ACTION_CHECK_SCREEN_NAME);
	}

	/**
	 * comp must be a GNVEricomComponent, because the action casts it.
	 */
	public IGNVGemAction createAction(GNVActionComponent comp) 
	{
		return new GNVCheckScreenAction(getActionTypeName(), comp);
	}

	public IGNVGemAction createAction(GNVActionComponent comp, Element elem)
	{
		return new GNVCheckScreenAction(getActionTypeName(), comp, elem);
	}
}
