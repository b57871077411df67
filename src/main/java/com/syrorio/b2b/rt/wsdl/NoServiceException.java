/*
 * Checked exception that only carries a message string to its caller.
 */
package com.syrorio.b2b.rt.wsdl;

public class NoServiceException extends Exception
{
	public NoServiceException( String msg )
	{ 
		super( msg );
	}
}
