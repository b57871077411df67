/*
 * Bridges the filter chain to a terminal emulator: construction takes the protocol handler and
 * emulator from the bus's terminal factory, setFilterSource makes the protocol read from the
 * preceding plugin, and setConnection configures both. A socket connect starts a daemon reader
 * thread that pumps host data from the protocol into the emulator and announces the first data as
 * ReadyReport. The volatile online flag, set by connect, disconnect and online/offline broadcasts,
 * gates outgoing writes and decides whether the reader's end is reported as a host close.
 */
package com.syrorio.b2b.ee.ericom.rt.jta.plugin;

import com.syrorio.b2b.ee.ericom.rt.IGNVTerminalObjectFactory;
import com.syrorio.b2b.ee.ericom.rt.jta.Common;
import com.syrorio.b2b.ee.ericom.rt.jta.FilterPlugin;
import com.syrorio.b2b.ee.ericom.rt.jta.Plugin;
import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.event.ConnListener;
import com.syrorio.b2b.ee.ericom.rt.jta.event.OnlineStatus;
import com.syrorio.b2b.ee.ericom.rt.jta.event.OnlineStatusListener;
import com.syrorio.b2b.ee.ericom.rt.jta.event.ReadyReport;
import com.syrorio.b2b.ee.ericom.rt.jta.event.SocketListener;
import com.syrorio.b2b.ee.ericom.rt.telnet.IGNVProtocolHandler;
import com.syrorio.b2b.ee.ericom.rt.terminal.IGNVTerminalEmulator;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.IOException;
import java.util.Arrays;

/**
 * End of the filter chain: the terminal factory's protocol handler reads the host for the
 * factory's emulator on a thread of its own; keys typed on the emulator go back through it.
 */
public class Terminal extends Plugin implements FilterPlugin, SocketListener, ConnListener,
        OnlineStatusListener, Runnable {

    private final IGNVTerminalObjectFactory mFactory;
    private final IGNVProtocolHandler mProtocol;
    private final IGNVTerminalEmulator mEmulator;
    private volatile boolean mbOnline = false;

    public Terminal(PluginBus bus, String id) {
        super(bus, id);
        // The bus must be a Common; any other PluginBus fails here with ClassCastException.
        mFactory = ((Common) bus).getFactory();
        mProtocol = mFactory.getProtocolHandler();
        mEmulator = mFactory.getTerminalEmulator(bus, this);
    }

    public IGNVTerminalEmulator getTerminalEmulator() {
        return mEmulator;
    }

    public void setFilterSource(FilterPlugin source) {
        mProtocol.setFilterSource(source);
    }

    public void setConnection(GNVConnectionComponent connection) {
        if (connection == null)
            return;
        // Computed once and given to both the protocol handler and the emulator so they agree on
        // the terminal settings.
        String terminalParams = mFactory.getTerminalParams(connection);
        mProtocol.setParameters(mFactory.getConnectionParams(connection), terminalParams);
        mEmulator.setParameters(terminalParams, mFactory.getKeyboardParams(connection));
    }

    public void connect(java.net.Socket socket) {
        mbOnline = true;
        Thread reader = new Thread(this, "terminal " + socket.getInetAddress());
        // Daemon, so a reader still blocked on the host does not keep the JVM running; each
        // connect starts a new thread.
        reader.setDaemon(true);
        reader.start();
    }

    public void disconnect() {
        mbOnline = false;
    }

    public void online(String status) {
        mbOnline = true;
    }

    public void offline(String status) {
        mbOnline = false;
    }

    /** Reader thread; the first data from the host is reported as ready. */
    public void run() {
        byte buf[] = new byte[4096];
        boolean first = true;
        try {
            int n;
            while ((n = mProtocol.read(buf)) >= 0) {
                // Copies exactly n bytes because the next read reuses the buffer.
                mEmulator.write(Arrays.copyOf(buf, n));
                mEmulator.writeComplete();
                // A read of 0 bytes does not count as the first screen; ReadyReport goes out at
                // most once per thread.
                if (first && n > 0) {
                    first = false;
                    bus.broadcast(new ReadyReport());
                }
            }
        } catch (IOException e) {
        }
        // Still online means the loop ended on end of stream or an I/O error without a deliberate
        // disconnect, so offline is announced; after disconnect or an offline broadcast nothing is
        // sent.
        if (mbOnline)
            bus.broadcast(new OnlineStatus("Terminal: host closed the connection", false));
    }

    public int read(byte[] b) throws IOException {
        return mProtocol.read(b);
    }

    public void write(byte[] b) throws IOException {
        if (!mbOnline)
            throw new IOException("terminal offline");
        mProtocol.write(b);
    }

    public void sendKeys(String text) throws IOException {
        // Defaults to translated keys, so a line break is typed as the terminal's Return key.
        mEmulator.sendKeys(text, true);
    }

    public void sendKeys(String text, boolean translated) throws IOException {
        mEmulator.sendKeys(text, translated);
    }

    public int getRows() {
        return mEmulator.getRows();
    }

    public int getColumns() {
        return mEmulator.getColumns();
    }

    /**
     * Cursor positions are 1-based while getAttribute takes 0-based coordinates: the home cursor
     * at row 1, column 1 is attribute 0, 0.
     */
    public int getCursorRowPosition() {
        return mEmulator.getCursorRow();
    }

    public int getCursorColumnPosition() {
        return mEmulator.getCursorColumn();
    }

    public String getText(int start, int length) {
        return mEmulator.getText(start, length);
    }

    public int getAttribute(int row, int col) {
        return mEmulator.getAttribute(row, col);
    }
}
