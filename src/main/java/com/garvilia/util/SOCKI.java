package com.garvilia.util;

/**

	Receives notice that a socket connection was lost.

**/

public interface SOCKI
{
	/**
	 * Called from the receive thread after the socket has already been closed.
	 */
	void LostConnection();

}
