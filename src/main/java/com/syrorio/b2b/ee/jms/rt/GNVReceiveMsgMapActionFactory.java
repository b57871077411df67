package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Installs receive message map actions under the type name below.
 */
public class GNVReceiveMsgMapActionFactory extends GNVBaseActionFactory implements
        IGNVInstallableActionFactory
{
    /**
     * Type name this factory registers; stored actions are looked up by it.
     */
    public static final String ACTION_RECEIVE_MSG_MAP_NAME = "receivemsgmapaction";

    /**
     * Creates a new factory for receive message map actions.
     */
    public GNVReceiveMsgMapActionFactory()
    {
        // The name of this action factory
        setActionTypeName(ACTION_RECEIVE_MSG_MAP_NAME);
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
        // A fresh action builds its own skeleton message element.
        return new GNVReceiveMsgMapAction(getActionTypeName(), comp);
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
        // Restores an action from a stored element without building a new skeleton.
        return new GNVReceiveMsgMapAction(getActionTypeName(), comp, element);
    }
}
