/*
 * Builds values for an HTTP Authorization header using Basic authentication. A connection
 * component can be looked up by name or passed directly, and credentials can also be given as a
 * user name and password. Credentials are joined as "name:password", Base64-encoded and placed
 * after the prefix "Basic ".
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.shr.codec.Base64Encoder;

public class GNVURLStreamLogin
{
  public static final String AUTH_PARAM_NAME = "Authorization";

  /**
   * Returns null if the factory is null, no component is found, or the lookup throws. Returns ""
   * if the component is not of the HTTP Basic Authentication type.
   */
  static public String getAuthorization( String srConnComp, GNVXObjectFactory objFactory )
  {
    GNVConnectionComponent objConnComp = null;
    String strVal = null;

    try
    {
      if( objFactory != null )
      {
        objConnComp = (GNVConnectionComponent) objFactory.createXObjectByName( "connection", srConnComp );
        if( objConnComp != null )
        {
          strVal = getAuthorization( objConnComp );
        }
      }
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
    return strVal;
  }

  static public String getAuthorization( GNVConnectionComponent objConnComp )
  {
    String strVal = "";
    String strConnType = objConnComp != null ? objConnComp.getConnectionType() : null;

    if( objConnComp != null && strConnType != null && strConnType.equals( "HTTP Basic Authentication" ) )
    {
      String strUserId = objConnComp.getVar("userid");
      String strPassword = objConnComp.getVar("password");
      // A header is built only when the user id or the password is non-empty. If both are missing
      // or empty, the result stays "".
      if( (strUserId != null && strUserId.length() != 0) || (strPassword != null && strPassword.length() != 0) )
      {
        strVal = getAuthorization( strUserId, strPassword );
      }
    }
    return strVal;
  }

  static public String getAuthorization( String name, String password )
	{
	  StringBuffer sbVal = new StringBuffer( "Basic " );
	  StringBuffer temp = new StringBuffer();

    // A null name or password counts as empty. For example, name "a" with a null password encodes
    // the string "a:".
    if( name != null )
    {
      temp.append( name );
    }
    temp.append( ":" );
    if( password != null )
    {
      temp.append( password );
	  }
    Base64Encoder base64enc = new Base64Encoder( temp.toString(), false );
    sbVal.append( base64enc.processString() );
    return sbVal.toString();
	}

}
