/*
 * Checked exception, built with or without a message, adding no state or behavior to Exception.
 */
package com.novell.security.nmas.client;

public class InvalidNMASCallbackException extends Exception
{
	public InvalidNMASCallbackException()
	{
		super();
	}

	public InvalidNMASCallbackException(String msg) 
	{
		super(msg);
	}

}
