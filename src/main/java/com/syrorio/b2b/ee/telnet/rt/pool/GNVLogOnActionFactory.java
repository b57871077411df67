/*
 * Factory registered under "telnetlogonaction" that creates logon actions, either empty or read
 * from XML.
 */
package com.syrorio.b2b.ee.telnet.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOnActionFactory extends GNVBaseActionFactory implements
		IGNVInstallableActionFactory {

    /**
     * Creates a GNVLogOnActionFactory.
     */
    public GNVLogOnActionFactory() {
    	// The same name makes the GNVLogAction constructor set the logon description.
    	setActionTypeName("telnetlogonaction");
    }

    public IGNVGemAction createAction(GNVActionComponent component) {
    	return new GNVLogOnAction(getActionTypeName(), component);
    }

    public IGNVGemAction createAction(GNVActionComponent component,
    		Element aElement) {
    	return new GNVLogOnAction(getActionTypeName(), component, aElement);
    }
}
