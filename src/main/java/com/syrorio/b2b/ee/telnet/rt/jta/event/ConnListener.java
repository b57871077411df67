package com.syrorio.b2b.ee.telnet.rt.jta.event;

import com.syrorio.b2b.ee.telnet.rt.jta.PluginListener;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/** Told which connection (host settings, terminal type, encoding) the session serves. */
public interface ConnListener extends PluginListener {
    /**
     * Called with whatever ConnRequest carries, which may be null.
     */
    public void setConnection(GNVConnectionComponent connection);
}
