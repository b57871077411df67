package com.syrorio.b2b.ee.jca.dt;

/**
 * The design-time factory of the components of a JCA adapter (it opens them in a
 * GVAdapterComponentWindow with the adapter's design-time interface).
 */
public interface IGVAdapterXObjectFactory
{
}
