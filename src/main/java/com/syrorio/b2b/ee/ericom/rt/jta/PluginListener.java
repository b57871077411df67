package com.syrorio.b2b.ee.ericom.rt.jta;

    /**
     * declares that a class would like to listen in on the PluginBus's broadcasted
     * messages
     *
     */
public interface PluginListener {
}
