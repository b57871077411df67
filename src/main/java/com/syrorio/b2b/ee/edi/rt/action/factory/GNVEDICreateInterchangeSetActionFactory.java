/*
 * Makes actions for creating interchange sets. The constructor records the type name that both
 * createAction overloads later attach to each new action; one overload also forwards a DOM element
 * describing stored settings.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDICreateInterchangeSetAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDICreateInterchangeSetActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "CreateEDIInterchangeSetAction";

    /**
     * Create new action factory
     */
    public GNVEDICreateInterchangeSetActionFactory()
    {
        // The name set here is the one every action from this factory reports, via
        // getActionTypeName.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // A new action per call, tied to the given component.
        return new GNVEDICreateInterchangeSetAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // Forwards the element so the action is set up from that saved configuration.
        return new GNVEDICreateInterchangeSetAction(getActionTypeName(), comp, node);
    }


}
