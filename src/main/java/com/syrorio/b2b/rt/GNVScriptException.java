package com.syrorio.b2b.rt;

/**
 * Class: GNVScriptException <br>
 *
 *		This exception can be thrown when there is a script error or problems with 
 *		parsing the script functions.
 *
 */
 
public class GNVScriptException extends GNVException
{
	private int miLineNumber;
	private int miColumnNumber;

	/**
	 * Stores the line and column exactly as passed, with no range check.
	 */
	public GNVScriptException(String message, Exception e, int inLine, int inColumn) {
		super(message, e);
		this.miLineNumber = inLine;
		this.miColumnNumber = inColumn;
	}

	public GNVScriptException(String message, Object[] args, Exception e, int inLine, int inColumn) {
		super(message, args, e);
		this.miLineNumber = inLine;
		this.miColumnNumber = inColumn;
	}
	
	public GNVScriptException(String message, Exception e)
	{
	  super(message, e);
	  this.miLineNumber = 0;
	  this.miColumnNumber = 0;
	}
		
	public GNVScriptException(String message, Object [] args, Exception e)
	{
	  super(message, args, e);
	  this.miLineNumber = 0;
	  this.miColumnNumber = 0;
	}
	
	public int getLineNumber()
	{
		return miLineNumber;
	}

	public int getColumnNumber()
	{
		return miColumnNumber;
	}
}
