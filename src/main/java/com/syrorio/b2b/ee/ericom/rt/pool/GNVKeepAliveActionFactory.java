/*
 * Creates keep-alive actions, either empty or read from a DOM element, under the type name
 * "terminalkeepaliveaction". The logon factories register that name, and GNVLogAction matches it
 * to pick the keep-alive description.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/** 
 * GNVKeepAliveActionFactory is a class that creates the keepalive actions of the 
 * Ericom screen scraping tool.
 */
public class GNVKeepAliveActionFactory extends GNVBaseActionFactory  implements IGNVInstallableActionFactory	{
	
	public GNVKeepAliveActionFactory()	{
		setActionTypeName("terminalkeepaliveaction");
	}

	public IGNVGemAction createAction(GNVActionComponent comp) {
		return new GNVKeepAliveAction(getActionTypeName(), comp);
	}

	/**
	 * Parses the XKEEPALIVEACTIONS child of elt into the action's step list.
	 */
	public IGNVGemAction createAction(GNVActionComponent comp, Element elt) {
		return new GNVKeepAliveAction(getActionTypeName(), comp, elt);
	}
}
