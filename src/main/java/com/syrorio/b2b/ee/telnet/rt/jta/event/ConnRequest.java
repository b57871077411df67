/*
 * A bus message that gives the stored connection to each ConnListener it reaches. It returns null
 * for every listener.
 */
package com.syrorio.b2b.ee.telnet.rt.jta.event;

import com.syrorio.b2b.ee.telnet.rt.jta.PluginListener;
import com.syrorio.b2b.ee.telnet.rt.jta.PluginMessage;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/** Passes the session's connection to the plugins. */
public class ConnRequest implements PluginMessage {
    private final GNVConnectionComponent mConnection;

    public ConnRequest(GNVConnectionComponent connection) {
        mConnection = connection;
    }

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof ConnListener)
            ((ConnListener) listener).setConnection(mConnection);
        // A null result leaves the broadcast result to other listeners.
        return null;
    }
}
