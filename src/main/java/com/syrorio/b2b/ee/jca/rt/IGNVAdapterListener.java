package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Receives the requests of an adapter service and hands each to its adapter service component.
 */
public interface IGNVAdapterListener
{
    public void setAdapterServiceComponent(GNVAdapterServiceComponent component);

    public void setConnectionComponent(GNVConnectionComponent connection);

    /**
     * The controller passes its own service number here.
     */
    public void setServerNumber(int number);

    public void setController(IGNVServiceController controller);

    // Starts listening; false if it could not
    public boolean start() throws GNVException;

    /**
     * The controller calls this before it releases the service's connection.
     */
    public void stop() throws GNVException;
}
