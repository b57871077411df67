package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVExecuteInteractionActionFactory extends GNVBaseActionFactory implements
        IGNVInstallableActionFactory
{
    /**
     * This type name is set in the constructor and passed to every action the factory creates.
     */
    public static final String ACTION_EXECUTE_INTERACTION_NAME       = "executeinteractionaction";
    
    public GNVExecuteInteractionActionFactory() {

        setActionTypeName(ACTION_EXECUTE_INTERACTION_NAME);
    }

    /**
     * createAction
     * 
     * The method creates and initialises an IGemAction instance and returns it
     * 
     * @param p
     *            the container of the action to be created
     * 
     * @return the initialised action
     */
    public IGNVGemAction createAction(GNVActionComponent p) {
        // Creates the action with no XML, so it starts with no parent interaction action.
        return new GNVExecuteInteractionAction(getActionTypeName(), p);
    }

    /**
     * createAction
     * 
     * The method creates and initialises an IGemAction instance and returns it
     * 
     * @param p
     *            the container of the action to be created
     * @param node
     *            the element containing the action details
     * 
     * @return the initialised action
     */
    public IGNVGemAction createAction(GNVActionComponent p, Element node) {
        // The element is passed only to the base action. This action's readFromDOM does not read
        // it.
        return new GNVExecuteInteractionAction(getActionTypeName(), p, node);
    }
}
