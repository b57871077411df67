/*
 * Factory for the action type unisyslogoffaction that builds GNVLogOffAction instances, either
 * empty or filled from an XML element. Both create methods pass the factory's own type name on as
 * the action name, so the created action carries the name registered for it.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOffActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{

    public GNVLogOffActionFactory()
    {
        setActionTypeName("unisyslogoffaction");
    }


    public IGNVGemAction createAction(GNVActionComponent gnvactioncomponent)
    {
        return new GNVLogOffAction(getActionTypeName(), gnvactioncomponent);
    }

    /**
     * The element form loads the nested XLOGOFFACTIONS list through the action's three-argument
     * constructor.
     */
    public IGNVGemAction createAction(GNVActionComponent gnvactioncomponent, Element element)
    {
        return new GNVLogOffAction(getActionTypeName(), gnvactioncomponent, element);
    }
}
