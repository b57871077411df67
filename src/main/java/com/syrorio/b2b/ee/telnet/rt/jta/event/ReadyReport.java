/*
 * A bus message with no data that calls ready on each ReadyReportListener it reaches. It returns
 * null.
 */
package com.syrorio.b2b.ee.telnet.rt.jta.event;

import com.syrorio.b2b.ee.telnet.rt.jta.PluginListener;
import com.syrorio.b2b.ee.telnet.rt.jta.PluginMessage;

/** The terminal has the host's first screen. */
public class ReadyReport implements PluginMessage {
    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof ReadyReportListener)
            ((ReadyReportListener) listener).ready();
        return null;
    }
}
