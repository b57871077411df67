package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * A factory object for objects of type GNVNavigatorAction. The extended Factory Class contains this overridden methods.<br/>
 *  
 * <UL>
 *  <LI>1. createAction(parent) </LI>
 *  <LI>2. createAction(parent, domElement) </LI> 
 *  </UL>
 */
public class GNVNavigatorActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory  
{
    /**
     * The type name is what the factory matches on; GNVNavigatorAction reads the AID step by its
     * own "sendkeyaction" name.
     */
    public GNVNavigatorActionFactory()
    {
        setActionTypeName("navigatoraction");
    }

    /**
     * @see IGNVActionFactory.createAction()
     */
    public IGNVGemAction createAction(GNVActionComponent parent)
    {
        return new GNVNavigatorAction(getActionTypeName(), parent);
    }
    
    /**
     * @see IGNVActionFactory.createAction()
     */
    public IGNVGemAction createAction(GNVActionComponent parent, Element navElement)
    {
        // The element may be an XACTION or a NAVIGATION element; the constructor handles both.
        return new GNVNavigatorAction(getActionTypeName(), parent, navElement);
    }
}
