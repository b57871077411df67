package com.syrorio.b2b.ee.eci.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This class is responsible for creating GNVExecuteECIAction objects.
 * This factory supports the creation of new execute ECI actions as well
 * as the creation of existing actions from a DOM element representation.
 *
 */
public class GNVExecuteECIActionFactory extends GNVBaseActionFactory implements
    IGNVInstallableActionFactory
{
    /** Action type name of a GNVExecuteECIAction */
    public static final String ACTION_EXECUTE_ECI_NAME = "executeeci";

    /**
     * Creates a GNVExecuteECIActionFactory object.
     */
    public GNVExecuteECIActionFactory()
    {
        // This type name must match the action name registered by GNVRPCXObjectFactory so actions
        // are routed to this factory.
        setActionTypeName(ACTION_EXECUTE_ECI_NAME);
    }

    /**
     * Create a new GNVExecuteECIAction object of the specified action type
     * and with the specified parent component object.
     *
     * @param parentComponent Parent component object.
     */
    public IGNVGemAction createAction(GNVActionComponent parentComponent)
    {
        // Each action is tagged with this factory's type name, not a caller-supplied one.
        return new GNVExecuteECIAction(getActionTypeName(), parentComponent);
    }

    /**
     * Creates a GNVExecuteECIAction object of the specified action type
     * with the specified parent component object based on the contents
     * of the specified DOM element.
     *
     * @param parentComponent Component in which this object belongs
     * @param element Element from which to create the object
     */
    public IGNVGemAction createAction(GNVActionComponent parentComponent, Element element)
    {
        return new GNVExecuteECIAction(getActionTypeName(), parentComponent, element);
    }
}
