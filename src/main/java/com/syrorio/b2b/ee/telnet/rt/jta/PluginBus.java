/*
 * Declares registering plugin listeners and broadcasting a message that yields one Object result.
 */
package com.syrorio.b2b.ee.telnet.rt.jta;

public interface PluginBus {
    public void registerPluginListener(PluginListener listener);

    public Object broadcast(PluginMessage message);
}
