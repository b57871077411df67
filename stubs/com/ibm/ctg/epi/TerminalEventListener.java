// Stand-in for IBM CICS Transaction Gateway's EPI terminal event listener, which can't be had.
package com.ibm.ctg.epi;

public interface TerminalEventListener {
    public void terminalConnected(TerminalEvent evt);

    public void terminalDisconnected(TerminalEvent evt);

    public void handleScreen(TerminalEvent evt);

    public void exceptionOccurred(TerminalEvent evt);
}
