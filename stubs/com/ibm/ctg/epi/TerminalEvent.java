// Stand-in for IBM CICS Transaction Gateway's EPI terminal event, which can't be had.
package com.ibm.ctg.epi;

public class TerminalEvent {
    private final TerminalSession mSession;
    private final Exception mException;

    TerminalEvent(TerminalSession session, Exception exception) {
        mSession = session;
        mException = exception;
    }

    public TerminalSession getTerminal() {
        return mSession;
    }

    public Exception getException() {
        return mException;
    }
}
