/*
 * Holds the endpoint settings of an activity as four strings: service provider, service provider
 * type, port type and operation. readAttributes fills them from attributes of the same names, and
 * writeChildElements puts them back as attributes on the given element.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

/**
 * Denotes the Semantics of the activity executor.
 **/
public class GNVDefnEndpointType extends GNVDefnProcessObject
{
	protected String msServiceProvider = null;
	protected String msServiceProviderType =  null;
	protected String msPortType = null;
	protected String msOperation = null;

	/**
	 * This constructor creates a default instance.
	 */
	public GNVDefnEndpointType()
	{
		super();
	}

	public GNVDefnEndpointType( Element erEndpoint )
	{
		super();
		readFromDOM( erEndpoint );
	}

	/**
	 * The parameter is the endpoint element despite its name; each setter just stores the
	 * looked-up attribute value.
	 */
	protected void readAttributes( Element erActivity )
	{
		super.readAttributes( erActivity );
		setServiceProviderType( GNVBase.getElementAttribute( erActivity, "serviceProviderType" ) );
		setServiceProvider( GNVBase.getElementAttribute( erActivity, "serviceProvider" ) );
		setPortType( GNVBase.getElementAttribute( erActivity, "portType" ) );
		setOperation( GNVBase.getElementAttribute( erActivity, "operation" ) );
	}

	protected void writeChildElements( Element erEndpoint )
	{
		super.writeChildElements( erEndpoint );		
		// A value is written only when it is non-null, so an unset field produces no attribute at
		// all; the values go onto erEndpoint itself, after the superclass has written its
		// children, not into child elements.
		if( msServiceProvider != null )
		{
			erEndpoint.setAttribute( "serviceProvider", msServiceProvider );
		}
		if( msServiceProviderType != null )
		{
			erEndpoint.setAttribute( "serviceProviderType", msServiceProviderType );
		}
		if( msPortType != null )
		{
			erEndpoint.setAttribute( "portType", msPortType );
		}
		if( msOperation != null)
		{
			erEndpoint.setAttribute( "operation", msOperation );
		}
	}

	public void setServiceProviderType( String sServiceProviderType )
	{
		msServiceProviderType = sServiceProviderType;
	}

	public String getServiceProviderType()
	{
		return msServiceProviderType;
	}

	public void setServiceProvider( String sServiceProvider )
	{
		msServiceProvider = sServiceProvider;
	}

	public String getServiceProvider()
	{
		return msServiceProvider;
	}

	public void setPortType( String sPortType )
	{
		msPortType = sPortType;
	}

	public String getPortType()
	{
		return msPortType;
	}

	public void setOperation( String sOperation )
	{
		msOperation = sOperation;
	}

	public String getOperation()
	{
		return msOperation;
	}
}
