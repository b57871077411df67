package com.garvilia.util;

/**
* 	Interface Access the Parameters via the Individual Utility Methods
*/

public interface PARAMACCESS 
{
/**
*	Gets a char paremeter
*
*	@param	ItemID		Key to lookup stored char
*	@param	DefParam		Default char if parameter not found
*	@return	Character posted at key, or DefParam if not found
*/
public char GetParameter(String ItemID, char DefParam);

/**
*	Gets a integer paremeter
*
*	@param	ItemID		Key to lookup stored integer
*	@param	DefParam		Default integer if parameter not found
*	@return	Integer posted at key, or DefParam if not found
*/
public int GetParameter(String ItemID, int DefParam);

/**
*	Gets a String paremeter
*
*	@param	ItemID		Key to lookup stored String
*	@param	DefParam		Default String if parameter not found
*	@return	String Posted at key, or DefParam if not found
*/
public String GetParameter(String ItemID, String DefParam);

/**
*	Gets a boolean paremeter
*
*	@param	ItemID		key to lookup stored boolean
*	@param	DefParam		Default boolean if parameter not found
*	@return	Boolean posted at key, or DefParam if not found
*/		
public boolean GetParameter(String ItemID, boolean DefParam);		
		
}//end PARAMACCESS
