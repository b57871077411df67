package com.syrorio.b2b.xs.soap;

/**
 * Remote interface implemented by the skeleton; execute takes and returns a single DOM element.
 */
public interface IGXSSoapServer extends java.rmi.Remote
{
	/**
	* Execute the service with the given input document and return the output document element.
	*
	*/
	public org.w3c.dom.Element execute(org.w3c.dom.Element aInputDoc) throws java.rmi.RemoteException;
}
