/*
 * Factory for the type name terminallogonaction that builds GNVLogOnAction objects. It creates
 * them either fresh for an owner or restored from a DOM element, and passes its own type name to
 * each one.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVLogOnActionFactory extends GNVBaseActionFactory 
    implements IGNVInstallableActionFactory {
    
    public GNVLogOnActionFactory() 
    {
	setActionTypeName("terminallogonaction");
    }
    
    public IGNVGemAction createAction(GNVActionComponent owner) 
    {
	return new GNVLogOnAction(getActionTypeName(), owner);
    }
    
    /**
     * The action's readFromDOM searches this element for XLOGONACTIONS.
     */
    public IGNVGemAction createAction(GNVActionComponent owner, Element parent) 
    {
	return new GNVLogOnAction(getActionTypeName(), owner, parent);
    }
}
