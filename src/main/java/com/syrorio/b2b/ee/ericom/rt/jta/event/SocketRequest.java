package com.syrorio.b2b.ee.ericom.rt.jta.event;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginListener;
import com.syrorio.b2b.ee.ericom.rt.jta.PluginMessage;

import java.io.IOException;
import java.net.Socket;

/**
 * Hands the session an open socket; without one it tells the plugins to close. A listener's
 * IOException is returned as the result.
 */
public class SocketRequest implements PluginMessage {
    private final Socket mSocket;

    /**
     * A request without a socket tells the listeners to disconnect.
     */
    public SocketRequest() {
        this(null);
    }

    public SocketRequest(Socket socket) {
        mSocket = socket;
    }

    /**
     * Returning the IOException instead of throwing it lets the remaining listeners still be
     * called; broadcast reports the first one.
     */
    public Object firePluginMessage(PluginListener listener) {
        if (!(listener instanceof SocketListener))
            return null;
        try {
            if (mSocket != null)
                ((SocketListener) listener).connect(mSocket);
            else
                ((SocketListener) listener).disconnect();
        } catch (IOException e) {
            return e;
        }
        return null;
    }
}
