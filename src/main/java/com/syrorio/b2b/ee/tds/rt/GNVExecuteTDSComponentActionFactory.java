/*
 * Registers the action type name executetdsaction and builds GNVExecuteTDSComponentAction
 * instances for an owner component, either bare or read from an XML element. Both createAction
 * methods give the new action the factory's current type name.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * GNVExecuteTDSComponentActionFactory is an action factory that creates
 * {@link GNVExecuteTDSComponentAction} actions.
 *
 */
public class GNVExecuteTDSComponentActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory {
    //------------------------------------------------------------------


    // This is the name used to identify this action type
    public final static String ACTION_TDSEXECUTE_NAME = "executetdsaction";

    public GNVExecuteTDSComponentActionFactory()
    //----------------------------------------------
    {
        // The public constant lets other code refer to the same type name that the factory
        // registers.
        setActionTypeName(ACTION_TDSEXECUTE_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent owner)
    //----------------------------------------------
    {
        return ( new GNVExecuteTDSComponentAction( getActionTypeName(), owner ) );
    }

    public IGNVGemAction createAction(GNVActionComponent owner, Element pXML)
    //----------------------------------------------
    {
        // The XML element is handed to the action's DOM constructor unchanged.
        return ( new GNVExecuteTDSComponentAction( getActionTypeName(), owner, pXML ) );
    }
}
