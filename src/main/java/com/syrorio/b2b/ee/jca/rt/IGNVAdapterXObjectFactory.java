/*
 * Marker interface that adds no methods to the installable factory type.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

public interface IGNVAdapterXObjectFactory extends
        IGNVInstallableXObjectFactory {
}
