package com.garvilia.config;

import com.garvilia.ctcbridge.CCBOOLID;
import com.garvilia.ctcbridge.CCSTRID;
import com.garvilia.ctcbridge.USERBOOLID;
import com.garvilia.ctcbridge.USERSTRID;
import com.garvilia.util.CONVERT;
import com.garvilia.util.INISECTN;
import com.garvilia.util.MCONTROL;

import java.util.Vector;

/**
Class used for accessing configuration information. Connection control variables and user
variables are stored in the [ConnectionControl] section, the remaining variables are handled
by GENCONFIG. ConfigID's are used to store the keys. They are used to improve performance by
eliminating the need to search for the variable before it is read. User variables can be
embedded in text by surrounding the name with %'s, see ExpandVariables().
*/

public class CCCONFIG extends GENCONFIG {
  
//**************************************************************************************
// Private constants

  private static final String CC_SEC = "ConnectionControl"; // section for CC vars

  /**
   * These modes select what OverloadVariable does for RESET, ADD_IF_MISSING and MOD_ONLY.
   */
  protected static final int RESET = 1; // reset variable to default
  protected static final int ADD_IF_MISSING = 2; // add to ini file if missing
  protected static final int MOD_ONLY = 3; // only modify variables already defined

//**************************************************************************************
// Protected instance variables

  protected INISECTN ConnCtrl; // [ConnectionControl] section from ini file
  /**
   * Each item's index is its position in this vector, and OVERLOAD uses that index as its key.
   */
  protected Vector CCDefs = new Vector(); // used to keep track of config items
  protected OVERLOAD CCOverloads = new OVERLOAD();

//**************************************************************************************
// Public methods

//**************************************************************************************
/**
Constructs the configuration.
@param mc message control passed to the super class.
*/

public CCCONFIG( MCONTROL mc) {

  super( mc);

}

//**************************************************************************************
/**
Adds a string configuration variable to the known set of variables with an empty string as
the default value
@param name of the variable.
@return The element added.
*/

public CCSTRID AddCCItem( String name) {

  return AddCCItem( name, "");

}
  
//**************************************************************************************
/**
Adds a string configuration variable to the known set of variables
@param name of the variable.
@param def default value.
@return The element added.
*/

public CCSTRID AddCCItem( String name, String def) {

  // Called before the ID is made, so the new index is always the current size.
  CheckDup( name);

  CCSTRID x = new CCSTRID( name, def, CCDefs.size());

  CCDefs.addElement( x);

  return x;

}

//**************************************************************************************
/**
Adds a boolean configuration variable to the known set of variables
@param name of the variable.
@param def default value.
@return The element added.
*/

public CCBOOLID AddCCItem( String name, boolean def) {

  CheckDup( name);

  CCBOOLID x = new CCBOOLID( name, def, CCDefs.size());

  CCDefs.addElement( x);

  return x;

}

//**************************************************************************************
/**
Adds a user defined string variable to the known set of variables
@param name of the variable.
@return The element added.
*/

public USERSTRID AddUserItem( String name) {

  return AddUserItem( name, "");

}
 
//**************************************************************************************
/**
Adds a user defined string variable to the known set of variables
@param name of the variable.
@param def default value.
@return The element added.
*/

public USERSTRID AddUserItem( String name, String def) {

  CheckDup( name);

  USERSTRID x = new USERSTRID( name, def, CCDefs.size());

  CCDefs.addElement( x);

  return x;

}
  
//**************************************************************************************
/**
Adds a user defined boolean variable to the known set of variables
@param name of the variable.
@param def default value.
@return The element added.
*/

public USERBOOLID AddUserItem( String name, boolean def) {

  CheckDup( name);

  USERBOOLID x = new USERBOOLID( name, def, CCDefs.size());

  CCDefs.addElement( x);

  return x;

}

//**************************************************************************************
/**
Expands any user defined variables found in Text
@param Text that may have variables enclosed in '%'s.
@return The expanded text.
*/

public String ExpandVariables( String Text) {

  String x, y, t;
  int i;

  x = "";
  t = Text;

  while ( true) {

    // check terminating conditions

    if ( ( i = t.indexOf( '%')) < 0) return x + t;
    // x builds up the output and t holds the text still to scan.
    x = x + t.substring( 0, i);
    // A lone '%' at the very end is dropped.
    if ( i == t.length() - 1) return x;

    // "%%" becomes a literal '%'; for example, "50%%" expands to "50%".
    if ( t.charAt( i + 1) == '%') { // did they actually want a %?
      x = x + "%";
      t = t.substring( i + 2);
      continue;
    }  

    // extract variable name, embedded '%' terminates it

    y = "";
    i++;
    while ( i < t.length()){

      // Names are upper-cased, so %home% and %HOME% find the same variable.
      char c = Character.toUpperCase( t.charAt( i++));
      if ( c == '%')
        break;
      else
        y = y + c;

    }

    // find the variable and substitute it

    if ( y.length() > 0) x = x + FindUserVar( y);
    t = t.substring( i);

  }

}  

//**************************************************************************************
/**
Finds a user variable.
@param name of the variable.
@return the ID if found. If not found the variable is added with a blank string as the
default.
*/

public USERSTRID FindUserKey( String name) {

  CFGID x;

  // An unknown name is added as a blank user variable, so the lookup never returns null.
  if ( ( x = GetCfgID( CCDefs, name)) == null)
    x = AddUserItem( name);
  else if ( x instanceof USERSTRID) return (USERSTRID) x;

  // A non-string item found under this name gets a new USERSTRID sharing its index, so reads go to
  // the same slot.
  return new USERSTRID( name, "", x.GetIndex());

}  

//**************************************************************************************
/**
Finds a user variable.
@param name of the variable.
@return the value if found, if not found an empty string is returned (and added to list).
*/

public String FindUserVar( String name) {

  return GetCCStr( FindUserKey( name));

}  

//**************************************************************************************
/**
Returns the value of a boolean variable in the ConnectionControl section.
@param config item.
@return value of the configuration variable.
*/

public boolean GetCCBool( CCBOOLID key) {

  return GetBool( CCOverloads, ConnCtrl, key);

}

//**************************************************************************************
/**
Returns the value of a string variable in the ConnectionControl section.
@param config item.
@return value of the configuration variable.
*/

public String GetCCStr( CCSTRID key) {

  return GetStr( CCOverloads, ConnCtrl, key);

}  

//**************************************************************************************
/**
Retrieves the CFGID for the variable, looking in the ConnectionControl items first.
@param name of the variable.
@return the CFGID of the variable.
*/

protected CFGID GetCfgID( String name) {

  CFGID x;
  
  if ( ( x = GetCfgID( CCDefs, name)) == null)
    return super.GetCfgID( name);

  return x;
    
}    

//**************************************************************************************
/**
Retrieves the value of the configuration item
@param config item
@return value
*/

protected String GetVariable( CFGID key) {

  if ( key instanceof CCSTRID)
    return GetCCStr( (CCSTRID) key);
  
  else if ( key instanceof CCBOOLID)
    return CONVERT.BoolToString( GetCCBool( (CCBOOLID) key));

  return super.GetVariable( key);

}

//**************************************************************************************
/**
Retrieves the value of the configuration item
@param name of item
@return value
*/

protected String GetVariable( String name) {

  CFGID g;

  // General variables are checked before ConnectionControl ones when looking up by name.
  if ( ( g = GetCfgID( GenDefs, name)) != null)
    return GetVarAsStr( GenOverloads, Gen, g);

  if ( ( g = GetCfgID( CCDefs, name)) == null) {
    // An undefined name is traced and read as an empty string, not added.
    MC.TraceProgError( "Attempt to access an undefined config variable: " + name);
    return "";
  }

  return GetVarAsStr( CCOverloads, ConnCtrl, g);

}  

//**************************************************************************************
/**
Overloads the boolean variable with the specified value. Overloading is useful because
it effects all future GetXXX calls.
@param config ID
@param value of config ID
*/

public void OverloadCCBool( CCBOOLID key, boolean value) {

  CCOverloads.Overload( key.GetIndex(), CONVERT.BoolToString( value));

}
  
//**************************************************************************************
/**
Overloads the string variable with the specified value. Overloading is useful because
it effects all future GetXXX calls.
@param config ID
@param value of config ID
*/

public void OverloadCCStr( CCSTRID key, String value) {

  CCOverloads.Overload( key.GetIndex(), value);

}

//**************************************************************************************
/**
Overloads the variable with the specified value. Overloading is useful because it effects all
future GetXXX calls. If the variable is not defined it is added as a user variable.
@param name of the variable.
@param value of the variable
*/

public void OverloadVariable( String name, String value) {

  OverloadVariable( name, value, ADD_IF_MISSING);

}
  
//**************************************************************************************
/**
Overloads the variable or removes its overload, depending on the mode.
@param name of the variable.
@param value of the variable
@param mode indicates the behavior of the method
RESET- overload is removed
ADD_IF_MISSING- value is overloaded, an undefined variable is added as a user variable
MOD_ONLY- value is overloaded only if the variable is defined
@return true if variable is overloaded (initialized).
*/

protected boolean OverloadVariable( String name, String value, int mode) {

  CFGID x = null;
  OVERLOAD y = null;

  // A name defined in both lists is always resolved to the general one.
  if ( ( x = GetCfgID( GenDefs, name)) != null)

    y = GenOverloads;

  else {  

    x = GetCfgID( CCDefs, name);

    if ( x == null && mode == ADD_IF_MISSING) x = AddUserItem( name);
    
    y = CCOverloads;

  }
 
  if ( x == null) {

    // MOD_ONLY fails quietly on an undefined name; the other modes trace it.
    if ( MOD_ONLY != mode)
      MC.TraceProgError( "Attempt to remove an undefined config variable: " + name);

    return false;
  }  

  if ( mode == RESET)
    y.RemoveOverload( x.GetIndex());
  else
    y.Overload( x.GetIndex(), value);

  return true;

}

//**************************************************************************************
/**
Removes all overloads for the conn control section.
*/

public void RemoveCCOverloads() {

  int cnt = CCDefs.size();

  // Starts at size, not size - 1, so one index past the last item is also cleared.
  while ( cnt >= 0) 

    CCOverloads.RemoveOverload( cnt--);

}

//**************************************************************************************
/**
Removes the overload of the variable.
@param name of the variable.
*/

public void RemoveOverload( String name) {

  OverloadVariable( name, null, RESET);

}

//**************************************************************************************
/**
Sets the value of a boolean variable in the ConnectionControl section.
@param config item.
@param value to set
*/

public void SetCCBool( CCBOOLID key, boolean x) {

  SetBool( ConnCtrl, key, x);

}

//**************************************************************************************
/**
Sets the value of a user defined boolean variable by overloading it.
@param config item.
@param value to set
*/

public void SetCCBool( USERBOOLID key, boolean x) {

  // User booleans are only overloaded in memory and never written to the ini section.
  OverloadCCBool( key, x);

}

//**************************************************************************************
/**
Sets the value of a string variable in the ConnectionControl section.
@param config item.
@param value to set
*/

public void SetCCStr( CCSTRID key, String x) {

  SetStr( ConnCtrl, key, x);

}

//**************************************************************************************
/**
Sets the value of a user defined string variable by overloading it.
@param config item.
@param value to set
*/

public void SetCCStr( USERSTRID key, String x) {

  OverloadCCStr( key, x);

}
  
//**************************************************************************************
/**
Sets the contents of the config using the specified contents.
@param contents of the config file as it would appear on the disk.
*/

public void SetConfigContents( String s) {

  super.SetConfigContents( s);

  // The section is fetched again after new contents because the old INISECTN belongs to the
  // replaced ini data.
  ConnCtrl = Ini.GetSectionCreated( CC_SEC);

} // SetConfigContents

//**************************************************************************************
/**
Sets the variable of specified CFGID to the given value. calls the super if the type wont match
@param CFGID
@param value to set
*/

protected void SetVariable( CFGID key, String s) {

  // Type checks are ordered so CC types are handled here and anything else goes to GENCONFIG.
  if ( key instanceof CCSTRID)
    SetCCStr( (CCSTRID) key, s);
  
  else if ( key instanceof CCBOOLID)
    SetCCBool( (CCBOOLID) key, CONVERT.StrToBool( s));

  else
    super.SetVariable( key, s);

}

}
