package com.garvilia.config;

/** String specific identifier for a configuration item.  CFGID's eliminate 
the need for the name to be recreated each time every time a variable is read 
or set. Additionally, this method makes it tougher to 
accidentally misspell a  variable name. This class is intended to facilitate 
the retrieval of  string values. */

public class CFGSTRID extends CFGID {
  
//**************************************************************************************
// Private instance variables 

 private String DefValue;

//**************************************************************************************
/**
Constructs the ID.
@param name Name used to access this config id.
@param defvalue default value of this config valuie.
@param index IDs index.
*/

public CFGSTRID( String name, String defvalue, int index) {
  
  // The index must be the next slot in the owning list, as for every CFGID.
  super( name, index);
  
  // The reference is stored as given; CCCONFIG passes an empty string when no default is supplied.
  DefValue = defvalue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item. This will be a String value.
@return defvalue default value of this config valuie.
*/

public String GetDefValue() {

  return DefValue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item as a String.
@return String value as a String.
*/

public String GetDefValueStr() {

  // Returns the stored default itself, with no conversion, unlike the boolean and integer IDs.
  return DefValue;

}

//**************************************************************************************
}
