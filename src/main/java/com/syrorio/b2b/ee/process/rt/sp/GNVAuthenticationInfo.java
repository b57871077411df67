/*
 * Holds a service provider's authentication settings: a connection name saying where connection
 * data comes from, and a connection component holding the userid, password, certificate, private
 * key, key password and timeout variables. readFromDOM chooses or builds the component from the
 * name and any saved connection element, and writeToDOM decides from the same name whether to save
 * that element. When the name is the service-provider marker, data is copied from the provider's
 * own authentication info on read and again before each write, so it follows the provider. Every
 * credential getter and setter goes through the component, so it must be non-null first.
 */
package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import org.w3c.dom.Element;

public class GNVAuthenticationInfo
{
	/**
	 * Marker connection names, compared with equals in readFromDOM and writeToDOM.
	 */
	public static final String SERVICE_PROVIDER_DEFINED_CONNECTION	= "-- Service Provider Defined --";
	public static final String NONE_CONNECTION						= "-- None --";
	public static final String ENDPOINT_DEFINED_CONNECTION			= "-- Endpoint Defined --";

	private GNVServiceProvider mServiceProvider = null;

	// connection for the Service Provider
	private String msConnection = SERVICE_PROVIDER_DEFINED_CONNECTION;
	private GNVConnectionComponent mConnectionComponent = null;

	/**
	 * Starts with the none marker and a component holding the six default variables;
	 * mServiceProvider is set first because the component's factory comes from it.
	 */
	public GNVAuthenticationInfo( GNVServiceProvider pServiceProvider )
	{
		mServiceProvider = pServiceProvider;
		setConnection( NONE_CONNECTION );
		mConnectionComponent = createDefaultConnectionComponent( true );
	}

	/**
	 * Creates a bare connection object through the provider's factory; with bAddDefaultVars true
	 * it registers the six credential variables, each built with false. On a GNVException the
	 * trace is printed and null is returned.
	 */
	private GNVConnectionComponent createDefaultConnectionComponent( boolean bAddDefaultVars )
	{
		GNVConnectionComponent connectionComp = null;
		try
		{
			connectionComp = (GNVConnectionComponent) mServiceProvider.getGNVXObjectFactory().createXObject( "connection" );

			if( bAddDefaultVars )
			{
				connectionComp.addConnParamPropertyInfo( "userid",new GNVConnectionPropertyInfo( "userid",false));
				connectionComp.addConnParamPropertyInfo( "password",new GNVConnectionPropertyInfo( "password",false));
				connectionComp.addConnParamPropertyInfo( "certificate",new GNVConnectionPropertyInfo( "certificate",false));
				connectionComp.addConnParamPropertyInfo( "privatekey",new GNVConnectionPropertyInfo( "privatekey",false));
				connectionComp.addConnParamPropertyInfo( "privatekeypwd",new GNVConnectionPropertyInfo( "privatekeypwd",false));
				connectionComp.addConnParamPropertyInfo( "timeout",new GNVConnectionPropertyInfo( "timeout",false));
			}
		}
		catch( GNVException e )
		{
			e.printStackTrace();
		}

		return connectionComp;
	}

	/**
	 * Builds from a saved AUTHENTICATION element; a GNVProcessException from readFromDOM is
	 * printed, and the fields stay as readFromDOM left them.
	 */
	public GNVAuthenticationInfo( Element elem, GNVServiceProvider sp )
	{
		try
		{
			mServiceProvider = sp;
			readFromDOM( elem );
		}
		catch( GNVProcessException e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copy constructor: takes the source's provider and connection name, plus a new component
	 * filled from the source's component.
	 */
	public GNVAuthenticationInfo( GNVAuthenticationInfo ai )
	{
		copyAuthenticationInfo( ai );
	}

	/**
	 * Picks the component in this order: an XOBJECT sub-element is read into a bare component;
	 * else the service-provider marker copies the provider's info; else any name but the none
	 * marker is looked up as a stored connection; else the six default variables are used. For
	 * example, CONNECTION "-- None --" with no XOBJECT gives a component with the six defaults.
	 */
	public Element readFromDOM( Element elem ) throws GNVProcessException
	{
		setConnection( GNVBase.getSubElementString( elem, "CONNECTION" ));

		Element connectionInfoElem	= GNVBase.getSubElement( elem, "XOBJECT" );
		GNVXObjectFactory factory = mServiceProvider.getGNVXObjectFactory();

		if( connectionInfoElem != null )
		{
			// connection info is defined in the SP definition
			mConnectionComponent = createDefaultConnectionComponent( false );
			mConnectionComponent.readFromDOM( connectionInfoElem );
		}
		else if( getConnection().equals( SERVICE_PROVIDER_DEFINED_CONNECTION ) )
		{
			// use the connection info of the parent SP
			copyAuthenticationInfo( mServiceProvider.getAuthenticationInfo() );
			// copyAuthenticationInfo replaced the name with the provider's, so the marker is
			// restored to keep the link to the provider.
			this.setConnection( SERVICE_PROVIDER_DEFINED_CONNECTION );
		}
		else if( !getConnection().equals( NONE_CONNECTION ) )
		{ //endpoint-defined, or direct reference?

			Object conn = null;

			try
			{
				mConnectionComponent = (GNVConnectionComponent) factory.createXObjectByName( "connection", getConnection());
			}
			catch( GNVException e )
			{
				// A failed lookup is rethrown with code rtPROCESS035000 and the connection name as
				// its argument.
				throw new GNVProcessException("rtPROCESS035000", new Object[] {getConnection()} );
			}
		}
		else
		{
			mConnectionComponent = createDefaultConnectionComponent( true );
		}

		return elem;
	}

	public Element writeToDOM( Element elem )
	{
		// before doing the write, check if the auth info is tied to the the parents auth info
		// if so, update it now instead before writing so it stays in sync
		if( getConnection().equals( SERVICE_PROVIDER_DEFINED_CONNECTION ) )
		{
			// Skipped when this object is the provider's own info, so that info is not copied onto
			// itself.
			if( mServiceProvider != null && !this.equals( mServiceProvider.getAuthenticationInfo() ) )
			{
				copyAuthenticationInfo( mServiceProvider.getAuthenticationInfo() );
				this.setConnection( SERVICE_PROVIDER_DEFINED_CONNECTION );
			}
		}

		Element ai_auth_elem = GNVBase.createSubElement( elem, "AUTHENTICATION" );

		GNVBase.createSubElement( ai_auth_elem, "CONNECTION", getConnection());

		// XOBJECT is written only for the endpoint marker, or for the service-provider marker when
		// this is the provider's own info. A stored-connection name or the none marker writes just
		// the name, and readFromDOM rebuilds the component from it.
		if( ( !getConnection().equals( SERVICE_PROVIDER_DEFINED_CONNECTION ) || this.equals( mServiceProvider.getAuthenticationInfo() ) )
				&& ( getConnection().equals( SERVICE_PROVIDER_DEFINED_CONNECTION )
				|| getConnection().equals( ENDPOINT_DEFINED_CONNECTION ) ) )
		{
			// connection info is defined in the SP definition
			Element sp_connection_info_elem = GNVBase.createSubElement( ai_auth_elem, "XOBJECT" );
			mConnectionComponent.writeToDOM( sp_connection_info_elem );
		}

		return ai_auth_elem;
	}

	public GNVConnectionComponent getConnectionComponent()
	{
		return mConnectionComponent;
	}

	/**
	 * Replaces only the component; the connection name is left as it was.
	 */
	public void setConnection( GNVConnectionComponent connectionComp )
	{
		mConnectionComponent = connectionComp;
	}

	public void setConnection( String s )
	{
		msConnection = s;
	}

	public String getConnection()
	{
		return msConnection;
	}

	public void setUserID( String userID )
	{
		mConnectionComponent.setVar( "userid", userID );
	}

	public String getUserID()
	{
		return mConnectionComponent.getVar( "userid" );
	}

	public void setPassword( String password )
	{
		mConnectionComponent.setVar( "password", password );
	}

	public String getPassword()
	{
		return mConnectionComponent.getVar( "password" );
	}

	public void setClientCertificate( String value )
	{
		mConnectionComponent.setVar( "certificate", value );
	}

	public String getClientCertificate()
	{
		return mConnectionComponent.getVar( "certificate" );
	}

	public void setClientPrivateKey( String value )
	{
		mConnectionComponent.setVar( "privatekey", value );
	}

	public String getClientPrivateKey()
	{
		return mConnectionComponent.getVar( "privatekey" );
	}

	public void setPrivateKeyPassword( String password )
	{
		mConnectionComponent.setVar( "privatekeypwd", password );
	}

	public String getPrivateKeyPassword()
	{
		return mConnectionComponent.getVar( "privatekeypwd" );
	}

	public void setConnectionTimeout( String timeOut )
	{
		mConnectionComponent.setVar( "timeout", timeOut );
	}

	public String getConnectionTimeout()
	{
		return mConnectionComponent.getVar( "timeout" );
	}

	public GNVServiceProvider getServiceProvider()
	{
		return mServiceProvider;
	}

	/**
	 * Shares ai's provider but builds a new bare component and fills it from ai's component, so
	 * this object never holds ai's component object itself.
	 */
	public void copyAuthenticationInfo( GNVAuthenticationInfo ai )
	{
		mServiceProvider = ai.mServiceProvider;

		msConnection = ai.getConnection();
		mConnectionComponent = createDefaultConnectionComponent( false );
		mConnectionComponent.setConnection( ai.getConnectionComponent());
	}

}
