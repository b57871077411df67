/*
 * Holds endpoint delivery settings as strings (correlation ID, addressee, priority, timeout, retry
 * count and retry interval) and moves them to and from DOM sub-elements. The createV42Style flag
 * limits both directions to the last three, so the first three are left untouched on read and not
 * written on write. The two directions work at different levels: readFromDOM reads the children of
 * the element it is given, while writeToDOM creates an ENDPOINT child and writes into it, so a
 * reader must be passed that ENDPOINT element.
 */
package com.syrorio.b2b.ee.process.rt.sp;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

public class GNVEndpointInfo
{
	/**
	 * All values start null and are stored as given, with no parsing of the numeric ones.
	 */
	private String msCorrelationID = null;
	private String msAddressee = null;
	private String msPriority = null;
	private String msTimeout = null;
	private String msRetryCount = null;
	private String msRetryInterval = null;

	public GNVEndpointInfo()
	{
	}

	public GNVEndpointInfo( Element endpointElem, boolean createV42Style )
	{
		readFromDOM( endpointElem, createV42Style );
	}

	/**
	 * Copying the string references gives an independent copy, since strings are immutable.
	 */
	public GNVEndpointInfo( GNVEndpointInfo ep )
	{
		msCorrelationID = ep.msCorrelationID;
		msAddressee		= ep.msAddressee;
		msPriority 		= ep.msPriority;
		msTimeout 		= ep.msTimeout;
		msRetryCount 	= ep.msRetryCount;
		msRetryInterval = ep.msRetryInterval;
	}

	/**
	 * Returns the element it was given rather than a new one.
	 */
	public Element readFromDOM( Element parent, boolean createV42Style )
	{
		if( !createV42Style )
		{
			setCorrelationID( GNVBase.getSubElementString( parent, "CORRELATION_ID" ) );
			setAddressee( GNVBase.getSubElementString( parent, "ADDRESSEE" ) );
			setPriority( GNVBase.getSubElementString( parent, "PRIORITY" ) );
		}
		setTimeout( GNVBase.getSubElementString( parent, "TIMEOUT" ) );
		setRetryCount( GNVBase.getSubElementString( parent, "RETRY_COUNT" ) );
		setRetryInterval( GNVBase.getSubElementString( parent, "RETRY_INTERVAL" ) );

		return parent;
	}

	/**
	 * Returns the newly created ENDPOINT element.
	 */
	public Element writeToDOM( Element parent, boolean createV42Style )
	{
		Element endpointElem = GNVBase.createSubElement( parent, "ENDPOINT" );

		if( !createV42Style )
		{
			GNVBase.createSubElement( endpointElem, "CORRELATION_ID", getCorrelationID() );
			GNVBase.createSubElement( endpointElem, "ADDRESSEE", getAddressee() );
			GNVBase.createSubElement( endpointElem, "PRIORITY", getPriority() );
		}
		GNVBase.createSubElement( endpointElem, "TIMEOUT", getTimeout() );
		GNVBase.createSubElement( endpointElem, "RETRY_COUNT", getRetryCount() );
		GNVBase.createSubElement( endpointElem, "RETRY_INTERVAL", getRetryInterval() );

		return endpointElem;
	}

	public void setCorrelationID( String correlationID )
	{
		msCorrelationID = correlationID;
	}

	public String getCorrelationID()
	{
		return msCorrelationID;
	}

	public void setAddressee( String addressee  )
	{
		msAddressee = addressee;
	}

	public String getAddressee()
	{
		return msAddressee;
	}

	public void setPriority( String priority  )
	{
		msPriority = priority;
	}

	public String getPriority()
	{
		return msPriority;
	}

	public void setTimeout( String timeout  )
	{
		msTimeout = timeout;
	}

	public String getTimeout()
	{
		return msTimeout;
	}

	public void setRetryCount( String retryCount  )
	{
		msRetryCount = retryCount;
	}

	public String getRetryCount()
	{
		return msRetryCount;
	}

	public void setRetryInterval( String retryInterval  )
	{
		msRetryInterval = retryInterval;
	}

	public String getRetryInterval()
	{
		return msRetryInterval;
	}
}
