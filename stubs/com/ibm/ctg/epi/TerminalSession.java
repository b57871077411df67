// Stand-in for IBM CICS Transaction Gateway's EPI terminal session, which can't be had: the
// screen a transaction sent and the way to answer it.
package com.ibm.ctg.epi;

public class TerminalSession {
    private final EPITerminal mTerminal;

    TerminalSession(EPITerminal terminal) {
        mTerminal = terminal;
    }

    public Screen getScreen() {
        return mTerminal.getScreen();
    }

    public void send() {
        mTerminal.send();
    }
}
