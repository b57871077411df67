/*
 * Wraps the session socket as the first filter in the chain: SocketListener calls attach or close
 * it, and the next plugin reads and writes host bytes through it.
 */
package com.syrorio.b2b.ee.ericom.rt.jta.plugin;

import com.syrorio.b2b.ee.ericom.rt.jta.FilterPlugin;
import com.syrorio.b2b.ee.ericom.rt.jta.Plugin;
import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.event.OnlineStatus;
import com.syrorio.b2b.ee.ericom.rt.jta.event.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Head of the filter chain: reads from and writes to the session's socket.
 */
public class Socket extends Plugin implements FilterPlugin, SocketListener {

    private java.net.Socket mSocket;
    private InputStream mIn;
    private OutputStream mOut;

    public Socket(PluginBus bus, String id) {
        super(bus, id);
    }

    public void connect(java.net.Socket socket) throws IOException {
        mSocket = socket;
        mIn = socket.getInputStream();
        mOut = socket.getOutputStream();
    }

    public void disconnect() throws IOException {
        java.net.Socket s = mSocket;
        // Cleared before closing, so a second disconnect finds null and neither closes again nor
        // repeats the offline broadcast.
        mSocket = null;
        if (s != null) {
            s.close();
            // Listeners such as Terminal mark themselves offline here, so its reader thread does
            // not report a host close.
            bus.broadcast(new OnlineStatus("Socket: closed", false));
        }
    }

    public void setFilterSource(FilterPlugin source) throws IllegalArgumentException {
        // Common calls this when a filter plugin precedes this one, so Socket must come first in
        // the plugins list or the bus constructor fails.
        throw new IllegalArgumentException("the socket plugin reads no other plugin");
    }

    public int read(byte[] b) throws IOException {
        // Before connect, a read reports end of stream.
        if (mIn == null)
            return -1;
        return mIn.read(b);
    }

    public void write(byte[] b) throws IOException {
        if (mOut == null)
            throw new IOException("not connected");
        mOut.write(b);
        mOut.flush();
    }
}
