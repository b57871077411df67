/*
 * Factory registered under "telnetkeepaliveaction" that creates keep-alive actions, either empty
 * or read from a DOM element.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVKeepAliveActionFactory extends GNVBaseActionFactory implements
		IGNVInstallableActionFactory {

    /**
     * Creates a GNVKeepAliveActionFactory.
     */
    public GNVKeepAliveActionFactory() {
    	// The same type name makes the GNVLogAction constructor choose the keep-alive description.
    	setActionTypeName("telnetkeepaliveaction");
    }

    public IGNVGemAction createAction(GNVActionComponent component) {
    	return new GNVKeepAliveAction(getActionTypeName(), component);
    }

    public IGNVGemAction createAction(GNVActionComponent component,
    		Element aElement) {
    	return new GNVKeepAliveAction(getActionTypeName(), component, aElement);
    }
}
