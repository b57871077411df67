package com.syrorio.b2b.rt.wsdl;

/** Raised when the file goes through initial validation and the style of 
 * the wsdl does not fit into document style.
 */
public class InvalidDocStyleWSDLException extends InvalidWSDLException
{
	/**
	 * Carries only a message and adds no fields of its own.
	 */
	public InvalidDocStyleWSDLException( String msg )
	{ 
		super( msg );
	}
}
