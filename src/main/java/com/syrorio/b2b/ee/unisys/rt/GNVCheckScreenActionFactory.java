/*
 * Builds GNVCheckScreenAction objects, either new with defaults or restored from a saved XML
 * element, under one action type name that GNVBaseUnisysXObjectFactory uses to register this
 * class.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * This object factory is responsible for creating
 * <code>GNVCheckScreenAction</code> objects.
 */
public class GNVCheckScreenActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{

    /**
     * GNVBaseUnisysXObjectFactory registers this factory under this same constant, so renaming it
     * changes the registration key too.
     */
    static public final String ACTION_CHECK_SCREEN_NAME = "unisyscheckscreenaction";

    /**
     * Constructs a new instance of this object factory.
     */
    public GNVCheckScreenActionFactory() {
            setActionTypeName(ACTION_CHECK_SCREEN_NAME);
    }

    /**
     * Constructs a new <code>GNVCheckScreenAction</code> object given a
     * <code>GNVActionComponent</code>.
     *
     */

    public IGNVGemAction createAction (GNVActionComponent keyedComponent) {
        // The new action's timeout is the connection's screen wait, and the constructor casts the
        // component to GNVUnisysComponent.
        return new GNVCheckScreenAction (getActionTypeName(), keyedComponent);
    }

    public IGNVGemAction createAction (GNVActionComponent keyedComponent,
                                       Element xmlRootElement) {
        // Expression and timeout come from the EXPRESSION and TIMEOUT sub-elements rather than the
        // connection's screen wait.
        return new GNVCheckScreenAction (getActionTypeName(),
                                              keyedComponent,
                                              xmlRootElement);
    }
}
