/*
 * Creates GNVEDIWriteAction instances. The constructor sets the type name, and each createAction
 * overload passes it with the component to the matching GNVEDIWriteAction constructor.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDIWriteAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDIWriteActionFactory extends GNVBaseActionFactory
    implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "WriteEDIAction";

    /**
     * Create new action factory
     */
    public GNVEDIWriteActionFactory()
    {
        // Both overloads read this name back when building actions.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // The new action starts with the EOL_ORIGINAL end-of-line option until setEOL changes it.
        return new GNVEDIWriteAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp, Element node)
    {
        // Uses the Element constructor so the write action is built from a saved definition.
        return new GNVEDIWriteAction(getActionTypeName(), comp, node);
    }

}
