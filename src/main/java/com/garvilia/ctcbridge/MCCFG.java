/*
 * Binds a COMCONFIG to one environment number, Enr. Callers can then read and overload that
 * environment's items without passing the number. General and CC items are forwarded without Enr.
 * The constructor passes the event, language, trace and other handlers on to MCEVENT.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

/** Machine context with the configuration (COMCONFIG) of the terminal. */
public class MCCFG extends MCEVENT
{
/**
 * Cfg is addressed by environment number. Enr picks the items this context reads and overloads.
 */
public COMCONFIG Cfg;
public int Enr;

public MCCFG (int enr, COMCONFIG cfg, BASUEVT uEvt, LANG lang, TRACE trace,
ERRHAND err, STATDISP stat, HELPHAND help, SYSACCESS sys)
{
super(uEvt, lang, trace, err, stat, help, sys);
Cfg = cfg;
Enr = enr;
}

  ////////////////////
 // Methods: the configuration items of this context's environment (Enr).
public String  GetEnvStr (ENVSTRID id)                  { return Cfg.GetEnvStr(Enr, id); }
public int     GetEnvInt (ENVINTID id)                  { return Cfg.GetEnvInt(Enr, id); }
public boolean GetEnvBool (ENVBOOLID id)                { return Cfg.GetEnvBool(Enr, id); }
/**
 * Unlike GetEnvStr, this passes no Enr, so the result cannot depend on this context's environment.
 */
public String  GetDefEnvStr (ENVSTRID id)               { return Cfg.GetDefEnvStr(id); }
public void OverloadEnvStr (ENVSTRID id, String value)  { Cfg.OverloadEnvStr(Enr, id, value); }
public void OverloadEnvInt (ENVINTID id, int value)     { Cfg.OverloadEnvInt(Enr, id, value); }
public void OverloadEnvBool (ENVBOOLID id, boolean value) { Cfg.OverloadEnvBool(Enr, id, value); }
public void SetEnvBool (ENVBOOLID id, boolean value)   { Cfg.SetEnvBool(Enr, id, value); }

/**
 * General items take no environment number, so every context on the same Cfg sees the same values.
 */
public String  GetGenStr (GENSTRID id)                  { return Cfg.GetGenStr(id); }
public int     GetGenInt (GENINTID id)                  { return Cfg.GetGenInt(id); }
public boolean GetGenBool (GENBOOLID id)                { return Cfg.GetGenBool(id); }
public void SetGenStr (GENSTRID id, String value)       { Cfg.SetGenStr(id, value); }
public void OverloadGenStr (GENSTRID id, String value)  { Cfg.OverloadGenStr(id, value); }

public String  GetCCStr (CCSTRID id)                    { return Cfg.GetCCStr(id); }
public void OverloadCCStr (CCSTRID id, String value)    { Cfg.OverloadCCStr(id, value); }

/** A variable by name: an environment item of Enr, else a general or CC item. */
public String GetVariable (String name)                 { return Cfg.GetVariable(Enr, name); }
/**
 * These pass Enr, so a name is looked up for the same environment as in GetVariable.
 */
public void OverloadVariable (String name, String value) { Cfg.OverloadVariable(Enr, name, value); }
public void RemoveOverload (String name)                { Cfg.RemoveOverload(Enr, name); }
/**
 * No Enr is passed, so this reports on Cfg as a whole.
 */
public boolean IsModified ()                            { return Cfg.IsModified(); }
}
