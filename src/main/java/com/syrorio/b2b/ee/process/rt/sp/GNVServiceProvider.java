package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This represents the model layer of the service provider resource
 * definition. A service provider is the XML representation of a
 * software endpoint that exposes a set of WSDL interfaces.
 * @see             GNVResourceBase
 */
public class GNVServiceProvider extends GNVResourceBase
{
	/**
	 * Returned as the minor version when the resource is written.
	 */
	private static final int CURRENT_SERVICEPROVIDER_VERSION_NUMBER = 1;

	// the service provider type implementations of this service provider
	private Vector			mSPTypeImplementationsVector	= new Vector();

	String					msSPDescription					= null;

	// authentication info for the Service Provider
	private GNVAuthenticationInfo mAuthenticationInfo = null;


	/**
	 * Construct an GNVServiceProvider resource.
	 * @param factory       factory to which this resource instance belongs to.
	 * @param sName         display name of the resource
	 */
	public GNVServiceProvider( GNVXObjectFactory factory, String sName )
	{
		this( factory, sName, "Untitled" );
	}


	/**
	 * Construct an GNVServiceProvider resource.
	 * @param factory       factory to which this resource instance belongs to.
	 * @param name          display name of the resource
	 * @param description   description of the resource
	 */
	public GNVServiceProvider( GNVXObjectFactory factory, String name, String description )
	{
		super( factory, name );
		msSPDescription = description;

		// Every new provider gets authentication info that points back to it with no connection.
		mAuthenticationInfo	= new GNVAuthenticationInfo( this );
	}


	/**
	 * Return the store driver of the factory to which this resource instance belongs to.
	 * @return   the store driver of the factory to which this resource instance belongs to.
	 */
	public IGNVXObjectStoreDriver getXObjectStoreDriver()
	{
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}


	/**
	 * Read the DOM element and initialize corresponding member variables.
	 * @param e DOM root element of the GNVServiceProvider resource.
	 */
	public Element readFromDOM( Element e )
	{
		super.readFromDOM( e );

		Element auth_elem = GNVBase.getSubElement( e, "AUTHENTICATION" );
		// The authentication info is read before the type implementations; an info object linked
		// to the provider copies from getAuthenticationInfo, which at this point still holds the
		// previous info.
		setAuthenticationInfo( new GNVAuthenticationInfo( auth_elem, this ) );

		mSPTypeImplementationsVector = new Vector();
		Element sp_elem = GNVBase.getSubElement( e, "serviceProvider" );

		// The serviceProvider element must be present; if it is missing, the call to getAttribute
		// below throws.
		Element spType_elems[] = GNVBase.getSubElements( sp_elem, "SP_TYPE_IMPLEMENTATION" );

		for( int i = 0; i < spType_elems.length; i++ )
		{
			GNVServiceProviderTypeImplementation tsp
				= new GNVServiceProviderTypeImplementation( this, spType_elems[i]);
			mSPTypeImplementationsVector.addElement( tsp );
		}


		// obtain meta info for service provider object
		String sTemp = sp_elem.getAttribute( "Description" );
		setSPDescription( sTemp );

		return e;
	}


	/**
	 * Convert the resource definition to a DOM element.
	 * @param parent parent DOM element of the GNVServiceProvider resource.
	 */
	public Element writeToDOM( Element parent )
	{
		Element e = super.writeToDOM( parent );
		Element sp_elem = GNVBase.createSubElement( e, "serviceProvider" );

		sp_elem.setAttribute( "Description", getSPDescription());

		// Authentication is written inside serviceProvider, where readFromDOM looks for it.
		getAuthenticationInfo().writeToDOM( sp_elem );

		for( int i = 0; i < mSPTypeImplementationsVector.size(); i++)
		{
			GNVServiceProviderTypeImplementation spType =
				(GNVServiceProviderTypeImplementation)mSPTypeImplementationsVector.elementAt( i );
			spType.writeToDOM( sp_elem );
		}

		return e;
	}


	/**
	 * Returns the live vector, so changes made by callers change this provider.
	 */
	public Vector getServiceProviderTypeImplementations()
	{
		return mSPTypeImplementationsVector;
	}


	public void setServiceProviderTypeImplementations( Vector sptVector )
	{
		mSPTypeImplementationsVector = sptVector;
	}


	public String getSPDescription()
	{
		return msSPDescription;
	}


	public void setSPDescription( String s )
	{
		msSPDescription = s;
	}


	/**
	 * Return the minor version number of the resource.
	 * @return Minor version number of the resource.
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_SERVICEPROVIDER_VERSION_NUMBER;
	}


	public Enumeration getServiceProviderTypeList()
	{
		return getXObjectStoreDriver().getXObjectList( "serviceprovidertype" );
	}

	public void setAuthenticationInfo( GNVAuthenticationInfo ai )
	{
		mAuthenticationInfo = ai;
	}

	public GNVAuthenticationInfo getAuthenticationInfo()
	{
		return mAuthenticationInfo;
	}

	/**
	 * search for any contents inside this resource which match the given search criteria.
	 */
	public boolean searchForResource( GNVSearchCriteria criteria )
	{
		boolean bFound = false;

		if( criteria.msResourceType.equals("serviceprovidertype") )
		{
			String sProjName	= getProjectName();
			boolean projected	= sProjName != null && !sProjName.equals("");
			Enumeration spTypes = getServiceProviderTypeImplementations().elements();
			while( spTypes.hasMoreElements() )
			{
				GNVServiceProviderTypeImplementation spti = (GNVServiceProviderTypeImplementation) spTypes.nextElement();
				String sResourceName = spti.getSPTypeName();
				// With a project, the name is prefixed first, e.g. "proj:" + "spt.xml" gives
				// "proj:spt.xml", then everything from the first dot on is cut off, giving
				// "proj:spt".
				if( projected )
					sResourceName = sProjName + ":" + sResourceName;
				if( sResourceName != null )
				{
					int nsl = sResourceName.indexOf( "." );
					if( nsl > 0 )
						sResourceName = sResourceName.substring( 0, nsl );
					if( sResourceName.equals( criteria.msResourceName ) )
					{
						bFound = true;
						break;
					}
				}
			}
		}
		return bFound;
	}

	/**
	 * check if the resource is allowed to be used
	 */
	public boolean isResourceUseAllowed()
	{
		// always allow by default
		return true;
	}

}
