package com.syrorio.b2b.ee.ericom.rt.jta.event;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginListener;

/** Told when the host has sent its first screen. */
public interface ReadyReportListener extends PluginListener {
    /**
     * Terminal broadcasts this at most once per reader thread, on its first read with data.
     */
    public void ready();
}
