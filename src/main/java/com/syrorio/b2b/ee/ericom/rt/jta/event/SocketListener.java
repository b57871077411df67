package com.syrorio.b2b.ee.ericom.rt.jta.event;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginListener;

import java.io.IOException;
import java.net.Socket;

/** Told when the session gets its socket, and when it loses it. */
public interface SocketListener extends PluginListener {
    /**
     * SocketRequest returns an IOException thrown here as its result instead of passing it up.
     */
    public void connect(Socket socket) throws IOException;

    public void disconnect() throws IOException;
}
