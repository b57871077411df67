/*
 * Creates process-execute actions registered under the type name "processExecuteAction", either
 * unconfigured for a component or configured from an action DOM element. Both creation methods
 * pass the factory's type name as the action's name.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVProcessExecuteActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory  {

    public static final String ACTION_PROCESS_EXECUTE_NAME = "processExecuteAction";
    
    /**
     * GNVProcessExecuteActionFactory constructor.
     */
    public GNVProcessExecuteActionFactory() {
        super();
        // Both createAction methods read this name back through getActionTypeName, so it must be
        // set before either is used.
        this.setActionTypeName(ACTION_PROCESS_EXECUTE_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent component) {
        GNVProcessExecuteAction returnValue = null;
        returnValue = new GNVProcessExecuteAction(this.getActionTypeName(), component);
        return returnValue;
    }

    public IGNVGemAction createAction(GNVActionComponent component, Element actionDOMNode) {
        GNVProcessExecuteAction returnValue = null;
        returnValue = new GNVProcessExecuteAction(this.getActionTypeName(), component, actionDOMNode);
        return returnValue;
    }
}
