package com.garvilia.tk;

import com.garvilia.auth.AUTHENTICATE;
import com.garvilia.auth.NOGUIAUTH;
import com.garvilia.ctcbridge.MBCLIENT;
import com.garvilia.mbridge.MBPRIV;
import com.garvilia.mbridge.PRIVILEGES;
import com.garvilia.util.INISECTN;
import com.garvilia.util.LANG;
import com.garvilia.util.MCLANG;
import com.garvilia.util.MCTRACE;
import com.garvilia.util.MSGRCVRI;
import com.garvilia.util.OBJTRACK;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;
import com.garvilia.util.TRACEFIL;

/**
 * BASTKMB startup for API Java Multibridge toolkit
*/
public abstract class BASTKMB extends TOOLCODE {

// Debugging and questions - T=true  F=false

 protected static final boolean 
  DebugAPICalls = true;

private static final boolean
  TraceDefault = false;   // default setting for tracing


public static final boolean
  STANDARD = false,
  ALTERNATIVE = true;


/**
 *   Shared Variables
 */

  private static int TKCount = 0;  // count of number of tool kit objects


/**
 *   Object Variables
 */

    private String AppName;        // short name of client calling  kBIZ
    private char ServCode = 0;        // Service character used in P Services


    protected TRACE TraceObj;       // Controlling trace object
    protected LANG  Phrases;        // Language of prompts
    protected MCTRACE MCTrace;      // Steady state trace machine
    protected MCLANG MCLang;        // Steady state language machine
    private   MCLANG MC;            // Steady state Language machine or MCTrace machine
    protected TKERR TKErr;          // Error trapping for BAS Toolkit
    protected int DefMBPort;        // Default multibridge port

    protected boolean ExternalTrace = false;


    private MBRCVR  MBRecv;
    private MBCLIENT MB;           // Connection to MB

    private int LastErr = 0;



    private boolean IgnoreLostConnection = false;


    protected String DbgID;         // ID of this toolkit connect for debugging only
     protected int IDNum;            // Id number of toolkit connect for debugging only
     private String TraceFile = "";  // Name of trace file if specified

     private int NumOpens = 0;       // number of times connect closed but re-opened for debugging purposes


    private INISECTN  AuthInfo;   // Information for connection authentication U F P

    private String MB_IP = "";               // IP address or Machine name of multibridge server
    private boolean MBPortSet = false;       // True if MBPort set (else got default)
    private int MBPort = 2020;               // MB comm port.
     private int TimeOutMS = 30000;             // timeout for commands, default 30 seconds




    private boolean SSLactive = false;     // True if SSL is used


    private boolean ClientAdmin = false;          // True if superadmin or client admin

    private AUTHENTICATE Authenticator;        // any new Authenticator which may have been supplied

    private String ClientIP = null;           // Client IP address

    private String ChgPWCodes = null;         // Password change codes if OOD


    protected boolean Authenticated = false;     // Is the user authenticated?

    protected int Authenticate = BASTKMB.NONE;   // NONE or specific requirements  Bit Strings



    protected static final int NONE  = 0,            //     No authentication information
                               USERNAME  = 1,        // 0x01 Use UserName
                               PASSWORD  = 2,        // 0x02 Use Password
                               IP_MATCH  = 4,        // 0x04 Use IP-Match
                               AUTH_MBEE = 8;        // 0x08 Authentication in MBEE

/**
 *   Public Constructor
**/

   protected BASTKMB( String LangTablePath, String AppNam, char SrvCode, MCTRACE MCTr) {

    AppName = AppNam;
    ServCode = SrvCode;
    IDNum = GetNextTKCount();
    DbgID = new StringBuffer( "TK " )
    .append( IDNum )
    .append( " " )
    .toString();

// Create traces and error handlers
    CreateMCs( LangTablePath, MCTr);
    
    OBJTRACK.ObjCreated( "TK", DbgID, MC); // object count debug control

    AuthInfo = new INISECTN ("AuthInfo", false, MC); // Create authentication system
    
    MBRecv = new MBRCVR();   // MB receive code

    }

/**
 *      AttachToMb...    Connect to Multibridge and set up
 */

 private int AttachToMB( boolean Authenticate, boolean ChangePW) {

  int err = 0;

  if( MB_IP.length()==0) {
   MC.Trace( DbgID + "MB IP not given.");
   return 0; 
  }

  NumOpens++; // Another open
  
  MC.Trace( DbgID + "Attach to MB for the " + NumOpens + " time."); // Debug trace

  MBCLIENT MB = CreateMB(getMultiBridgeIP(),
                         getMultiBridgePort(),
                         TimeOutMS,
                         SSLactive,
                         ServCode,
                         MBRecv,
                         MC,
                         DbgID+"MB");  // Create it locally

  if (!MB.IsConnected()) { // ... test

    return SaveError( -101);  // exit

    }

  SetMB( MB);        // We have a connection to MB so set it


  Authenticated = false;
  
  if (Authenticate ) err = AuthenticateConnection( ChangePW);

  
  return err;
  
 }
 
/**
 *      AuthenticateConnection   Authenticate Connection with MB
 */

 public int AuthenticateConnection( boolean ChangePW) {

   int err = 0;

   if ( MB == null) return SaveError( -114);  // No connection to MB!

   AUTHENTICATE AUTH = Authenticator;         // Any external Authenticator

   if ( AUTH == null )         {              // If none, then use NoGUIAuth
        AUTH = new NOGUIAUTH(getUserName(),
                             getPassword(),
                             getComputerPassword(),
                             MC);  // No Authentication security in effect
      }

  AUTH.SetOverload( AuthInfo);  // Overload authentication object with new information

   String UserInfo = MB.AuthenticateConnection( false, AUTH, AppName, ClientIP, ChangePW, true);   // Authenticate on MB

      if( UserInfo==null) err = SaveError( -206);   // No response to authenticate!
      else
      if( UserInfo.startsWith( ":PW:")) {            // Is it a password change request?

       SetChgPWCodes( UserInfo.substring( ":PW:".length())); // If so, save error codes

       err = SaveError( -119);                                 // Return OOD

      }
      else {

       Authenticated = true;

       ProcessUserInfo( UserInfo);           // May be subclassed

       MBPRIV priv = new MBPRIV( MB);

       if( AppName != null) {

        PRIVILEGES privClient = new PRIVILEGES( MB, AppName, priv.IsSuperAdmin());

        if (privClient.IsClientAdmin())
         ClientAdmin = true;
         }
       else
        ClientAdmin = priv.IsSuperAdmin();

       }

  return err;

 }


/**
 *    ChangeComputerPassword   Change Computer (C) password
 */


 public int ChangeComputerPassword( String OldPass, String NewPass) {

  return ChangeUserPassword( null, OldPass, NewPass);  // pass on to generic password change

 }

/**
 *     ChangeUserPassword    Change user (U) password.
 */

 public int ChangeUserPassword( String comment, String oldPass, String newPass) {

  if( MB== null) return SaveError( -114);

  char MBResult = MB.ChangeUserPassword( comment, oldPass, newPass);

  if ( MBResult == '\u00cb') return 0;
  else if (MBResult == '\u0001') return SaveError( -121);
  else return SaveError( -120);

 }

/**
 *    ClearLastError   Clear last reported error
 */


 private void ClearLastError() {

  LastErr = 0;

 }

/**
 *    Connect    Connect to MB
 */

 public int Connect( boolean ChgPW) {

  MC.TraceCall( DbgID + "Connect() to MB.");

  int err;

  err = 0;

  TKErr.ClearError();                       // clear local errors

      try{
     if (MB == null) {
      err = AttachToMB( true, ChgPW); // Attempt to attach and authenticate
      if (err != 0) return SaveError (err);
     }
     else if (!Authenticated) { 
      err = AuthenticateConnection( ChgPW);  // Attempt to authenticate
      if (err != 0) return SaveError (err);
     } // if
         }
    catch( Exception exc) {

     err = -101;

      MC.Trace( DbgID + "Error in ToolKit ", exc);
                  }   // catch

  if (err != 0) Disconnect();         // Turn off any pending stuff

   MC.Trace( "  " + DbgID + "Done Connect() ret=" + err);

  return SaveError( err);

 }    // connect

/**
 *   CreateMB  .. Called to create the MB instance!
 */

 protected MBCLIENT CreateMB ( String _MBIP,    // MBIP
                                int _MBPort,     // MBPort
                                              int _TimeOut,    // timeout in ms
                                              boolean _SSLOK,  // SSL allowed
                                              char     _ServCode,   // registered service code,
                                              MSGRCVRI _MBRECV, // Message receiver
                                              MCLANG _MC,          // Language/trace machine
                                              String _DbgID     // dbug id prefix
                                              )
 {

  return( new MBCLIENT( _MBIP,                // pass on parameters
              _MBPort,
              _TimeOut,
              _SSLOK,
              _ServCode,
              _MBRECV, // Toolkits MBRECV
              _MC,
              _DbgID
              ) );

 }    // CreateMB

/**
 *    Create Message Classes and other statics
 */

 private void CreateMCs( String LangTablePath, MCTRACE NewMCTrace)  {

     SYSACCESS SYS = null;   // null unless NewMCTrace specified

  if (NewMCTrace == null) TraceObj = new TRACE( TraceDefault);

  else {
        ExternalTrace = true;
            TraceObj = NewMCTrace.GetTraceObj();
            SYS = NewMCTrace.GetSys();
  }   // else

     TraceObj.Trace( DbgID + "Create.");   // do this now whether or not a trace yet

     MCTrace = new MCTRACE( TraceObj, null, SYS);

     Phrases = new LANG ( LangTablePath, "AMENGL", 1, MCTrace);
     TKErr = new TKERR( Phrases, MCTrace, DbgID); // Our error class

     MCLang = new MCLANG( Phrases, TraceObj, TKErr, null, null, SYS);
        MC = MCLang;



 }    // CreateMCs


/**

 *   Disconnect   Disconnect from MB.
 */

 public void Disconnect(){
 
  MC.TraceCall( DbgID + "Disconnect() from MB");

  if (MB != null) {  // If connected to MB

   MB.RemoveAdditionalDest( MBRecv);        // Remove our MB receive code

   MB = null;
   SetMB(null);

   Authenticated = false;
   
   }

  Authenticate = NONE;


  ClientAdmin = false;    // Not admin anymore

  ClientIP = null;     // restart with new IP

 }    // disconnect

/**
 *  Dispose  = Dispose of resources associated with this instance
 */

public void Dispose() {

 if (MC != null) MC.Trace( DbgID + "Dispose().");   // do this now whether or not a trace yet

 Disconnect(); // remove session even if not actually connected

 MCLang = null;

 DbgID += "(disposed) ";

}    // dispose

/**
 *
 * GetNextTKCount = Return a unique number for this toolkit
 */

 private static synchronized int GetNextTKCount() {

  return( ++TKCount);

 }

/**
 *    LogVersion
 */

 protected void LogVersion() {

  MC.Trace( "*****  Starting Trace.   " + DbgID + "Version " + getVersion());

 }    // LogVersion

/**
 *  MBLostConnection   Do something appropriate when lost MB connection
 */


 protected void MBLostConnection() {


 }




/**
 *    ProcessUserInfo   Do what is appropriate with any user information given by mb on authentication
 */

 protected void ProcessUserInfo( String UserInfo) {


 }


/**
 *
 * SaveError = Save last encountered error.
 */

 protected int SaveError( int ErrCode) {


  if (ErrCode != LastErr && ErrCode != 0) { // Don't flood trace with repeat errors

    MC.Trace( DbgID + " Error: " + ErrCode + "  " + getErrorString( ErrCode));

    LastErr = ErrCode;

    }

  return( ErrCode);

 }    // SaveError

/**
 *     SetAuthenticator
 */


 public void SetAuthenticator( AUTHENTICATE NewAuth)  {



  Authenticator = NewAuth;

 }    // SetAuthenticator

/**
 *    SetChgPWCodes   Set password change codes which may be out of date
 */

 private void SetChgPWCodes( String ErrStr) {

  if( ErrStr.length()>0) {

   ChgPWCodes = String.valueOf( ErrStr.charAt( 0));

   for (int Ptr = 1; Ptr<ErrStr.length(); Ptr++)
     {
      ChgPWCodes += ",";
      ChgPWCodes += ErrStr.charAt( Ptr);
     }

  }    // if something passed

 }    // SetChgPWCodes

/**
 *    SetIgnoreMBLostConnect   Setup to ignore/not ignore MB lost connection.  If ignored
 *              then LastErr records -101 as when allowed, but no user notification.
 */

 public void SetIgnoreMBLostConnection( boolean Val) {



  IgnoreLostConnection = Val;     // Save for potential later use

         if (MB != null) MB.SetIgnoreMBLostConnection( Val);

 }

/**
 *    SetMB
 */

 protected void SetMB( MBCLIENT NewMB) {

   MB = NewMB;

        if (MB != null) {

         MB.SetIgnoreMBLostConnection( IgnoreLostConnection);

         if ( MB.IsMBJava() && MB.GetMBVersion() >= 12400)
                Authenticate = AUTH_MBEE;

                }

 }

/**
 *    SetMC   Takes MC and SetTraceObj
 */

 public void  SetMC( MCTRACE NewMC) {


 ExternalTrace = true;

 SetTraceObj (NewMC.GetTraceObj());

 }

/**
 *    SetTraceObj
 */

 protected void SetTraceObj( TRACE NewTrace) {

  TraceObj = NewTrace;

        MCTrace.SetTraceObj( TraceObj);

        MCLang.SetTraceObj( TraceObj);

 }


/**
 *  ShareUserConnection = Share simulation/connection of existing connection.
 *      Disconnects this MB connection.
 *      The two connections share both a sim connection and a userid
 */

 public int ShareUserConnection( BASTKMB TK) {



         MBCLIENT otherMB = TK.getSim();  // other MB connection

         if( otherMB == null) return SaveError( -101);  // Other toolkit is not connected


         Disconnect();          // Turn off ours

         otherMB.AddAdditionalDest(MBRecv); // Set other to send to us as well as other

         SetMB( otherMB);       // then use their connection
         Authenticated = TK.Authenticated; // Authentication status of shared session

  return 0; // ok

 }    // ShareUserConnection

/**
 * Trace Message
 */

 public void TraceMessage( String Msg) {

  MC.Trace( DbgID + ": " + Msg);

 }

/**
 *   Finalize    Final cleanup related
 */

 protected void finalize() {

  OBJTRACK.ObjFinalized( "TK", DbgID);

 }    // finalize

/**
 *    getAdminAuthMode = admin mode reported by MB
 */

 public boolean getAdminAuthMode() { // has admin mode as per REQUIRE/APP

  ClearLastError();

// Create toolkit connection if needed to get GetAUTHREQS

  if ( MB == null) AttachToMB(false,false);

  if (MB != null) return (MB.GetAdminMode());

  return false;

 }


/**
 *    getAuthReqs     Return string with authentication reqs
 */

 public String getAuthReqs( boolean GUI) {

  MC.TraceCall( DbgID + "getAuthReqs(" + GUI + ")");

// Create toolkit connection if needed to get GetAUTHREQS

  if( MB == null && AttachToMB( false ,GUI) != 0) return null;

  if (MB != null) return( MB.GetAuthReqs( GUI));

  return null;

 }    // getAuthReqs

/**
 * getAuthValue = get value of a particular authentication parameter
 */

 public String getAuthValue( String Data) {

  return AuthInfo.GetValue( Data);

 }

/**
 *    getChgPWCodes  return error codes indicating why requires password change if such a situation
 */

 public String getChgPWCodes() {

  return ChgPWCodes;

 }

/**
 *    getComputerPassword = Get Computer Password
 */


 public String getComputerPassword()  {

  return( getAuthValue( "C"));

 }    // getComputerPassword

 /**
   * getErrorString = Get text of an error string given a code.
   */

  public String getErrorString( int ErrCode) {



   String Result = null;
                           if (ErrCode > -1000 && ErrCode <= 0) {  // -999 thru 0 handled by base toolkit

                                         Result = super.getErrorString( ErrCode);   // Do super stuff!

 }

// Other codes are toolkit phrase strings

                           else {

    if (ErrCode < 0) ErrCode = -ErrCode;    // If negative, use positive phrase number

         Result = Phrases.GetText( ErrCode);

                                 }

   return Result;

  }    // getErrorString

 /**
  * getLastError - return last saved error
  */

  public int getLastError()  {
   
   return LastErr;

  }

/**
 * getMultiBridgeIP = Get IP of multibridge where simulation is executing.
 */

 public String getMultiBridgeIP()  {

  return MB_IP;

 }    // getMultiBridgeIP

/**
 *   getMultiBridgePort = Get Multibridge port number
 */

 public int getMultiBridgePort()  {

  return MBPort;

 }    // getMultiBridgePort

/**
 * getPassword = Get password used on connects
 */


 public String getPassword()  {

  return( getAuthValue( "P"));

 }    // getPassword

/**
 *   getSim = Return connection to simulation
 */

 public MBCLIENT getSim()  {

  if( MB==null) AttachToMB( true, false);                 // Forced connection if have not done so already

  return MB;

 }    // getSim

/**
 *    getTimeOut = get timeout value used for connecting to Multibridge
 */

 public int getTimeOut() {

  return TimeOutMS/1000;      // in seconds
   
 }

 /**
  *   getTimeOutMilli    Get timeout in milliseconds
  */

 public int getTimeOutMilli() {

   return TimeOutMS;

  }

/**
 *    getTraceFile
 */

 public String getTraceFile() {

  return TraceFile;
  
 }

 /**
  * getUserName = Get internal GET value of U
  */  


  public String getUserName() {



    return( getAuthValue( "U"));



  }    // getUserName

/**
 *   getVersion    Get version of this tool kit
 */

  public abstract String getVersion();

/**
 * isAdmin = true if we're an Admin user
 */

 public boolean isAdmin() {

  if ( getSim() == null) return false;

  return( ClientAdmin);

 }

/**
 *   isAuthReqsUsed = True if MB uses the new authentication requirements
 */

 public boolean isAuthReqsUsed() {

  ClearLastError();

// Create toolkit connection if needed to get GetAUTHREQS

  if ( MB == null) AttachToMB(false,false);

  if (MB != null) return (MB.IsNewAuth());

  return false;

 }

/**
 * isIPMatch = True if IPMatch is on.  False by default
 */

 public boolean isIPMatch() {

  if ( ( Authenticate & IP_MATCH ) != 0 ) return true;

  return false;

 }

/**
 *   isMBConnected = True if connected to multibridge
 */

 public boolean isMBConnected() {

  if (MB != null) return true;

  return false;

 }

/**
 *  isSSL = true if SSL being used in connections
 */

 public boolean isSSL()  {

  return SSLactive;

 }    // isSSL

/**
 *  isSSLAllowed = return true if SSL is allowed for this toolkit's connection to MB
 */


   public boolean isSSLAllowed() {



         return false; // Not used!!!

 }

/**
 *    setAuthValue = set a particular authentication value
 */
 public void setAuthValue( String Param, String Value) {

  AuthInfo.SetValue( Param, Value);

 }

/**
 *    setClient  .. Set Client IP so that new authentication okay for MBEE
 */

 public void setClientIP( String IP) {

  ClientIP = IP;
  
 }

/**
 *   setComputerPassword = Set Computer Password.
 */

 public void setComputerPassword( String Pass) {

  setAuthValue( "C",  Pass);

 }    // setComputerPassword



/**
 *   setIPMatch = set IPMatch on/off.  False by default
 */

 public void setIPMatch( boolean OnOff) {

//      Both MB and user must agree, so allow either to turn IP match off!

  if ( OnOff ) Authenticate |= IP_MATCH;

  else Authenticate &= ~IP_MATCH;


 }

/**
 * setMultibridgeIP = set IP of Multibridge where simulation executes.  name or dotted address
 */

 public void setMultiBridgeIP( String MBIP) {

  MC.Trace( DbgID + ": setMultiBridgeIP(" + MBIP + ")");

   MB_IP = MBIP;

 }    // setMultiBridgeIP

/**
 * setMultibridgePort = Set port where Multibridge is running on above IP
 */

 public void setMultiBridgePort( int Port) {

   MBPortSet = true;           // Set flag so will not get into kb rtns to override
   MBPort = Port;
   
 }    // setMultiBridgePort

/**
 * setPassword = Set password used on authentication connects
 */


 public void setPassword( String Pass)  {

  Authenticate |= PASSWORD;

  setAuthValue( "P",  Pass);

 }    // setPassword

/**
 * setSSL = Set SSL on or off.
 */

 public void setSSL( boolean State) {

   SSLactive = State;

   if (!MBPortSet)
         if (State)  MBPort = DefMBPort + 10;
     else  MBPort = DefMBPort;

}

/**
 * setTimeout = set timeout value used to connect to the Multibridge
 */

 public void setTimeOut( int Time) {

  MC.TraceCall( DbgID + "setTimeOut(" + Time + ")");

  TimeOutMS = Time*1000;

 }

 /**
  *    setTimeOutMilli   Set timeout in milliseconds
  */

   public void setTimeOutMilli( int Time) {

        TimeOutMS = Time;

  }

/**
 *   setTrace   Set tracing on or off
 */

 public void setTrace( boolean State) {

  MC.SetTrace( State);

  LogVersion();

 }    // setTrace

public void setTraceFile( String TraceFileName){

  boolean onoff = MC.IsTrace(); // Retain trace in effect
  TRACE NewTrace;

  TraceFile = TraceFileName;

  if (TraceFileName != null && TraceFileName.length()>0) { // If setting a file

         NewTrace = new TRACEFIL( onoff, null, TraceFileName, ".trc", -3,
                true, true, true);  // then fire up a new separate trace

  } // if

  else                                        // Else using STDOUT

         NewTrace = new TRACE( onoff);

  SetTraceObj( NewTrace);

  LogVersion();

}
/**
 *    setUserName - Set user name for authentication connection to Multibridge
 */


 public void setUserName( String UserName) {

  Authenticate |= USERNAME;

  setAuthValue( "U",  UserName);

 }



    
/**
 *      MBRCVR   Class created to respond to any message send by MB to this connection
 */


 public class MBRCVR implements MSGRCVRI {

/**
 *   LostConnection   Called by MB handler when it discovers a lost connection
 */

 public void LostConnection() {

  if (!IgnoreLostConnection) {       // Do something standard if not ignored

        SaveError( -101);       // Toolkit apps can Getlasterror and see

        MBLostConnection();        // MBLostConnection may be overridden to provide behavior

        Disconnect();

        }

 }    // LostConnection

/**
 *   ProcessRcvdData = message has returned from multi-bridge
 */

        public void ProcessRcvdData(int id, byte[] rawdata){
  

  
        }    // ProcessRcvdData

 }    // MBRCVR

 }    // BASTKMB
