/*
 * Declares one method mapping a command string to a StringBuffer.
 */
package com.garvilia.ctcbridge;

public interface SIMPROCI
{
	public StringBuffer InternalSIM( String Cmd );
}
