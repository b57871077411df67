/*
 * Builds GNVActivityLookupAction instances under the action type name
 * "processActivityLookupAction", either with defaults or from an XML configuration element.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class creates an instance of GNVActivityLookupAction
 */
public class GNVActivityLookupActionFactory
     extends GNVBaseActionFactory
     implements IGNVInstallableActionFactory {

	public static final String ACTION_PROCESS_ACTIVITY_LOOKUP_NAME= "processActivityLookupAction";
	
    public GNVActivityLookupActionFactory() {
        super();
        setActionTypeName(ACTION_PROCESS_ACTIVITY_LOOKUP_NAME);
    }

	/**
	 * The resulting action looks up by correlation ID and has the single default part
	 * Input→Output.
	 */
	public IGNVGemAction createAction(GNVActionComponent ac) {
        return new GNVActivityLookupAction(getActionTypeName(), ac);
    }

	/**
	 * The resulting action takes its settings from the PROCESS_ACTIVITY_LOOKUP element inside
	 * xmlElement.
	 */
	public IGNVGemAction createAction(GNVActionComponent ac, Element xmlElement) {
        return new GNVActivityLookupAction(getActionTypeName(), ac,xmlElement);
    }
}
