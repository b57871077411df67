package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * The service of an adapter service controller: the runtime component its listener passes
 * requests to, and that component's connection.
 */
public interface IGXSAdapterServiceComponent
{
    public GNVAdapterServiceComponent getAdapterServiceComponent();

    public GNVConnectionComponent getConnectionComponent();

    /**
     * Gives back the connection of getConnectionComponent; the returned flag tells the caller the
     * outcome.
     */
    public boolean releaseConnection();

    public GNVXObjectFactory getGNVXObjectFactory();
}
