package com.syrorio.b2b.ee.ericom.rt.telnet;

import com.syrorio.b2b.ee.ericom.rt.jta.FilterPlugin;

/**
 * The host protocol layer of a terminal session, between the socket and the emulator.
 */
public interface IGNVProtocolHandler extends FilterPlugin {
    /**
     * The session's connection and terminal settings, "name = value" lines as the terminal
     * factory writes them.
     */
    public void setParameters(String connectionParams, String terminalParams);
}
