/*
 * Supplies next-group actions. The constructor sets the type name once, and each createAction call
 * builds a new action with that name and the caller's component, with a DOM-based overload for
 * saved configurations.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDINextGroupAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDINextGroupActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "NextEDIGroupAction";

    /**
     * Create new action factory
     */
    public GNVEDINextGroupActionFactory()
    {
        // getActionTypeName in both overloads returns the value set here.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // No caching: a separate action object is returned for every request.
        return new GNVEDINextGroupAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // Passes the saved element on so the action is configured from it when created.
        return new GNVEDINextGroupAction(getActionTypeName(), comp, node);
    }
}
