/*
 * Creates put-group actions. The type name is set once when the factory is constructed, and each
 * createAction overload returns a new action with that name and component, one variant also
 * configured from a DOM element.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDIPutGroupAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDIPutGroupActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "PutEDIGroupAction";

    /**
     * Create new action factory
     */
    public GNVEDIPutGroupActionFactory()
    {
        // This is the name both overloads stamp on the actions they build.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // A new action per request, bound to the caller's component.
        return new GNVEDIPutGroupAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // The element carries the saved settings the new action is built from.
        return new GNVEDIPutGroupAction(getActionTypeName(), comp, node);
    }

}
