package com.syrorio.b2b.rt.wsdl;

/** Raised when the file goes through initial validation and does not fit into the wsdl spec.
 */
public class InvalidWSDLException extends Exception
{
	/**
	 * A checked exception that carries only a message.
	 */
	public InvalidWSDLException( String msg )
	{ 
		super( msg );
	}
}
