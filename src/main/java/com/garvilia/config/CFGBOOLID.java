package com.garvilia.config;

import com.garvilia.util.CONVERT;

/** Boolean specific identifier for a configuration item.  CFGID's eliminate the need for 
the name to be recreated each time every time a variable is read or set. Additionally, 
this method makes it tougher to accidentally misspell a variable name. */

public class CFGBOOLID extends CFGID {

  
//**************************************************************************************
// Private instance variables 

 private boolean DefValue;

//**************************************************************************************
/**
Constructs the ID.
@param name Name used to access this config id.
@param defvalue default value of this config valuie.
@param index IDs index.
*/

public CFGBOOLID( String name, boolean defvalue, int index) {
  
  // The index is the item's slot in its owner's definition list and is set once here.
  super( name, index);
  
  // Kept as a boolean; string form is produced on request through CONVERT.
  DefValue = defvalue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item. This will be a boolean value.
@return defvalue default value of this config valuie.
*/

public boolean GetDefValue() {

  return DefValue;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item as a String.
@return boolean value as a String.
*/

public String GetDefValueStr() {

  // Used where all config values are handled as strings, such as overload and ini reads.
  return CONVERT.BoolToString( DefValue);

}

//**************************************************************************************
}
