package com.garvilia.util;

/**
 * 	Message Receiver Interface
 *
 */
public interface MSGRCVRI extends SOCKI
{
	/** 
	 * 	Generic method to receive incoming messages
	 *
	 *	@param		MessageLength		Number of Bytes in message
	 *	@param		Message				Sequental Set of Bytes
	 */
	public void ProcessRcvdData(int MessageLength, byte[] Message);
}//end MSGRCVRI
