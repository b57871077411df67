/*
 * instantiateJavaClass throws this when a handler class can't be made into a handler instance.
 * Each constructor passes the text id, parameters and cause straight to GNVEDIException.
 */
package com.syrorio.b2b.ee.edi.rt;

public class GNVEDINewInstanceException extends GNVEDIException
{

	public GNVEDINewInstanceException(String textid, Object[] oaParams)
	{
		super(textid, oaParams);
	}

	public GNVEDINewInstanceException(String textid)
	{
		super(textid);
	}

	public GNVEDINewInstanceException(String textid, Throwable tRootCause)
	{
		super(textid, tRootCause);
	}

	public GNVEDINewInstanceException(
		String textid,
		Object[] oaParams,
		Throwable tRootCause)
	{
		super(textid, oaParams, tRootCause);
	}

}
