/*
 * Runtime factory base for iWay service adapter types. Its objects are adapter service components
 * of the factory's type, either new or read from a DOM element. init registers the adapter service
 * switch action after the inherited setup.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchActionFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * Base of the factories of the iWay service (inbound) adapters: their objects are adapter
 * service components, whose switch action runs the case a received event selects.
 */
public abstract class GNVIWAFBaseServiceXObjectFactory extends GNVIWAFBaseXObjectFactory implements IGNVAdapterXObjectFactory
{
    protected GNVIWAFBaseServiceXObjectFactory(String aName) throws GNVException
    {
        super(aName);
        setXObjectPath(new String[] { aName });
    }

    public void init(GNVXObjectFactory aParent) throws GNVException
    {
        // The parent's init runs first, so the inherited setup is in place before the switch
        // action is added.
        super.init(aParent);
        addXObjectAction(GNVAdapterServiceSwitchActionFactory.ACTION_ADAPTER_SERVICE_SWITCH_NAME,
                "com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchActionFactory");
    }

    public GNVXObject createXObject(GNVXObjectFactory aFactory) throws GNVException
    {
        return new GNVAdapterServiceComponent(aFactory, getXObjectTypeName());
    }

    public GNVXObject createXObject(GNVXObjectFactory aFactory, Element aElement) throws GNVException
    {
        GNVAdapterServiceComponent comp = new GNVAdapterServiceComponent(aFactory, getXObjectTypeName());
        // The component is created with the factory's type name like a new one, then filled from
        // the saved element.
        comp.readFromDOM(aElement);
        return comp;
    }
}
