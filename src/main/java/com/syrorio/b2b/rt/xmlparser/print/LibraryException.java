package com.syrorio.b2b.rt.xmlparser.print;

/**
 * Thrown when an library error occurs.
 */

public class LibraryException
    extends java.lang.RuntimeException
{
	/**
	 * Unchecked, so it can pass through visitor methods without being declared.
	 */
	public LibraryException()
    {
    }
	
	public LibraryException(String s)
    {
		super(s);
	}
}
