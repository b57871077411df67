package com.syrorio.b2b.ee.ericom.rt.jta.event;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginListener;

/** Told when the session goes online or offline. */
public interface OnlineStatusListener extends PluginListener {
    /**
     * Called by OnlineStatus with its status text; offline is given the same text.
     */
    public void online(String status);

    public void offline(String status);
}
