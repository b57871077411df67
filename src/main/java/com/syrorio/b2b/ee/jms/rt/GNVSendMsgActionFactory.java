package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Installs the send step action under the type name below; the send map action creates it by this
 * name.
 */
public class GNVSendMsgActionFactory extends GNVBaseActionFactory implements
        IGNVInstallableActionFactory
{
    /**
     * Must match the name GNVSendMsgMapAction passes to createGemAction.
     */
    public static final String ACTION_SEND_MSG_NAME = "sendmsgaction";

    /**
     * Creates a new factory for send message actions.
     */
    public GNVSendMsgActionFactory()
    {
        // The name of this action factory
        setActionTypeName(ACTION_SEND_MSG_NAME);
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
        // The parent send action is not set here; the creator assigns it.
        return new GNVSendMsgAction(getActionTypeName(), comp);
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
        // The element is handed to the base constructor only, since this action reads no state of
        // its own.
        return new GNVSendMsgAction(getActionTypeName(), comp, element);
    }
}
