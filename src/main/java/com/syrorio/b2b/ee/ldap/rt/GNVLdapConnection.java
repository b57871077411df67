/*
 * Wraps a generic connection component and stores the live LDAP handle on it, so the wrapper and
 * the wrapped component share one handle. getLdapConnection returns the current handle while it is
 * connected and otherwise calls createConnection. That method reads host, port, login DN,
 * password, version, TLS flag and limits from connection variables, connects, binds when a login
 * DN is set, applies search constraints and stores the handle. Any failure closes the socket,
 * clears the handle and raises GNVLdapException.
 */
package com.syrorio.b2b.ee.ldap.rt;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPConstraints;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

public class GNVLdapConnection
	extends GNVConnectionComponent
	implements IGNVLdapConnectionConstants
{

	/**
	 * Defaults to 1000. createConnection overwrites it when the Size Limit variable parses as an
	 * integer, and it is only reported through getSizeLimit, not applied to the constraints.
	 */
	private int miSizeLimit;


	/**
	 * Wrapped component. The handle getters and setters delegate to it, so setConnection must run
	 * before either of them, as the constructor ensures.
	 */
	GNVConnectionComponent mConnComponent = null;

	public GNVLdapConnection(GNVConnectionComponent aConnection)
	{
		super(aConnection.getGNVXObjectFactory(),"connection");
		miSizeLimit = 1000; 
		setConnection(aConnection);
	}

	public void quickCopy(GNVConnectionComponent aConnection)
	{
		super.quickCopy(aConnection);
		this.setConnectionInfo(aConnection);
	}


	public void setConnectionInfo(GNVConnectionComponent aConnection)
	{
		setConnection(aConnection);
	}


	public boolean isConnected()
	{
		LDAPConnection lConn = (LDAPConnection)getConnectionHandler();
		if (lConn != null)
			return lConn.isConnected();
		else
			return false;
	}
	/**
	* Creates the LDAP connection from the connection variables: host, port,
	*   login DN, password, LDAP version, TLS flag and time and size limits.
	*/
	public void createConnection()
		throws GNVException
	{
		int lTimeLimit = 0;
		int lHopLimit = 10;

		String lsHost = getVar("HOST");
		String lsPort = getVar("PORT");
		getVar("BASEDN");
		String lsLoginDN = getVar("LOGINDN"); 
		String lsPWD = getVar("password");
		String lsVers = getVar("VERSION");
		boolean lbTLS = getVar("USE_TLS").equalsIgnoreCase("true");
		LDAPConnection lConnection = null;
		String lsTimeLimit = getVar("Time Limit");
		String lsSizeLimit = getVar("Size Limit");
		

		try
		{
			// With TLS, sockets come from GNVLdapSocketFactory; otherwise the library's default
			// socket is used.
			if (lbTLS)
				lConnection = new LDAPConnection(new GNVLdapSocketFactory());
			else
				lConnection = new LDAPConnection();

			lConnection.connect(lsHost, Integer.parseInt(lsPort));
			// An empty login DN skips the bind and leaves an anonymous connection.
			if (!lsLoginDN.equals("")) 
			{
				// bind it
				lConnection.bind(Integer.parseInt(lsVers), lsLoginDN, lsPWD);
			}
			LDAPConstraints lConstraints = lConnection.getConstraints();
			// A time limit that does not parse stays 0, while a size limit that does not parse
			// keeps its previous value.
			try {
					lTimeLimit = Integer.parseInt(lsTimeLimit);
			} catch (NumberFormatException ex) {}
			try {
					miSizeLimit = Integer.parseInt(lsSizeLimit);
			} catch (NumberFormatException ex) {}
			// Referrals are followed, up to ten hops.
			lConstraints.setReferralFollowing (true);
			lConstraints.setHopLimit(lHopLimit);
			lConstraints.setTimeLimit(lTimeLimit);
			lConnection.setConstraints (lConstraints);
			if (!lsLoginDN.equals("")) 
			{
				// a login DN was given, so the bind must have succeeded
				if (!lConnection.isBound())
				{
					throw new GNVLdapException("rtSSSW_LDAP004003", new Object[]{getName()});
				}
			}

			if (lConnection == null || !lConnection.isConnected())
			{
				throw new GNVLdapException("rtSSSW_LDAP004001", new Object[]{getName()});
			}
			else
			{
				setConnectionHandler(lConnection);
			}
		}
		catch (Exception ex)
		{
			// Closes the partly set-up connection before clearing the stored handle, so a failed
			// attempt does not leave a socket open.
			if (lConnection != null)
			{
				try {
					lConnection.disconnect();
				} catch (Exception exClose) {}
			}
			disconnect();	
			throw new GNVLdapException("rtSSSW_LDAP004000", ex);
		}
	}

	public void disconnect()
	{
		// Errors on close are ignored, and the stored handle is cleared either way.
		if ( isConnected() )
		{
			try {
				LDAPConnection lConnection = getLdapConnection();
				lConnection.disconnect();

			} catch (Exception ex) {};
		}
		setConnectionHandler(null);
	}

	public LDAPConnection getLdapConnection()
		throws GNVException
	{
		LDAPConnection lConnection = (LDAPConnection)getConnectionHandler();

		if (lConnection != null)
		{
			// A disconnected handle counts as none and is replaced by a new connection.
			if (!lConnection.isConnected())
				lConnection = null;
		}

		if (lConnection == null)
		{
			GNVMsgDebug.printInfo("Creating LDAP connection: "+getConnection().getName());
			createConnection();
			lConnection = (LDAPConnection)getConnectionHandler();
		}
		return lConnection;
	}

	public int getSizeLimit() {
		return miSizeLimit;
	}

	public GNVConnectionComponent getConnection()
	{
		return mConnComponent;
	}

	public void setConnection(GNVConnectionComponent aConnection)
	{
		super.setConnection(aConnection);
		mConnComponent = aConnection;
	}

	public Object getConnectionHandler()
	{
		return getConnection().getConnectionHandler();
	}

	public void setConnectionHandler(Object aConnection)
	{
		getConnection().setConnectionHandler(aConnection);
	}
}
