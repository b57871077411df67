/*
 * Factory for the action type unisyslogonaction that builds GNVLogOnAction instances, either empty
 * or filled from an XML element. Both create methods pass the factory's own type name on as the
 * action name, so the created action carries the name registered for it.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOnActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{

    public GNVLogOnActionFactory()
    {
        setActionTypeName("unisyslogonaction");
    }


    public IGNVGemAction createAction(GNVActionComponent gnvactioncomponent)
    {
        return new GNVLogOnAction(getActionTypeName(), gnvactioncomponent);
    }

    /**
     * The element form loads the nested XLOGONACTIONS list through the action's three-argument
     * constructor.
     */
    public IGNVGemAction createAction(GNVActionComponent gnvactioncomponent, Element element)
    {
        return new GNVLogOnAction(getActionTypeName(), gnvactioncomponent, element);
    }
}
