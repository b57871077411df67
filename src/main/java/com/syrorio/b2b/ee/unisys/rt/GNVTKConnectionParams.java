/*
 * Reads the connection variables of a GNVUnisysConnectionComponent once, in the constructor, so
 * the terminal classes can get them through plain getters. The connection type picks one of two
 * groups. When it equals the factory's MB connection type, only the four MB fields are filled.
 * Otherwise only host, port and host connection ID are filled, and the unused group stays null.
 * Screen rows and columns are read in both cases, and printConnParams writes both groups to
 * standard output after a failed connect.
 */
package com.syrorio.b2b.ee.unisys.rt;

public class GNVTKConnectionParams
{

	private String msHost, msPort, msHostConnID, msMBHost, msMBPort, msMBConfig, msMBStation;
	private String msScreenRows, msScreenColumns, msConnectionType;
	/**
	 * Kept only so printConnParams can reach the component's log level later.
	 */
	private GNVUnisysConnectionComponent mConnectionInfo = null;

	public GNVTKConnectionParams (GNVUnisysConnectionComponent connectioninfo)
	{
		msHost = null;
		msPort = null;
		msHostConnID = null;
		msMBHost = null;
		msMBPort = null;
		msMBConfig = null;
		msMBStation = null;
		msScreenRows = null;
		msScreenColumns = null;
		msConnectionType = null;
		mConnectionInfo = connectioninfo;
		msConnectionType = connectioninfo.getConnectionType();
		// The factory is looked up by this component's own connection type. A null connection type
		// or a null lookup result throws NullPointerException here or at the equals call below.
		IGNVUnisysXObjectFactory ofact = (IGNVUnisysXObjectFactory) connectioninfo.getGNVXObjectFactory( ).getConnectionFactoryByConnectionType( msConnectionType);
		// For MB connections this branch leaves msHost null, and the terminal classes test
		// getHost() == null to choose MB addressing.
		if(!msConnectionType.equals( ofact.getMBConnectionType( ) ) )
		{
			msHost = connectioninfo.getVar( "HOST" );
			msPort = connectioninfo.getVar( "PORT" );
			msHostConnID = connectioninfo.getVar( "Host Connection ID" );
		}
		else
		{
			msMBHost = connectioninfo.getVar( "MULTIBRIDGEHOST" );
			msMBPort = connectioninfo.getVar( "MULTIBRIDGEPORT" );
			msMBConfig = connectioninfo.getVar( "MULTIBRIDGECONFIG" );
			msMBStation = connectioninfo.getVar( "MULTIBRIDGESTATION" );

		}
		msScreenRows = connectioninfo.getVar( "Screen Rows" );
		msScreenColumns = connectioninfo.getVar( "Screen Columns" );
	}	//  End of constructor GNVTKConnectionParams


	public String getConnectionType( )
	{
		return msConnectionType;
	}
	
	public String getHost( )
	{
		return msHost;
	}	//  End of method getHost


	public String getPort( )
	{
		return msPort;
	}	//  End of method getPort


	public String getHostConnID( )
	{
		return msHostConnID;
	}	//  End of method getHostConnID


	public String getMBHost( )
	{
		return msMBHost;
	}	//  End of method getMBHost


	public String getMBPort( )
	{
		return msMBPort;
	}	//  End of method getMBPort


	public String getMBConfig( )
	{
		return msMBConfig;
	}	//  End of method getMBConfig


	public String getMBStation( )
	{
		return msMBStation;
	}	//  End of method getMBStation


	public String getScreenRows( )
	{
		return msScreenRows;
	}	//  End of method getScreenRows


	public String getScreenColumns( )
	{
		return msScreenColumns;
	}	//  End of method getScreenColumns


	public void printConnParams( int iConnectReturnCode )
	{
		// A component without a Unisys component prints nothing. Lower log levels give more output
		// here: level 3 prints, level 4 does not.
		if (
			( mConnectionInfo.getUnisysComponent( ) != null ) && 
			( mConnectionInfo.getUnisysComponent( ).getConfigDoc( ).getLogLevel( ) <= 3 )
		)
		{
			System.out.println( "\nConnection failed, return code = " + iConnectReturnCode );
			StringBuffer strBuff = new StringBuffer( );
			// Both groups are always printed, so the group this connection type does not use shows
			// as null.
			strBuff.append( "\nConnection parameters that failed:" );
			strBuff.append( "\nMB Host = " + this.getMBHost() );
			strBuff.append( "\nMB Port = " + this.getMBPort() );
			strBuff.append( "\nMB Config = " + this.getMBConfig() );
			strBuff.append( "\nMB Station = " + this.getMBStation() );
			strBuff.append( "\nDirect Conn Host = " + this.getHost() );
			strBuff.append( "\nDirect Conn Port = " + this.getPort() );
			strBuff.append( "\nDirect Conn HostConnId = " + this.getHostConnID() );

			System.out.println( strBuff.toString() );
		}
	}	//  End of method printConnParams

}
