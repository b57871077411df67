/*
 * Declares the vendor operations of a terminal factory, which GNVTerminalXObjectFactory repeats as
 * abstract methods. A factory builds emulators and a protocol handler, renders parameter strings
 * for a connection, and names the logon component and connection types.
 */
package com.syrorio.b2b.ee.ericom.rt;

import com.syrorio.b2b.ee.ericom.rt.jta.PluginBus;
import com.syrorio.b2b.ee.ericom.rt.jta.plugin.Terminal;
import com.syrorio.b2b.ee.ericom.rt.telnet.IGNVProtocolHandler;
import com.syrorio.b2b.ee.ericom.rt.terminal.IGNVTerminalEmulator;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

/**
 *  basic interface for terminal access methods
 *
 */
public interface IGNVTerminalObjectFactory extends IGNVInstallableXObjectFactory {
    
    /**
     * Two ways to get an emulator: from a plugin bus and Terminal plugin, or from a connection
     * component.
     */
    abstract public IGNVTerminalEmulator getTerminalEmulator(PluginBus bus,Terminal plugin);
    abstract public IGNVTerminalEmulator getTerminalEmulator(GNVConnectionComponent terminal);
    abstract public IGNVProtocolHandler getProtocolHandler();
    abstract public String getConnectionParams(GNVConnectionComponent connection);
    /**
     * Each of these three takes the connection component and returns one String.
     */
    abstract public String getTerminalParams(GNVConnectionComponent connection);
    abstract public String getKeyboardParams(GNVConnectionComponent connection);
    abstract public String getLogonComponentType();
    abstract public String getLogonConnectionType();

}
