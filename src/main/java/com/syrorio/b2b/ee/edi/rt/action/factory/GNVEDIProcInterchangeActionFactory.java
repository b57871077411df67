/*
 * Produces interchange-processing actions. The constructor records the type name, and both
 * createAction overloads return a new action carrying that name and the supplied component; the
 * second overload also passes a DOM element holding stored settings.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDIProcInterchangeAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDIProcInterchangeActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "ProcEDIInterchangeAction";

    /**
     * Create new action factory
     */
    public GNVEDIProcInterchangeActionFactory()
    {
        // Later createAction calls depend on this name, which they fetch through
        // getActionTypeName.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // Creates a separate action on every call.
        return new GNVEDIProcInterchangeAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // Builds the action from the element so its stored configuration is restored.
        return new GNVEDIProcInterchangeAction(getActionTypeName(), comp, node);
    }

}
