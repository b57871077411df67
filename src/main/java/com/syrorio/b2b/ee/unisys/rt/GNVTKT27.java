/*
 * Adapts the TKT27 emulator to IGNVTKTERM. The constructor builds a GNVTKConnectionParams from the
 * connection component and passes the screen size into the emulator's configuration. connect()
 * then sets either MB or direct-host addressing and opens the terminal. A failed connect prints
 * the parameters, disconnects and throws GNVUnisysException rtUNISYS000401. The screen component
 * is captured only outside runtime mode, so getTerminalScreen() returns null at runtime.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.garvilia.tk.TKT27;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.Component;

public class GNVTKT27 extends TKT27 implements IGNVTKTERM
{

	private Component mTerminalScreen = null;
	private GNVTKConnectionParams mTKConnectionParams = null;

	public GNVTKT27( GNVUnisysConnectionComponent connectioninfo )
	{
		mTKConnectionParams = new GNVTKConnectionParams( connectioninfo );
		setConfigVariable( "KBDRows", mTKConnectionParams.getScreenRows() );
		setConfigVariable( "KBDColumns", mTKConnectionParams.getScreenColumns() );
		setConfigVariable( "CtrlShift", "T" );
		if ( !GNVXObjectFactory.isRuntime() )
			mTerminalScreen = getScreen();
	}


	//START implementation of IGNVTKTERM
	public Component getTerminalScreen()
	{
		return mTerminalScreen;
	}//End of method getTerminalScreen


	public boolean connect(boolean verbose) throws GNVException
	{
		int result = 0;
		try
		{
			// A null host marks an MB connection, so MB address, port, configuration and station
			// are set instead of a direct host.
			if ( mTKConnectionParams.getHost() == null )
			{
				setMultiBridgeIP( mTKConnectionParams.getMBHost() );
				// Integer.parseInt throws NumberFormatException on a null or non-numeric port, and
				// the catch below turns that into the same rtUNISYS000401 error.
				setMultiBridgePort( Integer.parseInt( mTKConnectionParams.getMBPort() ) );
				setConfigName( mTKConnectionParams.getMBConfig() );
				setStationName( mTKConnectionParams.getMBStation() );
			}
			else
			{
				setHostIP( mTKConnectionParams.getHost() );
				setHostPort( Integer.parseInt( mTKConnectionParams.getPort() ) );
				// A null or empty host connection ID is not passed to the emulator.
				if ( mTKConnectionParams.getHostConnID() != null && !mTKConnectionParams.getHostConnID().equals( "" ) )
					setHostConnID( mTKConnectionParams.getHostConnID() );
			}
			// A terminal that is already connected is disconnected first, and the host connection
			// ID is set again before the new connect.
			if ( isConnected() )
			{
				DisconnectTerminal();
				if ( mTKConnectionParams.getHostConnID() != null && !mTKConnectionParams.getHostConnID().equals( "" ) )
					setHostConnID( mTKConnectionParams.getHostConnID() );
			}
			setTimeOut( 30 );
			// the verbose flag is not passed on; the terminal always connects verbosely
			result = ConnectTerminal(true);
			if ( result != 0 )
			{
				mTKConnectionParams.printConnParams( result );
				Object[] arStr = new Object[1];
				arStr[0] = new Integer( result );
				// The catch below also catches this exception, so a nonzero return code still
				// leads to disconnect() and is wrapped a second time under the same code.
				throw new GNVUnisysException( "rtUNISYS000401", arStr );
			}
		}
		catch ( Exception e )
		{
			this.disconnect();	// make sure no connections (sockets) stay open
			throw new GNVUnisysException( "rtUNISYS000401", e );
		}
		return true;
	}//End of method connect


	public void disconnect()
	{
		// A nonzero return code is only printed and is not reported to the caller.
		int result = DisconnectTerminal();
		if ( result != 0 )
			System.out.println( "\nDisconnection failed, return code = " + result );
	}//End of method disconnect


	public boolean isConnected()
	{
		return isTerminalConnected();
	}//End of method isConnected

}
