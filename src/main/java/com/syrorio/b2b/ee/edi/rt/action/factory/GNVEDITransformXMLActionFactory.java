/*
 * Builds actions that transform XML into EDI. The type name is fixed in the constructor, and each
 * createAction overload returns a new action carrying that name and the supplied component,
 * optionally configured from a DOM element.
 */
package com.syrorio.b2b.ee.edi.rt.action.factory;

import com.syrorio.b2b.ee.edi.rt.action.GNVEDITransformXMLAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.GNVBaseActionFactory;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;

import org.w3c.dom.Element;

public class GNVEDITransformXMLActionFactory extends GNVBaseActionFactory
	implements IGNVInstallableActionFactory
{
    /**
     * Action name.
     */
    public static final String ACTION_EDI_NAME = "TransformXMLToEDIAction";

    /**
     * Create new action factory
     */
    public GNVEDITransformXMLActionFactory()
    {
        // Makes getActionTypeName return ACTION_EDI_NAME for both overloads.
        setActionTypeName(ACTION_EDI_NAME);
    }

    public IGNVGemAction createAction(GNVActionComponent comp)
    {
        // A fresh action object is returned on every call.
        return new GNVEDITransformXMLAction(getActionTypeName(), comp);
    }

    public IGNVGemAction createAction(GNVActionComponent comp,
                                      Element node)
    {
        // The element lets the action restore its stored configuration when created.
        return new GNVEDITransformXMLAction(getActionTypeName(), comp, node);
    }

}
