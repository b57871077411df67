package com.garvilia.auth;

import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.mbridge.DSCLIENT;
import com.garvilia.util.CONVERT;
import com.garvilia.util.DATACODER;
import com.garvilia.util.MCLANG;
import com.garvilia.util.PARAMACCESS;
import com.garvilia.util.SYSACCESS;

import java.util.Hashtable;

/** Get authentication passwords from the user.  This will involve potentially loading a dynamic 
number of plugins.  The plugins are loaded using reflection and do not have to 
exist when G2 is recompiled. */

public abstract class AUTHENTICATE {


  private static final String CLASS = "AUTHENTICATE";

  private static final boolean DEBUG = true;
  
  private static final String AUTH_DOWNLOAD_LOCATION  = "AuthDownloadLocation";
  /**
   * The default is a semicolon separated list of two directories.
   */
  private static final String AUTH_DOWNLOAD_LOCATION_DEFAULT = "c:\\ctccore\\lib\\auth;c:\\ctccore";
  

  
  /** Class used for tracing, G2 Message class */
  protected MCLANG MC;
  
  /**
   * Once set, nothing in this class clears it; later GetAuthData calls return null straight away.
   */
  private boolean Canceled = false;
  protected String CompPW = "";
  protected String Password = "";
  private String Username = "";

  private String LocalIP;

  private Hashtable ClassTable;

  protected SYSACCESS Sys;
 
  private PARAMACCESS Overloads;

  protected boolean FirstPass = true;

//************************************************************************************
/**
Hook methods used to ask the user for the authentication data.
 */

protected abstract String PromptPassword();
protected abstract String[] PromptUserPass();
protected abstract String PromptUsername();

  
//***********************************************************************************
  /**
  Constructs AUTHENTICATE and initializes its instance variables. 
 @param sys Used to access the ini file (so it can load additional code).
 @param mc Used to trace.
  */

  public AUTHENTICATE( SYSACCESS sys, MCLANG mc ) {



    super();
    
    Sys = sys;

    MC = mc;
    
    ClassTable = new Hashtable();

  }
  
//******************************************************************************************
/**
Downloads the files needed by the specified MBAuth Client.
 */

private void CheckForNeededDownloads( AUTHCLIENTI auth, MBCLIENT mb ) {

  MC.TraceCall(
  
    "CheckForNeededDownloads()" );

  if ( mb == null || Sys == null ) return;

  String[] files = auth.GetMBFilesToDownload();

  if ( files == null || files.length < 1 ) return;
  
  // A null path means no download path was chosen, and the client's path is left unchanged.
  String p = CheckForNeededDownloads( mb, files );
 
  if ( p != null ) {

    MC.TraceCall( 

      "  Path Used: " + p );

    auth.SetMBFileDownloadPath( p );
  }
  
} // CheckForNeededDownloads


    
//******************************************************************************************
/**
Does the actual downloads for CheckForNeededDownloads(), returning the path used.  The
DownloadLocation may be specified as a semi-colon list of paths.
 */

private String CheckForNeededDownloads( MBCLIENT mb, String[] list ) {

  String p = Sys.GetParameter( AUTH_DOWNLOAD_LOCATION, AUTH_DOWNLOAD_LOCATION_DEFAULT );

  return DSCLIENT.CheckForNeededDownloads( mb, "Auth", p, list, MC );
  
} // CheckForNeededDownloads


//**************************************************************************************
  /**
  Hook method to ask the user for a new computer password 
  @return A non-zero length String if the password was entered by the user else null.
  */

  public abstract String ComputerPWExpired();

//**************************************************************************************
  /**
  Asks the client classes for additional data.
  @param InputData encoded pairs of auth code and data.
  @return encoded pairs of auth code and the client's data, null if a class is missing or fails.
  */

  public String GetAdditionalData( String InputData ) {

    DATACODER d = new DATACODER( InputData, MC );
    
    DATACODER o = new DATACODER( MC );
    
    // Items are consumed in pairs of code and data; a trailing odd item is ignored.
    while ( d.GetRemainingItemCount() >= 2 ) {
    
      String a = d.GetString(); // authcode
      
      AUTHCLIENTI auth = GetClientClass( a ); // load class
      
      // A single missing class or null answer discards the whole result rather than returning
      // partial data.
      if ( auth == null ) return null;
      
      String data = auth.GetAdditionalData( d.GetString(), MC );

      if ( data == null ) return null;

      o.AddString( a ); 
      o.AddString( data ); 
      
    }
    
    return o.GetDataString();
    
  } // GetAdditionalData
  
//**************************************************************************************
  /**
  Collects the authentication data for the given codes.
  @param Codes contains a comma separated list of one character AuthCodes (P-password,U-username)
          or 'AuthorizationClientCode's
  @return the encoded data, null if canceled.
  */

  public String GetAuthData( String Codes, String LocalIPAddress, MBCLIENT Mb ) {

    String[] c = CONVERT.CommaListToArray( Codes );

    // An empty code list gives an empty string, not null, so callers can tell it apart from a
    // cancel.
    if ( c.length == 0 ) return "";

    if ( LocalIPAddress != null ) LocalIP = LocalIPAddress;

    Password = "";

    // If "P" appears anywhere in the list, "U" prompts for username and password together, even
    // when "P" is not next.
    boolean ComboDialog = false;
    for ( int i = 0; i < c.length; i++ )
      if ( c[i].equals( "P" ) ) {
        ComboDialog = true;
        break;
      }

    DATACODER d = new DATACODER( MC );

    for ( int i = 0; i < c.length && !Canceled; i++ ) {

      String s;
      // An overload value for a code is used as is and skips every prompt for that code.
      if ( Overloads != null && ( s = Overloads.GetParameter( c[i], null) ) != null )
        d.AddString( s );
        
      else if ( c[i].equals( "U" ) ) {
        try {

          // c[i + 1] throws when "U" is last; the catch below then falls through to a
          // username-only prompt.
          if ( c[i + 1].equals("P" ) || ComboDialog ) {
            String[] userpass = PromptUserPass();

            if ( userpass == null || userpass.length < 2 )
              Canceled = true;
            else {
              Username = userpass[0];
              Password = userpass[1];
              d.AddString( Username );
            }
            // The password captured here is reused when "P" is processed, so the user is not asked
            // twice.
            continue;
          }
        }
        catch( Exception Ex ) {} // 'U' is the last item in the list, prompt for the username only

        Username = PromptUsername();
        if ( Username == null )
          Canceled = true;
        else
          d.AddString( Username );
      }
      
      else d.AddString( GetDataItem( c[i], Mb ) );
    }

    // FirstPass is only cleared after a pass that was not canceled.
    if ( Canceled ) return null;
    
    else if ( FirstPass ) FirstPass = false;
    
    return d.GetDataString();
  } // GetAuthData

//******************************************************************************************
/**
Looks for a class in table, loads it if it is not found.
 */

  private AUTHCLIENTI GetClientClass( String c ) {

    AUTHCLIENTI a = (AUTHCLIENTI) ClassTable.get( c );
    
    if ( a == null ) {

      a = LoadClientClass( c, MC );

      // Only successful loads are cached, so a failed code is tried again on each request.
      if ( a != null ) ClassTable.put( c, a ); 
    }

    return a;

  } // GetClientClass
    
//**************************************************************************************
  /**
  Return the Computer Password Item
  @return the Computer Password.
  */

  public String GetCompPW() {

    return CompPW;
  }
  
//**************************************************************************************
  /**
  Return the Data Item used to authenticate
  @param  c the authentication code of the item to get.
  @param Mb used to download files from MB, can be null.
  @return the Data Item used to authenticate.
  */

  private String GetDataItem( String c, MBCLIENT Mb ) {

    String data = "";

    if ( c.equals( "P" ) ) {
      // A password already taken from the combined prompt is reused and not asked for again.
      if ( Password.length() > 0 ) 
        data = Password;
      else
        data = Password = PromptPassword();

    }  
      
    else if ( c.equals( "C" ) ) {
      data = CompPW = PromptCompPW();
    }
      
    else if ( c.equals( "I" ) ) {
      data = LocalIP;
    }
    
    else if ( c.equals( "L" ) ) { // guest or link code
      // The guest or link code packs username, password and the COMPUTERID parameter into one
      // encoded item.
      String[] userpass = PromptUserPass(); 

      if ( userpass == null || userpass.length < 2 ) {
        data = null;
        Canceled = true;
      }
      else {
        DATACODER d = new DATACODER( MC );
        Username = userpass[0];
        Password = userpass[1];
  
        String ComputerID = Sys.GetParameter( "COMPUTERID", "" );

        d.AddString( Username );
        d.AddString( Password );
        d.AddString( ComputerID );
        data = d.GetDataString();

      }  
    }

    else {
      AUTHCLIENTI a = GetClientClass( c );
      if ( a == null )
        Canceled = true;
      else {

        CheckForNeededDownloads( a, Mb );
        
        data = a.GetAuthData( MC );
      }  
    }

    // An empty or null item from any source cancels the whole collection.
    if ( data == null || data.length() == 0 ) 
      Canceled = true;

    return data;
  }

//**************************************************************************************
  /**
  Return a string for a new user, as supplied by the client class.
  @param  c the authentication code used to get the password.
  @return A non-zero length String if the data was entered by the user else null.
  */

  public static String GetNewAuthData( String c, MCLANG mc ) {

    String data = null;
    
    AUTHCLIENTI auth = LoadClientClass( c, mc );

    if ( auth != null ) data = auth.GetNewUserData( mc );
    
    return data;    
  
  } // GetNewAuthData

//**************************************************************************************
  /**
  Return the Password Item
  @return the Password.
  */

  public String GetPassword() {

    return Password;
  }
  
//**************************************************************************************
  /**
  Return the Username
  @return the Username.
  */

  public String GetUsername() {

    return Username;
  }
  
//**************************************************************************************
  /**
  Ask client class if the AuthCode is available.
  @param c the authentication code used to get the password.
  @return true if client class loads and IsAvailable returns true.
  */

  public static boolean IsAvailable( String c, MCLANG mc ) {

    AUTHCLIENTI auth = LoadClientClass( c, mc );
    
    if ( auth != null ) return auth.IsAvailable( mc );

    mc.Trace( "Unable to load class: " + c );
    
    return false;
  } // IsAvailable


//******************************************************************************************
/**
Tries to automatically construct one of our dynamically loaded classes.
 */

 private static AUTHCLIENTI LoadClientClass( String c, MCLANG MC ) {

  AUTHCLIENTI o = null;

  // The code becomes the class suffix; for example, code "X" loads com.garvilia.auth.C_X.
  String name = "com.garvilia.auth.C_" + c;

  // DEBUG is a constant true, so loading is always attempted.
  if ( DEBUG )
    try {
      Object ob = Class.forName( name ).
        getConstructor().newInstance();
        
      // A class that loads but does not implement AUTHCLIENTI gives null, and no error is
      // reported.
      if ( ob instanceof AUTHCLIENTI ) o = (AUTHCLIENTI) ob;
    }  
    catch( Throwable e ) {
      MC.Err( "Unsupported Authentication Code: " + c );     
      MC.Trace( "Unable to load class: " + name + " Err: " + e );     
    }

  return o;
} // LoadClientClass

  
//**************************************************************************************
  /**
  Gives user a chance to change the password.
  @param c the authentication code used to get the password (C,P,etc.).
  @param mb used to communicate change to the master server.
  @param u user name
  @param p user password
  @param id computer ID
  @return true unless checking expiration not allowed or user password change failed and.
  they hit cancel.
  */
    
public boolean PromptChangePW(

  String c, // code indicating which password to change
  MBCLIENT mb, // Connection to master to change password on it
  String u,
  String p,
  String id
  
) { 
  
  String newpw = null;

  // Up to three attempts; a null from the prompt means the user quit and ends the loop at once.
  for ( int i = 0; i < 3 && newpw == null; i++ ) 

    if ( c.equals( "P" ) ) {

      newpw = UserPWExpired();

      if ( newpw == null ) break;

      char result = mb.ChangeUserPassword( u, p, newpw );

      // Any reply other than this result character counts as a failed change and asks again.
      if ( result != '\u00cb' )
        newpw = null;
    }
 
    else if ( c.equals( "C" ) ) {

      newpw = ComputerPWExpired();

      if ( newpw == null ) break;

      char result = mb.ChangeComputerPassword( id, newpw );

      if ( result != '\u00cb' ) 
        newpw = null;
    }

    else {
      MC.TraceProgError( "Unknown PW code from MB." );
      newpw = null;
    }

  if ( newpw == null )
    return false;
  else
    return true;
} // PromptChangePW    
 
//**************************************************************************************
  /**
  Hook method to ask the user for a new computer password 
  @return A non-zero length String if the password was entered by the user else null.
  */

  protected abstract String PromptCompPW();


//**************************************************************************************
  /**
  Hook method to set the overloads.
 */

public void SetOverload( PARAMACCESS overloads ) {

  Overloads = overloads;
    
}    

//**************************************************************************************
  /**
  Hook method called if the user cancels the process.
 */


  public void UserCanceled() {

    Canceled = true;
    
  }

//**************************************************************************************
  /**
  Hook method to ask the user for a new password because the old one expired
  @return A non-zero length String if the password was entered by the user else null.
  */

  public abstract String UserPWExpired();

//**************************************************************************************
  /**
  Called when subclasses should release resourcs.
  */

  public void dispose() {


  }

} // AUTHENTICATE
