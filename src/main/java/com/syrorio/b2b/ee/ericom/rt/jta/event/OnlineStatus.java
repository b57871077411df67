/*
 * One message type serves both transitions: the flag picks whether OnlineStatusListener plugins
 * get online or offline, each with the same status text.
 */
package com.syrorio.b2b.ee.ericom.rt.jta.event;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginListener;
import com.syrorio.b2b.ee.ericom.rt.jta.PluginMessage;

/** The session went online or offline, with a status text. */
public class OnlineStatus implements PluginMessage {
    private final String mStatus;
    private final boolean mbOnline;

    public OnlineStatus(String status, boolean online) {
        mStatus = status;
        mbOnline = online;
    }

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof OnlineStatusListener) {
            if (mbOnline)
                ((OnlineStatusListener) listener).online(mStatus);
            else
                ((OnlineStatusListener) listener).offline(mStatus);
        }
        // Returns null for every listener, so a broadcast of this message yields null.
        return null;
    }
}
