package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Installs send message map actions under the type name below.
 */
public class GNVSendMsgMapActionFactory extends GNVBaseActionFactory implements
        IGNVInstallableActionFactory
{
    /**
     * Type name this factory registers; stored actions are looked up by it.
     */
    public static final String ACTION_SEND_MSG_MAP_NAME = "sendmsgmapaction";

    /**
     * Creates a new factory for send message map actions.
     */
    public GNVSendMsgMapActionFactory()
    {
        // The name of this action factory
        setActionTypeName(ACTION_SEND_MSG_MAP_NAME);
    }

    /**
     * Create an action.
     * 
     * @param comp
     *            The action component from the gem's object model
     * @return The action.
     */
    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // The new action builds its skeleton along with the before list, send step and after list.
        return new GNVSendMsgMapAction(getActionTypeName(), comp);
    }

    /**
     * Create an action from a DOM Element.
     * 
     * @param comp
     *            The action component from the gem's object model
     * @param element
     *            The Element from the document model.
     * @return The action.
     */
    public IGNVGemAction createAction(GNVActionComponent comp, Element element)
    {
        // Rebuilds the before and after lists from the stored element and creates a new send step.
        return new GNVSendMsgMapAction(getActionTypeName(), comp, element);
    }
}
