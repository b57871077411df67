/*
 * Creates logoff actions under the type name "terminallogoffaction", which the logon factories
 * register. Passing that name to the constructor also makes GNVLogAction attach the logoff
 * description to a new empty list.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/** 
 * GNVLogOffActionFactory is a class that creates the Logoff actions of the 
 * Ericom screen scraping tool.
 */
public class GNVLogOffActionFactory extends GNVBaseActionFactory  implements IGNVInstallableActionFactory	{
	
	public GNVLogOffActionFactory()	{
		setActionTypeName("terminallogoffaction");
	}

	public IGNVGemAction createAction(GNVActionComponent comp) {
		return new GNVLogOffAction(getActionTypeName(), comp);
	}

	/**
	 * Reads the XLOGOFFACTIONS child of elt, if there is one, into the step list.
	 */
	public IGNVGemAction createAction(GNVActionComponent comp, Element elt) {
		return new GNVLogOffAction(getActionTypeName(), comp, elt);
	}
}
