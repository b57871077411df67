/*
 * Factory registered under "telnetlogoffaction" that creates logoff actions, either empty or read
 * from XML.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOffActionFactory extends GNVBaseActionFactory implements
		IGNVInstallableActionFactory {

    /**
     * Creates a GNVLogOffActionFactory.
     */
    public GNVLogOffActionFactory() {
    	// The same name makes the GNVLogAction constructor set the logoff description.
    	setActionTypeName("telnetlogoffaction");
    }

    public IGNVGemAction createAction(GNVActionComponent component) {
    	return new GNVLogOffAction(getActionTypeName(), component);
    }

    public IGNVGemAction createAction(GNVActionComponent component,
    		Element aElement) {
    	return new GNVLogOffAction(getActionTypeName(), component, aElement);
    }
}
