/*
 * Adapts an EPI terminal to this runtime's screen model: it opens a terminal at the connection's
 * gateway URL and region, and turns each screen event into a rebuilt field list. It then passes
 * that list to the owning GNVConnection3270. handleScreen stores the session that sent the event
 * in mCurrentTerminal, and buildIGNVFields, send and setAID all read it, so a screen event must
 * arrive before they are used. disconnect hands the old terminal to a low-priority background
 * thread for teardown and builds a fresh one at once, so the object can connect again straight
 * away.
 */
package com.syrorio.b2b.ee.tds.rt.epi3270;

import com.ibm.ctg.epi.AID;
import com.ibm.ctg.epi.EPITerminal;
import com.ibm.ctg.epi.Field;
import com.ibm.ctg.epi.Terminal;
import com.ibm.ctg.epi.TerminalEvent;
import com.ibm.ctg.epi.TerminalEventListener;
import com.ibm.ctg.epi.TerminalSession;
import com.syrorio.b2b.ee.tds.rt.GNV3270RuntimeException;
import com.syrorio.b2b.ee.tds.rt.GNVConnection3270;
import com.syrorio.b2b.ee.tds.rt.terminal.GNVTdsDefaultScreen;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Vector;

public class GNVEPIConnection3270 extends GNVTdsDefaultScreen implements
        TerminalEventListener {
    /**
     * Session from the latest screen event; null until handleScreen first runs.
     */
    TerminalSession mCurrentTerminal = null;

    EPITerminal mTerminal;

    GNVConnection3270 mConnection = null;

    int miNavigatorLevel = 0;

    public GNVEPIConnection3270(GNVConnection3270 eConnection) {

        mConnection = eConnection;

        createTerminal();
    }

    private void createTerminal() {
        // Registers this object as the terminal's listener, so connection, screen and error events
        // come back through the callback methods below.
        mTerminal = new EPITerminal();
        mTerminal.setGatewayURL(getConnection().getConnectionURL());
        ((Terminal) mTerminal.getTerminal()).setServerName(getConnection()
                .getConnectionRegion());
        mTerminal.addTerminalEventListener(this);
    }

    public void connect() {
        // After connecting, ATI is enabled and the transaction "CESN" is started on the new
        // terminal.
        mTerminal.connect();
        mTerminal.setATI(true);
        mTerminal.setTransaction("CESN");
        mTerminal.startTran();
    }

    public boolean isConnected() {
        boolean lbReturn = false;
        if (mTerminal != null) {
            lbReturn = mTerminal.isConnected();
        }
        return lbReturn;
    }

    public void disconnect() {
        if (mTerminal != null) {
            // The listener is removed first, so that events the old terminal raises while it shuts
            // down no longer reach the connection.
            mTerminal.removeTerminalEventListener(this);
            // Teardown runs on its own thread at minimum priority, so the caller does not wait for
            // the transaction-polling loop in GNVKillTerminal.
            ThreadGroup roKillTerminal = new ThreadGroup("Disconnect EPI");
            Thread roThread = new Thread(roKillTerminal,
                    new GNVKillTerminal(mTerminal));
            roThread.setPriority(Thread.MIN_PRIORITY);
            roThread.start();

            // A replacement terminal is built right away, so mTerminal is not null after a
            // disconnect and connect() can run again.
            createTerminal();

        }
    }

    /**
     * Sizes the screen from the current session and wraps each EPI field in a GNVEPIField, marking
     * the one that holds the cursor; returns how many fields were added.
     */
    public int buildIGNVFields() {
        miRows = mCurrentTerminal.getScreen().getDepth();
        miColumns = mCurrentTerminal.getScreen().getWidth();

        miSize = miRows * miColumns;
        fields = new Vector<>(mCurrentTerminal.getScreen().fieldCount());
        GNVEPIField leTerminalField = null;

        Field loField;
        int liCursorRow = mCurrentTerminal.getScreen().getCursorRow();
        int liCursorCol = mCurrentTerminal.getScreen().getCursorColumn();
        int liField;
        liField = 0;
        boolean lbIsCursor = false;

        for (; liField < mCurrentTerminal.getScreen().fieldCount(); liField++) {
            // EPI field numbers start at 1, so index 0 of the loop reads field 1.
            loField = mCurrentTerminal.getScreen().field(liField + 1);
            lbIsCursor = false;
            // The field holds the cursor if the cursor lies within its span on the same row
            if (loField.getRow() == liCursorRow) {
                // For example, a field at column 10 with length 5 covers columns 10 to 14: a
                // cursor at column 14 marks it, and a cursor at column 15 does not.
                if (loField.getColumn() <= liCursorCol
                        && (loField.getColumn() + loField.length()) > liCursorCol) {
                    lbIsCursor = true;
                }
            }
            leTerminalField = new GNVEPIField(loField, lbIsCursor);
            fields.addElement(leTerminalField);
        }

        return liField;
    }

    /**
     * Disconnects only a terminal that is still connected; the terminal that disconnect() creates
     * in its place is then dropped by the null assignment.
     */
    protected void finalize() {
        if (mTerminal != null) {
            if (mTerminal.isConnected()) {
                disconnect();
            }

            mTerminal = null;
        }

    }

    /**
     * Shuts down one terminal off the caller's thread: it waits out any running transaction,
     * disconnects if needed and then terminates.
     */
    static class GNVKillTerminal implements Runnable {

        private EPITerminal mTerminal;

        public GNVKillTerminal(EPITerminal xoTerminal) {
            mTerminal = xoTerminal;
        }

        public void run() {
            try {

                // Wait while a transaction is in progress
                while (mTerminal.getTransaction() != null
                        && !mTerminal.getTransaction().equals("")) {
                    // Polls every 3 seconds for as long as the transaction name is non-empty; an
                    // interrupt ends the wait early and shutdown goes on anyway.
                    Thread.sleep(3000);
                }

            } catch (InterruptedException e) {
            }
            // If still connected then disconnect
            if (mTerminal.isConnected()) {
                mTerminal.disconnect();
            }
            // Clean-up
            mTerminal.terminate();
            mTerminal = null;

        }

    }

    protected GNVConnection3270 getConnection() {
        return mConnection;
    }

    public void setConnection(GNVConnection3270 nConnect) {
        mConnection = nConnect;
    }

    public void terminalConnected(TerminalEvent evt) {
        getConnection().terminalConnected();
    }

    public void terminalDisconnected(TerminalEvent evt) {
        getConnection().terminalDisconnected();

    }

    /**
     * Forwards the screen only when buildFields reports success. A GNVException is rethrown
     * unchecked as rtTds_000501; if its message contains the rtTds_001001 text, a status line is
     * sent to the connection first.
     */
    public void handleScreen(TerminalEvent evt) {
        try {
            mCurrentTerminal = evt.getTerminal();

            if (buildFields()) {
                getConnection().terminalScreen(this);
            }
        } catch (GNVException e) {
            if (e.getMessage().indexOf(
                    GNVResourceBundle.getBundle(
                            "com.syrorio.b2b.ee.tds.rt.RTMessages").getString(
                            "rtTds_001001")) >= 0) {
                mConnection
                        .terminalStatus("Connection broken due to expression error. See Log for details.");
            }
            throw new GNV3270RuntimeException("rtTds_000501",
                    new Object[] { e.getMessage() });

        }

    }

    /**
     * Unlike handleScreen, this forwards the screen whatever buildFields returns, and it reuses
     * the session stored by the last screen event.
     */
    public void displayUpdate() {
        try {
            buildFields();
            getConnection().terminalScreen(this);
        } catch (GNVException e) {
            throw new GNV3270RuntimeException("rtTds_000501",
                    new Object[] { e.getMessage() });
        }

    }

    public void exceptionOccurred(TerminalEvent evt) {
        getConnection().terminalError(evt.getException().getMessage());

    }

    // Convenience Methods

    public void send() {
        // Copies edited field text into the EPI fields before sending.
        synchronizeFields();
        try {

            // A negative position leaves the cursor where it is. Otherwise the 0-based linear
            // offset becomes a 1-based row and column: with 80 columns, offset 165 gives row
            // 165/80+1 = 3 and column 165%80+1 = 6.
            if (miCursorPosition >= 0) {
                mCurrentTerminal.getScreen().setCursor(
                        (miCursorPosition / this.getColumns()) + 1,
                        (miCursorPosition % this.getColumns()) + 1);

            }

            mCurrentTerminal.send();
        } catch (Exception e) {
            // Any failure while sending goes to the connection as an error message instead of
            // being thrown.
            getConnection().terminalError(e.toString());
        }
    }

    public void synchronizeFields() {
        int liNumberOFields = getFieldCount();
        for (int i = 0; i < liNumberOFields; i++) {
            // Field indexes are 1-based here as well.
            GNVEPIField eField = (GNVEPIField) getField(i + 1);
            if (eField.isModified()) {
                // getText may read an attached XML element, so this writes that value into the
                // underlying EPI field.
                eField.setText(eField.getText());
            }
        }

    }

    public void setAID(String xsAIDName) {
        mCurrentTerminal.getScreen().setAID(new AID(xsAIDName));

    }

    public String getText(int xiRow, int xiCol) {

        return "";

    }

    public void setText(int xiRow, String xsText) {

    }

}
