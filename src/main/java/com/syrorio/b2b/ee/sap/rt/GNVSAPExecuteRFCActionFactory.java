/*
 * Creates SAP execute-RFC actions for the action framework under one fixed type name, which the
 * constructor registers. Both createAction overloads build a GNVSAPExecuteRFCAction with that
 * name, one from a component alone and one also from a DOM element.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVSAPExecuteRFCActionFactory
extends GNVBaseActionFactory
implements IGNVInstallableActionFactory
{
    /**
     * The type name under which these actions are created and looked up.
     */
    public static final String ACTION_SAP_EXECUTE_RFC_NAME = "executerfcaction";
    public GNVSAPExecuteRFCActionFactory()
    {
        setActionTypeName(ACTION_SAP_EXECUTE_RFC_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent actionComponent)
    {
        return new GNVSAPExecuteRFCAction(getActionTypeName(), actionComponent);
    }

    public IGNVGemAction createAction(GNVActionComponent actionComponent, Element element)
    {
        return new GNVSAPExecuteRFCAction(getActionTypeName(), actionComponent, element);
    }
}
