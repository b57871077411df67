/*
 * Keeps the loaded macros in a Hashtable keyed by MACRO.MacroName of each description, so lookups
 * ignore case and anything after a ':'. It lists names, serializes all non-key-program macros into
 * one string, and starts a macro through RUNMACRO, keeping that handle so StopMacro can kill it
 * and reset the environment.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.MCONTROL;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class MACROSET
{

private BASUEVT UserEvt;
private MCONTROL MC;
private Hashtable macrosHT;
private RUNMACRO runMacro;

public MACROSET(BASUEVT U, MCONTROL M)
{
UserEvt = U;
MC=M;
macrosHT = new Hashtable();
}

public void AddMacro( MACRO M )
{
// Stores a copy, so later setter calls on the caller's object leave the stored macro unchanged; a
// macro with the same key replaces the old one.
macrosHT.put(new String(MACRO.MacroName(M.GetDescription())),new MACRO(M));
UserEvt.UpdateMacroMenu();
}

// returns the MACRO
public MACRO GetMacro( String macroname )
{
return ((MACRO)(macrosHT.get(new String(MACRO.MacroName(macroname)))));
}

public String[] GetMacroNames( boolean includeKey )
{
return GetMacroNames(includeKey, false);
}

// returns a String[] of all macro names
public String[] GetMacroNames( boolean includeKey, boolean runMacros )
{
// Returns null only when the set is empty; when every macro is filtered out the result is an empty
// array.
if (macrosHT.size()==0)
    return null;
MACRO M;
String[] Ret = new String[macrosHT.size()];
int i;
i=0;
Enumeration e = macrosHT.elements();
// Order follows Hashtable enumeration, which is not sorted.
while (e.hasMoreElements())
    {
    M = (MACRO)e.nextElement();
    if( ((!runMacros) || (M.GetAppearInRun())) 
		&&  (!M.IsKeyProgram()) )
		{
		Ret[i]=M.GetDescription();
		if (includeKey)
			Ret[i]=Ret[i]+": "+M.GetKeyString();
		i++;
		}
	}

String[] Ret2 = new String[i];
for(int j=0;j<i;j++)
	Ret2[j]=Ret[j];
return Ret2;
}

// returns all macros except key programs, written in BR format
public String GetMacrosString()
{
try
    {
    ByteArrayOutputStream Strm = new ByteArrayOutputStream();
    FilterOutputStream S = new FILTEROU(Strm);

    MACRO M;
    Enumeration e = macrosHT.elements();
    while (e.hasMoreElements())
		{
		M = (MACRO)e.nextElement();
		if (!M.IsKeyProgram())
			M.WriteOutInBRFormat(S);
		}
	S.close();
	// Converts the bytes with the platform default charset.
	return (Strm.toString());
    }
catch(IOException e )
    {
    MC.Trace("GetMacro",e);
    }

return null;
}

public boolean MacroExist( String macroname ) 
{
// Compares the name as given, so callers must pass it in MacroName form, as MakeValidTitle does.
return macrosHT.containsKey(macroname);
}

public int NumMacros()
{
return macrosHT.size();
}

public void RemoveMacro( String macroname ) 
{ 
macrosHT.remove(new String(MACRO.MacroName(macroname)));
}

public void RunMacro(String macroname, BASENV Env)
{
// find macro
MACRO M= GetMacro(macroname);
if (M==null) // Macro not found; show status
	{
    MC.ShowStatus(4285,macroname);
    return;
	}
runMacro = new RUNMACRO(M, Env);
}

/**
 * Returns false when no macro was started through RunMacro here, or when it was already stopped.
 */
public boolean StopMacro( BASENV Env )
{
if(runMacro != null)
    {
    runMacro.KillThread();
    runMacro = null;
    Env.SetRunningMacro(null);
    Env.SetEnvBox();
    MC.ShowStatus(4282);
    return true;
    }
return false;
}

public void dispose()
{
}

}
