/*
 * Makes group-creation actions on demand. The constructor fixes the action type name, and each
 * createAction overload puts that name on a new action bound to the caller's component.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDICreateGroupAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDICreateGroupActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "CreateEDIGroupAction";

    /**
     * Create new action factory
     */
    public GNVEDICreateGroupActionFactory()
    {
        // Runs before any createAction call, so getActionTypeName returns ACTION_EDI_NAME for
        // every action this factory makes.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // Returns a fresh instance on each call; factories hand out no shared action.
        return new GNVEDICreateGroupAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // Passes the element through so the new action is built from saved configuration rather
        // than blank.
        return new GNVEDICreateGroupAction(getActionTypeName(), comp, node);
    }


}
