/*
 * Builds actions that transform EDI into XML. The constructor sets the type name that both
 * createAction overloads attach to each new action, and one overload also passes on a DOM element
 * of stored settings.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDITransformEDIAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDITransformEDIActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "TransformEDIToXMLAction";

    /**
     * Create new action factory
     */
    public GNVEDITransformEDIActionFactory()
    {
        // Runs once per factory; every action made later carries this name.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // Creates a new action per call with just the name and component.
        return new GNVEDITransformEDIAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // Passes the element through so a saved definition configures the new action.
        return new GNVEDITransformEDIAction(getActionTypeName(), comp, node);
    }

}
