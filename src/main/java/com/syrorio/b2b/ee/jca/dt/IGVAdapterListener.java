package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.ee.jca.rt.IGNVAdapterListener;

/**
 * The listener of an adapter service's requests, set up by the designer for a service window.
 */
public interface IGVAdapterListener extends IGNVAdapterListener
{
}
