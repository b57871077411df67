/*
 * Base class for the EDI actions. It passes constructor arguments to the default action and gives
 * subclasses the owning component, cast to the EDI component, through which applied actions are
 * reported.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIObject;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVDefaultAction;

import org.w3c.dom.Element;

public abstract class GNVEDIAction
    extends GNVDefaultAction
{

    public GNVEDIAction(String actionTypeName, GNVActionComponent oParent)
    {
        super(actionTypeName, oParent);
    }

    public GNVEDIAction(String actionTypeName, GNVEDIAction oAction)
    {
        super(actionTypeName, oAction);
    }

    public GNVEDIAction(String actionTypeName, GNVActionComponent oParent, Element oActionElement)
    {
        super(actionTypeName, oParent, oActionElement);
    }

    /**
     * The cast is unchecked, so an owning component of another type raises ClassCastException
     * here.
     */
    GNVEDIComponent getEDIComponent() {
    	return (GNVEDIComponent) getComponent();
    }
    
    /**
     * Hands the action and the object it produced to the EDI component.
     */
    protected void actionApplied(GNVEDIAction oAction, GNVEDIObject oParentObject)
    {
    	getEDIComponent().actionApplied(oAction,oParentObject);		
    }
    

}
