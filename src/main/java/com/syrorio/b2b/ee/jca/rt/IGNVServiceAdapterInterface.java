package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;

/**
 * The inbound side of an adapter: the listener that receives its requests, and which case of an
 * adapter service switch a request selects.
 */
public interface IGNVServiceAdapterInterface extends IGNVAdapterInterface
{
    // Class name of the IGNVAdapterListener that receives this adapter's requests
    public String getListenerClassName();

    // Can the service group be started again after a stop
    public boolean isRestartable();

    // Does the request select this case of the switch
    public boolean isRequestMatch(IGNVAdapterActionObject adapteraction, IGNVRecord request) throws GNVException;

    // Description of a case matching the expression
    public String getActionDescription(String expr);
}
