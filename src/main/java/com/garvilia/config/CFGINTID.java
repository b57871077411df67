package com.garvilia.config;

/** Integer specific identifier for a configuration item.  CFGID's eliminate 
the need for the name to be recreated each time every time a variable is read 
or set. Additionally, this method makes it tougher to 
accidentally misspell a  variable name. This class is intended to facilitate 
the retrieval of integer  values. */

public class CFGINTID extends CFGID {
  
//**************************************************************************************
// Private instance variables 

 private int DefValue;

//**************************************************************************************
/**
Constructs the ID.
@param name Name used to access this config id.
@param defvalue default value of this config valuie.
@param index IDs index.
*/

public CFGINTID( String name, int defvalue, int index) {
  
  // The index must be the next slot in the owning list, as for every CFGID.
  super( name, index);
  
  // The int default is kept as is; GetDefValueStr gives its decimal form, for example 30 becomes
  // "30".
  DefValue = defvalue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item. This will be an integer value.
@return defvalue default value of this config valuie.
*/

public int GetDefValue() {

  return DefValue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item as a String.
@return Integer value as a String
*/

public String GetDefValueStr() {

  // Gives the plain decimal form, so a default of -1 is returned as "-1".
  return String.valueOf( DefValue);

}

//**************************************************************************************
}
