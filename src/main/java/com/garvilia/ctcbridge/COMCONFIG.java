/*
 * Declares the bridge's configuration settings and registers each one with its default in the
 * constructor, using the inherited AddGenItem, AddEnvItem, AddCCItem and AddUserItem calls.
 * Several getters are overridden so that an environment's name and station can be derived from
 * other settings rather than the stored value. A non-empty CC value takes precedence over the
 * environment's own pool name. Host connection IDs and station names can be handed out in turn
 * from comma lists, using counters kept on the instance.
 */
package com.garvilia.ctcbridge;

import com.garvilia.config.ENVCONFIG;
import com.garvilia.util.CONVERT;

import java.awt.Color;

public abstract class COMCONFIG extends ENVCONFIG {
public static final String cpField     = "Field";
public static final String cpAll       = "All";
public static final String cpTab       = "Tab";
public static final String cpCRLF      = "CRLF";
public static final String cpComma     = "Comma";
public static final String cpNothing   = "Nothing";
public static final String DEFAULT_STATION = "DEFAULT";

public GENBOOLID addEnv;
public GENBOOLID allowCloseWindow;
public GENBOOLID AllowFTP;
public GENBOOLID AllowPrintHTML;
public GENBOOLID capturePrt;
public GENBOOLID CloseIfAllInactive;
public GENBOOLID envIsStation;
public GENBOOLID envIsHost;
public GENBOOLID graphicalIntf;
public GENBOOLID hideEmptyBtns;
public GENBOOLID modConfig;
public GENBOOLID modLocal;
public GENBOOLID newConfig;
public GENBOOLID PrintLandscape;
public GENBOOLID reconnect;
public GENBOOLID safeMode;
public GENBOOLID ShowCopyright;
public GENBOOLID stationIsHost;
public GENBOOLID switchConfig;
public GENBOOLID RunWhosWhere;
public GENBOOLID IncFldChars;

public GENINTID DefaultHostPort;
public GENINTID languageNr;
public GENINTID macroTimeOut;
public GENINTID printerFontSize;
public GENINTID topEnvNumber;

public GENSTRID BrowserImage;
public GENSTRID ButtonLoc;
public GENSTRID DefaultHostIP;
public GENSTRID DispHeader;
public GENSTRID macScrAccess;
public GENSTRID Password;
public GENSTRID printerFont;
public GENSTRID PrintHeader;
public GENSTRID betweenFlds;
public GENSTRID cncDataType;
public GENSTRID xltTable;
public GENSTRID xltKey;
public GENSTRID LocalFileDirs;

public ENVBOOLID envOpen;
public ENVBOOLID txtFldStyle;
public ENVBOOLID BoldText;
public ENVBOOLID ScrollBars;
public ENVBOOLID beepOK;
public ENVBOOLID showFKeys;
public ENVBOOLID TerminalFont;

public ENVINTID BtnFSize;
public ENVINTID fontSize;
public ENVINTID maxcpl;
public ENVINTID maxlpp;
public ENVINTID maxPages;
public ENVINTID HostPort;
public ENVINTID winBtns;
public ENVINTID listIndex;
public ENVINTID[] GraphicalColors;
public ENVINTID[] TextColors;

public ENVSTRID AutoSignOff;
public ENVSTRID dClick;
public ENVSTRID envName;
public ENVSTRID Font;
public ENVSTRID HostConnID;
public ENVSTRID HostIP;
public ENVSTRID poolName;
public ENVSTRID rClick;
public ENVSTRID RedirName;
public ENVSTRID stationName;
public ENVSTRID WinMinimize;
public ENVSTRID WinRestore;
public ENVSTRID[] WebBtnEvts;
public ENVSTRID[] WebBtnLbls;
public ENVSTRID[] WinBtnEvts;
public ENVSTRID[] WinBtnLbls;

public CCSTRID autoXmit;
public CCSTRID captureAdd;
public CCSTRID cfgFile;
public CCSTRID HostConnIDList;
public CCSTRID logMessage;
public CCSTRID logStaOpen;
public CCSTRID noMatchXmit;
public CCSTRID scrFltr;
public CCSTRID stations;
public CCSTRID userPool;
public CCSTRID PWLastChangeDate;
public CCSTRID PWExpirationDays;

public CCBOOLID reqScrMatch;
public CCBOOLID RequirePWChange;

public USERSTRID signonPassword;
public USERSTRID signonUserName;
public USERSTRID userDialog;

public USERBOOLID Admin;

/**
 * Counters for SetEnvListItem. They persist across calls, so each environment set up with
 * ListIndex 0 takes the next entry of its list.
 */
private int HostConnIDIndex = 0;
private int StationIndex = 0;

public static final int MAX_POOL_NAME_LEN = 40;
/**
 * Values for the defaultColor argument of GetColorValues.
 */
public static final boolean GET_DEFAULT_COLORS = true;
public static final boolean GET_CURRENT_COLORS = false;

/**
 * Stores a fore/back pair in two consecutive slots. For example, nr 4 with name "Status" fills
 * arr[4] with StatusForeColor and arr[5] with StatusBackColor, so arr needs room for index nr+1.
 */
protected void AddColor( ENVINTID[] arr, int nr, String name, int clFore, int clBack ) {
arr[nr++] = AddEnvItem( name + "ForeColor", clFore );
arr[nr]   = AddEnvItem( name + "BackColor", clBack );
}

public COMCONFIG( int env, MCEVENT mc ) {
super( env, mc );

// The item fields stay unset until these calls run, and they run right after the inherited
// constructor.
AddGenItems();
AddEnvItems();
AddCCItems();
}

private void AddCCItems(){

autoXmit     = AddCCItem(    "AutoTransmit" );
captureAdd   = AddCCItem(    "CaptureAdd" );
cfgFile      = AddCCItem(    "Config", "Default" );
logMessage   = AddCCItem(    "Log" );
logStaOpen   = AddCCItem(    "LogStaOpen" );
noMatchXmit  = AddCCItem(    "NoMatch" );
scrFltr      = AddCCItem(    "ScreenFilter" );
stations     = AddCCItem(    "StationName" );
userPool     = AddCCItem(    "PoolName" );
PWLastChangeDate = AddCCItem("PWLastChangeDate" );
reqScrMatch      = AddCCItem("RequireScreenMatch", false );
RequirePWChange  = AddCCItem("InitialLogonRequiresPWChange", false );
PWExpirationDays = AddCCItem("PWExpirationDays", "0" );

signonPassword = AddUserItem( "Password" );
signonUserName = AddUserItem( "UserName" );
userDialog     = AddUserItem( "Dialog" );

Admin = AddUserItem("Admin", false );
}

private void AddEnvItems() {

envOpen          = AddEnvItem( "EnvironmentOpen", false );
BoldText         = AddEnvItem( "BoldText", false );
ScrollBars       = AddEnvItem( "ScrollBars", false );
TerminalFont     = AddEnvItem( "TerminalFont", false );

AutoSignOff      = AddEnvItem( "AutoSignOff", "" );
dClick           = AddEnvItem( "DoubleClick", "Empty;x" );
envName          = AddEnvItem( "EnvironmentName", "" );
Font             = AddEnvItem( "Font", "Monospaced" );
HostIP           = AddEnvItem( "HostIP", "" );
poolName         = AddEnvItem( "PoolName", "" );
rClick           = AddEnvItem( "RightClick", "Empty;x" );
RedirName        = AddEnvItem( "RedirName", "" );
stationName      = AddEnvItem( "StationName", DEFAULT_STATION );
WinMinimize      = AddEnvItem( "WinMinimize", "Empty;x" );
WinRestore       = AddEnvItem( "WinRestore", "Empty;x" );

BtnFSize         = AddEnvItem( "BtnFSize", 12 );
listIndex        = AddEnvItem( "ListIndex", 0 );
}

private void AddGenItems(){

addEnv           = AddGenItem( "AddEnv", false );
allowCloseWindow = AddGenItem( "AllowClose", true );
AllowFTP         = AddGenItem( "AllowFTP", true );
AllowPrintHTML   = AddGenItem( "AllowPrintHTML", true );
capturePrt       = AddGenItem( "Capture", false );
CloseIfAllInactive
                 = AddGenItem( "CloseIfAllInactive", false );
envIsHost        = AddGenItem( "EnvIsHost", false );
envIsStation     = AddGenItem( "EnvIsStation", false );
hideEmptyBtns    = AddGenItem( "HideEmptyButtons", false );
modConfig        = AddGenItem( "ModConfig", false );
modLocal         = AddGenItem( "ModLocal", true );
newConfig        = AddGenItem( "NewConfig", false );
PrintLandscape   = AddGenItem( "PrintLandscape", false );
reconnect        = AddGenItem( "Reconnect", true );
safeMode         = AddGenItem( "SafeMode", false );
ShowCopyright    = AddGenItem( "ShowCopyright", false );
stationIsHost    = AddGenItem( "StationIsHost", false );
switchConfig     = AddGenItem( "SwitchConfig", false );
RunWhosWhere     = AddGenItem( "RunWhosWhere", false );
IncFldChars      = AddGenItem( "IncFldChars", true );

languageNr       = AddGenItem( "Language", 0 );
macroTimeOut     = AddGenItem( "MacTimeOut", 30 );
printerFontSize  = AddGenItem( "PrinterFontSize", -1 );
topEnvNumber     = AddGenItem( "TopEnvNumber", 1 );

BrowserImage     = AddGenItem( "BrowserImage", "ctcbridge.jpg" );
ButtonLoc        = AddGenItem( "ButtonLoc", "B" );
DefaultHostIP    = AddGenItem( "DefaultHostIP", "" );
DispHeader       = AddGenItem( "Header", "" );
macScrAccess     = AddGenItem( "MacroScriptAccess", "Full" );
Password         = AddGenItem( "Password", "PASSWORD" );
printerFont      = AddGenItem( "PrinterFont", "Courier New" );
PrintHeader      = AddGenItem( "PrintHeader", "" );
xltKey           = AddGenItem( "XltKey", " " );
LocalFileDirs    = AddGenItem( "LocalFileDirs", "c:/garvilia/lib" );
}

public void CopyConfig( int from, int to ) {

// Saves the destination's name so the copy does not overwrite it. The read goes through the
// GetEnvStr override below, so with EnvIsHost or EnvIsStation set, the host connection or station
// name is what gets written back.
String name = GetEnvStr( to, envName );
super.CopyConfig( from, to );
SetEnvStr( to, envName, name );

}

abstract public int GetBtnColIndex();

private String GetCCEnvStr( int env, CCSTRID cc, ENVSTRID evt ) {

String str = GetCCStr(cc);
// Only a zero-length CC value falls back to the environment. A CC value of only blanks is still
// taken, and the trim turns it into an empty result.
if( str.length() == 0 ) str = GetEnvStr(env,evt);
return str.trim();
}

public String GetCfgEnvStr( int env, ENVSTRID evt ) {

String str = super.GetCfgEnvStr( env, evt );
// Swaps the default environment name for a generated one, the same way GetEnvStr does.
if( evt == envName ) str = GetEnvName(env,str);
return str;
}

public ENVINTID[] GetColorArray( int env ) {

// With txtFldStyle set for this environment, the GraphicalColors entries are used, otherwise the
// TextColors entries.
if( GetEnvBool(env,txtFldStyle) ) return GraphicalColors;
return TextColors;
}

public int[] GetColorValues( int env, boolean defaultColor ) {

int cl;
ENVINTID[] arr = GetColorArray(env);
int[] res = new int[arr.length];

// The result is parallel to the chosen array. Pass GET_DEFAULT_COLORS for the registered defaults
// or GET_CURRENT_COLORS for this environment's values.
for( cl = 0; cl < arr.length; cl++ )
  if( defaultColor )
    res[cl] = GetDefEnvInt( arr[cl] );
  else
    res[cl] = GetEnvInt( env, arr[cl] );

return res;
}

public Color[] GetCurColors( int env ) {

int cl;
ENVINTID[] arr = GetColorArray(env);
Color[] res = new Color[arr.length];

// Each stored int is read as a packed RGB value by the Color(int) constructor.
for( cl = 0; cl < arr.length; cl++ ) res[cl] = new Color( GetEnvInt(env,arr[cl]) );

return res;
}

private String GetEnvName( int env, String evtName ) {

// The name is replaced only when it still equals the registered default. Web environments become
// "TermWeb", and others are numbered from one, so env 0 becomes "Term 1".
if( evtName.equals(GetDefEnvStr(envName)) )
  if( IsWebEnv(env) ) evtName = "TermWeb";
  else evtName = "Term " + (env+1);

return evtName;
}

public String GetEnvStr( int env, ENVSTRID evt ) {

// The empty else belongs to the inner if, which makes the following else-if pair with the
// stationName test. When StationIsHost is off, stationName falls through to the stored value.
if( evt == stationName )
  if( GetGenBool(stationIsHost) ) return GetEnvStr( env, HostConnID );
  else ;
else if( evt == envName ) { String name = null;
  // EnvIsHost takes precedence over EnvIsStation. The station lookup goes back through this
  // method, so it can itself resolve to the host connection ID.
  if( GetGenBool(envIsHost) ) name = GetEnvStr( env, HostConnID );
  else if( GetGenBool(envIsStation) ) name = GetEnvStr( env, stationName );
  if( name != null && name.length() != 0 ) return name;
  // A null or empty derived name falls back to the stored name, with the default replaced by a
  // generated one.
  return GetEnvName( env, super.GetEnvStr( env, evt ) );
  }

return super.GetEnvStr( env, evt );
}

abstract public int GetMaxHostConnIDLen();
abstract public int GetMaxWinSets();
abstract public int GetNumWinBtns();

public String GetPoolName( int env ) {

// A non-empty PoolName CC value overrides the environment's PoolName setting.
return GetCCEnvStr( env, userPool, poolName );
}

abstract public int GetWinColIndex();

protected void InitChangeable() {

super.InitChangeable();

SetChangeable( capturePrt, true );
// Safe mode is marked changeable only while it is off. Once it is on, it cannot be changed.
SetChangeable( safeMode  , !GetGenBool(safeMode) );
}

protected void InitEnv( int env ) {

// Seeds a new environment from the general settings: interface style, host address and port.
SetEnvBool( env, txtFldStyle, GetGenBool(graphicalIntf) );
SetEnvStr( env, HostIP, GetGenStr(DefaultHostIP) );
SetEnvInt( env, HostPort, GetGenInt(DefaultHostPort) );

}

public void InitHostConnID( int env ) {

// The returned counter is kept, so the next environment that asks gets the next ID in the list.
HostConnIDIndex = SetEnvListItem( env, HostConnID, HostConnIDList, HostConnIDIndex );
}

public void InitStation( int env ) {

StationIndex = SetEnvListItem( env, stationName, stations, StationIndex );
}

public void OverloadVariable(int enr, String variable, String value ){

// The name is matched ignoring case. Every other variable is left to the inherited handling.
if(  variable.equalsIgnoreCase( "HostConnID" ) )
  OverloadEnvStr( enr, HostConnID, value );
else
  super.OverloadVariable(enr, variable, value );
}

private int SetEnvListItem( int env, ENVSTRID evt, CCSTRID cc, int index ) {

// ListIndex is a one-based choice of list entry, and 0 means take the next one in turn.
int ind = GetEnvInt( env, listIndex );
String[] arr = CONVERT.CommaListToArray( GetCCStr(cc) );

if( arr.length > 0 ) {
  // Only the automatic case advances the shared counter. An explicit ListIndex leaves it
  // unchanged.
  if( ind == 0 ) ind = ++index;

  ind--;
  // Entries wrap around the list. With the list "A,B,C" and ListIndex 5, ind becomes 4, then 4 % 3
  // = 1, so "B" is chosen. With ListIndex 0 and a counter of 3, the counter becomes 4 and "A" is
  // chosen.
  if( ind >= arr.length ) ind %= arr.length;

  OverloadEnvStr( env, evt, arr[ind] );
  }
// An empty list overloads nothing and returns the counter unchanged.
return index;
}
}
