/*
 * Builds GNVReassignAddresseeAction instances bound to a parent component, registered under the
 * type name reassignAddresseeAction, the name the process factory's init adds with this factory
 * class. The one-argument createAction yields an empty action; the two-argument one rebuilds an
 * action from a stored element.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

/**
 * Instance factory for GNVReassignAddresseeAction.
 *
 */
public class GNVReassignAddresseeActionFactory extends GNVBaseActionFactory implements IGNVInstallableActionFactory
{
    public static final String ACTION_REASSIGN_ADDRESSEE_NAME    = "reassignAddresseeAction";

    public GNVReassignAddresseeActionFactory( )
    {
        super();
        setActionTypeName(ACTION_REASSIGN_ADDRESSEE_NAME);
    }
    
    public IGNVGemAction createAction( final GNVActionComponent parent )
    {
        IGNVGemAction returnAction = null;

        final String myName     = getActionTypeName();
        returnAction            = new GNVReassignAddresseeAction( myName, parent );

        return returnAction;
    }


    public IGNVGemAction createAction( final GNVActionComponent parent, final Element node )
    {
        IGNVGemAction returnAction = null;

        final String  myName;

        myName     = getActionTypeName();
        returnAction    = new GNVReassignAddresseeAction( myName, parent, node );

        return returnAction;
    }

    

}
