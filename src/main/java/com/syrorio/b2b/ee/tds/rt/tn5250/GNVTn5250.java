/*
 * Ties one tn5250 session together: the constructor builds the telnet layer, the stream and the
 * display, each holding this object. connect opens the telnet layer, sets the connected flag and
 * starts a thread that runs run(). run passes each block the host sends to the telnet layer while
 * holding the display's lock, and displayUpdate takes the same lock to build fields and hand the
 * display to the listener. disconnect, and the reader thread when the host ends the session, clear
 * the flag and tell the listener. The encoding and the cursor row and column are shared with the
 * other package classes through the package-private getters and setters.
 */
package com.syrorio.b2b.ee.tds.rt.tn5250;

import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;
import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.GNVTdsException;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsEncoding;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVTerminalListener;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.io.IOException;

/**
 * A tn5250 session: the telnet layer, the 5250 stream and the display it fills. The host's read
 * command after a write is what tells the listener a screen is ready.
 */
public class GNVTn5250 implements Runnable {

    /**
     * Used by connect to create the reader thread through its framework factory.
     */
    GNVXObjectFactory mFactory;
    private GNVTn5250tcp mTcp;
    private GNVTn5250stream mStream;
    private GNVTn5250display mDisplay;
    private IGNVTerminalListener mListener;
    /**
     * CP037 holds only until connect replaces it with the code page it is given.
     */
    private GNVTdsEncoding mEncoding = new GNVTdsEncoding("CP037");
    private boolean mb27Compatible;
    /**
     * The cursor starts at row 1, column 1 until other package code sets it.
     */
    private int miCursorRow = 1;
    private int miCursorCol = 1;
    /**
     * Volatile because the reader thread reads it while disconnect clears it from another thread;
     * once it is false, the read loop stops after the current read returns.
     */
    private volatile boolean mbConnected = false;

    public GNVTn5250(String asTerminalType, GNVConnection3270 aConnection, boolean ab27Compatible,
                     GNVXObjectFactory aFactory, String asDeviceName, boolean abEnableTelnetEnv) {
        mFactory = aFactory;
        // The connection is the first listener; setTerminalListener can replace it, including with
        // null, which silences every notification.
        mListener = aConnection;
        mb27Compatible = ab27Compatible;
        // A null device name is passed on as an empty string.
        mTcp = new GNVTn5250tcp(this, asTerminalType, asDeviceName == null ? "" : asDeviceName,
                                abEnableTelnetEnv);
        mStream = new GNVTn5250stream(this);
        // the 3180-2 and 3477 models show 27 rows of 132 columns, the others 24 of 80
        boolean wide = asTerminalType != null
                && (asTerminalType.startsWith("IBM-3477") || asTerminalType.startsWith("IBM-3180"));
        // For example, "IBM-3477-FC" gives 27 by 132, while a null or any other type gives 24 by
        // 80.
        mDisplay = new GNVTn5250display(this, wide ? 27 : 24, wide ? 132 : 80);
    }

    /**
     * Opens the session and starts reading the host; the DBCS code page is used when DBCS
     * support is "true". The second argument is not used by this client.
     */
    public void connect(String asHost, String asUnused, int aiPort, String asCodePage,
                        String asDBCSSupport, String asDBCSCodePage) throws GNVException {
        // DBCS applies only when the flag is "true" in any case and the DBCS page is non-empty;
        // "TRUE" with an empty page falls back to asCodePage.
        boolean dbcs = "true".equalsIgnoreCase(asDBCSSupport) && asDBCSCodePage != null
                && asDBCSCodePage.length() > 0;
        mEncoding = new GNVTdsEncoding(dbcs ? asDBCSCodePage : asCodePage);
        try {
            mTcp.open(asHost, aiPort);
        } catch (IOException e) {
            // The host and port become the message arguments; the IOException is kept as the
            // cause.
            throw new GNVTdsException("rtTds_001601", new Object[] { asHost, Integer.toString(aiPort) }, e);
        }
        // The flag is set before the thread starts, so the first loop test in run finds the
        // session live.
        mbConnected = true;
        mFactory.getFrameworkFactory().createThread(this, "tn5250 " + asHost + ":" + aiPort).start();
        if (mListener != null)
            mListener.terminalConnected();
    }

    public void disconnect(String asMessage) {
        // The old value decides whether the listener is told, so a second disconnect, or one after
        // run has already ended the session, sends no second status or disconnect notice.
        boolean wasConnected = mbConnected;
        mbConnected = false;
        try {
            // Errors while closing are ignored; the flag is already cleared.
            mTcp.close();
        } catch (IOException e) {
        }
        if (wasConnected && mListener != null) {
            mListener.terminalStatus(asMessage);
            mListener.terminalDisconnected();
        }
    }

    public void run() {
        short buf[] = new short[8192];
        try {
            int n;
            // The loop ends when the flag is cleared or when a read returns zero or less.
            while (mbConnected && (n = mTcp.read(buf)) > 0) {
                // Processing under the display's lock keeps incoming data from changing the
                // display while displayUpdate builds fields.
                synchronized (mDisplay) {
                    mTcp.processInputStream(buf, n);
                }
            }
        } catch (Exception e) {
            // Errors that occur after disconnect has cleared the flag are not reported.
            if (mbConnected && mListener != null)
                mListener.terminalError(e.toString());
        } finally {
            // Only an end caused by the host, with the flag still set, clears it and reports the
            // disconnect here; disconnect reports its own.
            if (mbConnected) {
                mbConnected = false;
                if (mListener != null)
                    mListener.terminalDisconnected();
            }
        }
    }

    /** Builds the display's fields and hands the display to the listener. */
    public void displayUpdate() throws GNVException {
        synchronized (mDisplay) {
            // The listener is called only when buildFields returns true.
            if (mDisplay.buildFields() && mListener != null)
                mListener.terminalScreen(mDisplay);
        }
    }

    public void setTerminalListener(IGNVTerminalListener aListener) {
        mListener = aListener;
    }

    public void setContext(GNVComponent3270 aComponent) {
        mDisplay.setContext(aComponent);
    }

    public GNVXMLDocument getXMLScreenDocument() {
        return mDisplay.getXMLScreenDocument();
    }

    GNVTn5250display getDisplay() {
        return mDisplay;
    }

    GNVTn5250stream getStream() {
        return mStream;
    }

    GNVTn5250tcp getTcp() {
        return mTcp;
    }

    void setSendAllFields(boolean abSendAll) {
        mDisplay.setSendAllFields(abSendAll);
    }

    boolean isV27Compatible() {
        return mb27Compatible;
    }

    GNVTdsEncoding getEncoding() {
        return mEncoding;
    }

    int getCursorRow() {
        return miCursorRow;
    }

    int getCursorCol() {
        return miCursorCol;
    }

    void setCursorRow(int aiRow) {
        miCursorRow = aiRow;
    }

    void setCursorCol(int aiCol) {
        miCursorCol = aiCol;
    }
}
