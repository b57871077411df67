// Stand-in for the Ericom (PowerTerm) host protocol handler the ericom connector wraps; the
// vendor library can't be had. It speaks plain telnet only (the telnet connector's negotiation,
// with the emulation type as terminal type); HP NS/VT (comm-type = nsvt) is not offered.
package com.syrorio.b2b.ee.ericom.rt.telnet;

import com.syrorio.b2b.ee.ericom.rt.jta.FilterPlugin;
import com.syrorio.b2b.ee.telnet.rt.jta.plugin.Telnet;

import java.io.IOException;

public class EricomProtocolHandler implements IGNVProtocolHandler {

    private final Telnet mTelnet = new Telnet(null, "ericom");

    public void setParameters(String connectionParams, String terminalParams) {
        for (String line : terminalParams.split("\n"))
            if (line.startsWith("Emulation-Type"))
                mTelnet.setTerminalType(line.substring(line.indexOf('=') + 1).trim().replace(' ', '-'));
    }

    public void setFilterSource(final FilterPlugin source) {
        mTelnet.setFilterSource(new com.syrorio.b2b.ee.telnet.rt.jta.FilterPlugin() {
            public void setFilterSource(com.syrorio.b2b.ee.telnet.rt.jta.FilterPlugin s) {
            }

            public int read(byte[] b) throws IOException {
                return source.read(b);
            }

            public void write(byte[] b) throws IOException {
                source.write(b);
            }
        });
    }

    public int read(byte[] b) throws IOException {
        return mTelnet.read(b);
    }

    public void write(byte[] b) throws IOException {
        mTelnet.write(b);
    }
}
