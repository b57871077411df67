package com.syrorio.b2b.ee.telnet.rt.jta.event;

import com.syrorio.b2b.ee.telnet.rt.jta.PluginListener;

/** Told when the host has sent its first screen. */
public interface ReadyReportListener extends PluginListener {
    /**
     * Called on the terminal's reader thread, which reads no more host data until this returns.
     */
    public void ready();
}
