/*
 * Wraps one GNVAdapterServiceComponent and forwards each call to it; the connection comes from its
 * adapter connection info, and releasing the connection and getting the object factory go straight
 * to the component.
 */
package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Implementation of IGXSAdapterServiceComponent around a GNVAdapterServiceComponent.
 */
public class GXSAdapterServiceComponent implements IGXSAdapterServiceComponent
{
    private final GNVAdapterServiceComponent mComponent;

    /**
     * Package-private, so instances are made within this package, as
     * GXSAdapterServiceFactory.createAdapterService does.
     */
    GXSAdapterServiceComponent(GNVAdapterServiceComponent component)
    {
        mComponent = component;
    }

    public GNVAdapterServiceComponent getAdapterServiceComponent()
    {
        return mComponent;
    }

    public GNVConnectionComponent getConnectionComponent()
    {
        return mComponent.getAdapterConnectionInfo();
    }

    public boolean releaseConnection()
    {
        return mComponent.releaseConnection();
    }

    public GNVXObjectFactory getGNVXObjectFactory()
    {
        return mComponent.getGNVXObjectFactory();
    }
}
