package com.syrorio.b2b.ee.tds.rt.terminal;

import com.syrorio.b2b.rt.GNVException;

/**
 * Interface for listener objects that are interested in connection / disconnection events and terminal screen events.
 */
public interface IGNVTerminalListener {

    public void terminalConnected();

    public void terminalDisconnected();

    public void terminalError( String as3270Error );

    public void terminalStatus( String asStatusMessage );

    /**
     * Called for each received screen. Implementations may throw GNVException.
     */
    public void terminalScreen( IGNVScreen aScreen ) throws GNVException;

}
