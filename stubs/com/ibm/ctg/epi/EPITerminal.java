// Stand-in for IBM CICS Transaction Gateway's EPI terminal bean and the CICS region behind the
// gateway, neither of which can be had. The stand-in is its own region: it knows the sign-on
// transaction CESN (a Userid and a dark Password field; Enter with a userid signs on, PF3 or
// Clear ends it) and answers any other transaction as not recognized. Screens and connection
// changes reach the listeners on a thread of the terminal's own, as a gateway's callbacks do.
// States: 0 disconnected, 1 idle, 2 transaction running, 3 screen waiting for the client.
package com.ibm.ctg.epi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EPITerminal {
    private final Terminal mTerminal = new Terminal();
    private final List<TerminalEventListener> mListeners = new CopyOnWriteArrayList<TerminalEventListener>();
    private final TerminalSession mSession = new TerminalSession(this);
    private final ExecutorService mEvents = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EPI terminal events");
            t.setDaemon(true);
            return t;
        }
    });
    private String msGatewayURL = "";
    private String msTransaction = "";
    private volatile int miState = 0;
    private volatile Screen mScreen;

    public void setGatewayURL(String url) {
        msGatewayURL = url == null ? "" : url;
    }

    public Terminal getTerminal() {
        return mTerminal;
    }

    public void addTerminalEventListener(TerminalEventListener l) {
        mListeners.add(l);
    }

    public void removeTerminalEventListener(TerminalEventListener l) {
        mListeners.remove(l);
    }

    /**
     * The setting is ignored here. The real terminal uses it to allow or refuse automatic
     * transaction initiation.
     */
    public void setATI(boolean ati) {
    }

    public void setTransaction(String tran) {
        msTransaction = tran == null ? "" : tran.trim().toUpperCase();
    }

    public int getState() {
        return miState;
    }

    public boolean isConnected() {
        return miState != 0;
    }

    public Screen getScreen() {
        return mScreen;
    }

    /**
     * No gateway is contacted. A missing URL is reported as an exception event, not thrown.
     */
    public synchronized void connect() {
        if (msGatewayURL.length() == 0) {
            fire(2, new IllegalStateException("no gateway URL"));
            return;
        }
        miState = 1;
        fire(0, null);
    }

    public synchronized void startTran() {
        miState = 2;
        if (msTransaction.equals("CESN"))
            show(signOn(""), 3);
        else
            show(message("DFHAC2001 Transaction '" + msTransaction + "' is not recognized."), 1);
    }

    /** The client answers the current screen with its AID and field texts. */
    public synchronized void send() {
        Screen s = mScreen;
        if (s == null || miState != 3)
            return;
        miState = 2;
        AID aid = s.getAID();
        String user = s.input(10);
        if (aid.equals(AID.PF3) || aid.equals(AID.CLEAR))
            show(message("DFHCE3506 Sign-on is terminated."), 1);
        else if (aid.equals(AID.ENTER) && user != null && user.length() > 0)
            show(message("DFHCE3549 Sign-on is complete for " + user.toUpperCase() + "."), 1);
        else
            show(signOn("DFHCE3530 Please type your userid."), 3);
    }

    public synchronized void disconnect() {
        if (miState == 0)
            return;
        miState = 0;
        mScreen = null;
        fire(1, null);
    }

    public void terminate() {
        mEvents.shutdown();
    }

    private void show(Screen s, int state) {
        mScreen = s;
        miState = state;
        fire(3, null);
    }

    /** 0 connected, 1 disconnected, 2 exception, 3 screen. */
    private void fire(final int kind, final Exception e) {
        final TerminalEvent evt = new TerminalEvent(mSession, e);
        mEvents.execute(new Runnable() {
            public void run() {
                for (TerminalEventListener l : mListeners) {
                    if (kind == 0)
                        l.terminalConnected(evt);
                    else if (kind == 1)
                        l.terminalDisconnected(evt);
                    else if (kind == 2)
                        l.exceptionOccurred(evt);
                    else
                        l.handleScreen(evt);
                }
            }
        });
    }

    private static Screen signOn(String message) {
        return new Screen().add(1, 1, 40, 1, 1, "Signon to CICS")
                .add(10, 2, 22, 1, 0, "Userid . . . . . . :")
                .add(10, 26, 8, 0, 0, "")
                .add(11, 2, 22, 1, 0, "Password . . . . . :")
                .add(11, 26, 8, 0, 2, "")
                .add(23, 2, 78, 1, 1, message)
                .add(24, 2, 20, 1, 0, "F3=Exit");
    }

    private static Screen message(String text) {
        Screen s = new Screen().add(1, 2, 78, 1, 0, text);
        s.setCursor(2, 1);
        return s;
    }
}
