package com.syrorio.b2b.ee.telnet.rt.jta;

/**
 * Each message decides how to call a listener, and the return value is that message's result.
 */
public interface PluginMessage {
    /* Implementations should check inside firePluginMessage that the
       listener is of the type that the message accepts before casting it.
    */

    public Object firePluginMessage(PluginListener listener);
}
