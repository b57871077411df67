package com.syrorio.b2b.ee.iwaf.dt;

/**
 * Failure of an iWay service design-time screen (ids dtIWAFSERVICE...).
 */
public class GVIWAFBaseServiceException extends GVIWAFBaseException
{
	/**
	 * Passes the message id and the cause unchanged to GVIWAFBaseException.
	 */
	public GVIWAFBaseServiceException(String asID, Throwable aCause)
	{
		super(asID, aCause);
	}
}
