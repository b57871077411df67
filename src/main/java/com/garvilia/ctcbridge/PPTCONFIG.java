package com.garvilia.ctcbridge;

import com.garvilia.config.CFGID;
import com.garvilia.config.OVERLOAD;
import com.garvilia.util.CONVERT;
import com.garvilia.util.INISECTN;

import java.util.Vector;

/**
 * Per-environment print settings are stored in sections named by MakePPTSecName; session overloads
 * sit on top of them in PPTOverloads, one OVERLOAD per environment.
 */
public abstract class PPTCONFIG extends COMCONFIG
{
// Orientation enum
public static final int PORTRAIT  = 1;
public static final int LANDSCAPE = 2;

// Print string IDs
public ENVSTRID  LinkedPrinters;

public CCSTRID   PptStations,PptDevNames;
private CCSTRID  PptPools;

public GENBOOLID pptAddEnv,pptAllow,pptChange,pptClose,pptUseSysTray;

public PPTSTRID pemStationType,pemHostIP,pptEnvName,pptHostConnID,pptPoolName,pptPort,
pptPrinter,pptPrintFileName,pptQueue,pptRedirName,pptStationName,pptType;

public PPTBOOLID pptAsciiText,pptOpen;

public PPTINTID  pemFontSize,pemHostPort,pptCopies,PPTLinkToEnv,pptListIndex,
pptOrientation,pptPrintMethod;

public static final int  PM_AUTO_DETECT = 0;
public static final int  PM_JAVA_14     = 1;
public static final int  PM_NATIVE_PRINT = 2;
public static final int  PM_JPRINT      = 3;
public static final int  PM_PRINT_TO_FILE = 4;
private int NumPPTEnvs;
private Vector PPTDefs;
private OVERLOAD[] PPTOverloads;
private int        PPTStationNameIndex,PPTPoolsIndex,PPTHostConnIDIndex;

public static final String TN5250E="TN5250E";
public static final String LPDLPR ="LPD";
public static final String T27_PPT="T27 PPT";

public PPTCONFIG(int GenSize,int NrPPT, MCEVENT newMC)
{
  super(GenSize,newMC);
  NumPPTEnvs=NrPPT;

  PPTDefs=new Vector();
  PPTStationNameIndex=0;
  PPTPoolsIndex=0;
  PPTHostConnIDIndex=0;

  // One overload table per print environment, so every PPT method's env argument must be in
  // 0..NrPPT-1.
  PPTOverloads=new OVERLOAD[NumPPTEnvs];
  for (int i=0;i<NumPPTEnvs;i++)
    PPTOverloads[i]=new OVERLOAD();

  AddGenItems();
  AddCCItems();
  AddPPTItems();
}

private void AddCCItems()
{
  PptDevNames=AddCCItem("PPTDevName");
  PptPools=AddCCItem("PPTPoolName");
  PptStations=AddCCItem("PPTStationName");
}

private void AddGenItems()
{
  pptAddEnv=AddGenItem("PPTAddEnv",false);
  pptAllow=AddGenItem("PPTAllow",false);
  pptChange=AddGenItem("PPTChange",false);
  pptClose=AddGenItem("PPTAllowClose",true);
  pptUseSysTray=AddGenItem("PPTUseSysTray",false);
}

public PPTINTID AddPPTItem(String Name, int def)
{
  // Each item's index is its position in PPTDefs, and the per-environment overload tables are
  // addressed by that same position.
  PPTINTID newt=new PPTINTID(Name,def,PPTDefs.size());
  PPTDefs.addElement(newt);

  return(newt);
}

public PPTSTRID AddPPTItem(String Name, String def)
{
  PPTSTRID newt=new PPTSTRID(Name,def,PPTDefs.size());
  PPTDefs.addElement(newt);

  return(newt);
}

public PPTBOOLID AddPPTItem(String Name, boolean def)
{
  PPTBOOLID newt=new PPTBOOLID(Name,def,PPTDefs.size());
  PPTDefs.addElement(newt);

  return(newt);
}

private void AddPPTItems()
{
  pptEnvName=AddPPTItem("PPTEnvName","");
  pptPrintFileName=AddPPTItem("PrintFileName","");
  pptRedirName=AddPPTItem("PPTRedirName","");
  pptOpen=AddPPTItem("PPTOpen",false);
  pemFontSize=AddPPTItem("PemFontSize",10);
  pptCopies=AddPPTItem("PPTCopies",1);
  PPTLinkToEnv=AddPPTItem("PPTLinkToEnv",-1);
  pptListIndex=AddPPTItem("PPTListIndex",0);
  pptPrintMethod=AddPPTItem("PPTPrintMethod",PM_AUTO_DETECT);
}

public boolean GetCfgPPTBool(int env, PPTBOOLID bi)
{
  // Get PPT specific configuration value only.

  INISECTN section=GetPPTSection(env);

  return(GetCfgBool(section,bi));
}

public int GetCfgPPTInt(int env, PPTINTID ii)
{
  // Get PPT specific configuration value only.

  INISECTN section=GetPPTSection(env);

  return(GetCfgInt(section,ii));
}

public String GetCfgPPTStr(int env, PPTSTRID si)
{
  // Get PPT specific configuration value only.

  INISECTN section=GetPPTSection(env);

  return(GetCfgStr(section,si));
}

public boolean GetDefPPTBool(PPTBOOLID bi)
{
  return(bi.GetDefValue());
}

public int GetDefPPTInt(PPTINTID ii)
{
  return(ii.GetDefValue());
}

public String GetDefPPTStr(PPTSTRID si)
{
  return(si.GetDefValue());
}

/**
 * Only TN5250E and LPD sessions have a fallback name; other types give an empty string.
 */
private String GetDefaultPPTName(int env)
{
// Return the default PPT name string based on type of printer session.

  String type=GetPPTStr(env,pptType);
  if (type.equalsIgnoreCase(TN5250E))
    return(GetPPTStr(env,pptHostConnID));
  if (type.equalsIgnoreCase(LPDLPR))
    return(GetPPTStr(env,pptQueue));
  return("");
}

public boolean GetPPTBool(int env, PPTBOOLID bi) 
{
// Return PPT value based on overloading and config.

  int index=bi.GetIndex();
  // An overload set for this session wins over the stored configuration value.
  String value=PPTOverloads[env].GetItem(index);
  if (value != null)
    // Overload exists for this environment.
    return(CONVERT.StrToBool(value));
  else
    return(GetCfgPPTBool(env,bi));
}

public String GetPPTEnvName(int env) 
{
// Return environment name for display or logging.

  String name=GetPPTStr(env,pptEnvName);

  String DefName=GetDefPPTStr(pptEnvName);
  // A name equal to the default (empty) counts as unset, so the type-based name is tried first,
  // then "PPT Env #n", one-based: env 0 gives "PPT Env #1".
  if (name.equalsIgnoreCase(DefName))
  {
  // Name is unspecified; obtain one from defaults.
    name=GetDefaultPPTName(env);
    if (name.equalsIgnoreCase(DefName))
    // Nothing specified; make up name.
      name=new StringBuffer("PPT Env #").append(env+1).toString();
  }
  return(name);
}

public String GetPPTHostConnID(int env)
{
int index;
int pptn=GetPPTInt(env,pptListIndex);
String[] lst=CONVERT.CommaListToArray(GetCCStr(PptDevNames).trim());
String[] stnm=lst.length >0 ? lst :null;
String name;

  if (stnm==null || stnm.length<=0)
    name=GetPPTStr(env,pptHostConnID);
  else
  {
    // A list index of 0 means no fixed slot: each call takes the next device name in turn, so the
    // first env gets slot 0, the next slot 1, and so on.
    if (pptn==0)  
      index=(++PPTHostConnIDIndex)-1;
    else  
      index=pptn-1;

// Check the max length
    if (index>=stnm.length)
      index %= stnm.length;  // Recycle device names if necessary.
    name=stnm[index];

    // The chosen device name is stored as an overload, so later GetPPTStr calls for pptHostConnID
    // return it without picking again.
    OverloadPPTStr(env,pptHostConnID,name);
  }

  return(name);
}

public int GetPPTInt(int env, PPTINTID ii)
{
// Return PPT value based on overloading and config.
  int index=ii.GetIndex();
  String value=PPTOverloads[env].GetItem(index);
  if (value != null)
  // Overload exists for this environment.
    return(CONVERT.StrToNum(value,ii.GetDefValue()));
  else
    return(GetCfgPPTInt(env,ii));
}

public String GetPPTPoolName(int env)
{
int index;
int pptn=GetPPTInt(env,pptListIndex);
String[] lst=CONVERT.CommaListToArray(GetCCStr(PptPools).trim());
String[] pmnm=lst.length >0 ? lst:null;
String name;
  if (pmnm==null || pmnm.length<=0)
    name=GetPPTStr(env,pptPoolName);
  else
  {
    // Same rotation as for device names, but with its own counter, so pool and device slots can
    // drift apart when the lists differ in length.
    if (pptn==0)  
      index=(++PPTPoolsIndex)-1;
    else  
      index=pptn-1;

// Check the max length
    if (index>=pmnm.length)
      index %= pmnm.length;  // Recycle pool names if necessary.
    name=pmnm[index];
  }

  return(name);
}

private INISECTN GetPPTSection(int env)
{
// Get PPT-specific section for specified environment.

  String sname=MakePPTSecName(env);

  return(Ini.GetSection(sname));
}

/**
 * Setters use this variant so that writing a value to a new environment creates its section.
 */
private INISECTN GetPPTSectionCreated(int env)
{
// Get PPT-specific section for specified environment.  Create section if necessary.

  String sname=MakePPTSecName(env);

  return(Ini.GetSectionCreated(sname));
}

public String GetPPTStationName(int env)
{
int index;
int pptn=GetPPTInt(env,pptListIndex);
String[] lst=CONVERT.CommaListToArray(GetCCStr(PptStations).trim());
String[] stnm=lst.length >0 ? lst:null;
String name;

  if (stnm==null || stnm.length<=0)
    name=GetPPTStr(env,pptStationName);
  else
  {
    // Station names rotate on a third counter of their own; a fixed list index n always picks
    // entry n-1, wrapped by the list length.
    if (pptn==0)  
      index=(++PPTStationNameIndex)-1;
    else  
      index=pptn-1;
// Check the max length    
    if (index>=stnm.length)
      index %= stnm.length;  // Recycle station names if necessary.
    name=stnm[index];
  }
  return(name);
 
}

public String GetPPTStr(int env, PPTSTRID si)
{
// Return PPT value based on overloading and config.

  int index=si.GetIndex();
  String value=PPTOverloads[env].GetItem(index);
  if (value != null)
  // Overload exists for this environment.
    return(value);
  else
    return(GetCfgPPTStr(env,si));
}

public boolean IsPPTDefined(int env) 
{
// Is PPT environment predefined?

  INISECTN section=GetPPTSection(env);
  if (section == null)
    // PPT environment not defined.
    return(false);
  else
    // PPT environment is defined in configuration.
    return(true);
}

public String MakePPTSecName(int env)
{
// Return PPT environment section name.

  return(new StringBuffer("PPTEnv  ").append(env+1).toString());
}

public void OverloadPPTBool(int env, PPTBOOLID bi, boolean value) 
{
// Overload (change) PPT's configuration value for this environment.

  PPTOverloads[env].Overload(bi.GetIndex(),String.valueOf(value));
}

public void OverloadPPTInt(int env, PPTINTID ii, int value) 
{
// Overload (change) PPT's configuration value for this environment.

  PPTOverloads[env].Overload(ii.GetIndex(),String.valueOf(value));
}

public void OverloadPPTStr(int env, PPTSTRID si, String value) 
{
// Overload (change) PPT's configuration value for this environment.

  PPTOverloads[env].Overload(si.GetIndex(),value);
}

public void OverloadVariable(int env, String keyw, String value) 
{
CFGID cfg;
// Recognize PPT overload keywords.

  if (env>=NumEnvs)
  {
  // Do PPT keywords.
    int index=env-NumEnvs;
    if (keyw.equalsIgnoreCase("HostConnID"))
      OverloadPPTStr(index,pptHostConnID,value);
    else if (keyw.equalsIgnoreCase("HostIP"))
      OverloadPPTStr(index,pemHostIP,value);
    else if (keyw.equalsIgnoreCase("HostPort"))
    {
  // Accept non-negative integers only.
      int portnr=CONVERT.StrToInt(value,-1);
      if (portnr>= 0)
        OverloadPPTInt(index,pemHostPort,portnr);
    }
    else if(keyw.equalsIgnoreCase("RedirName"))
      OverloadPPTStr(index,pptRedirName,value);

    else if ((cfg=GetCfgID(PPTDefs,keyw)) != null)
      PPTOverloads[index].Overload(cfg.GetIndex(),value);
    else
      OverloadVariable(keyw,value);
  }
  else
    // Overload COM keyword.
    super.OverloadVariable(env,keyw,value);
}

public void RemovePPT(int env)
{
// Remove the specified PPT environment.

  String sname=MakePPTSecName(env);

  Ini.RemoveSection(sname);
}

public void RestoreEnvOverloads(int env) 
{
  if (env>=NumEnvs)
  {
  // Restore any PPT overloads for specified session's save areas.
    int index=env-NumEnvs;
    PPTOverloads[index].RestoreOverloads();
  }
  else
  // Restore COM overloads.
    super.RestoreEnvOverloads(env);
}

public void SaveEnvOverloads(int env) 
{
  if (env>=NumEnvs)
  {
  // Save current overloads for later restoration.
    int index=env-NumEnvs;
    PPTOverloads[index].SaveOverloads();
  }
  else
  // Save COM overloads.
    super.SaveEnvOverloads(env);
}

public void SetPPTBool(int env, PPTBOOLID bi, boolean value)
{
  INISECTN section=GetPPTSectionCreated(env);

  SetBool(section,bi,value);
}

public void SetPPTInt(int env, PPTINTID ii, int value)
{
  INISECTN section=GetPPTSectionCreated(env);

  SetInt(section,ii,value);
}

public void SetPPTStr(int env, PPTSTRID si, String value)
{
  INISECTN section=GetPPTSectionCreated(env);

  SetStr(section,si,value);
}
}
