package com.garvilia.ctcbridge;

import com.garvilia.util.ERRHAND;
import com.garvilia.util.HELPHAND;
import com.garvilia.util.LANG;
import com.garvilia.util.MCLANG;
import com.garvilia.util.STATDISP;
import com.garvilia.util.SYSACCESS;
import com.garvilia.util.TRACE;

/** Machine context with the user event dispatcher (BASUEVT) of the terminal. */
public class MCEVENT extends MCLANG
{
/**
 * Every method below forwards to this dispatcher, so a null uEvt fails on the first call rather
 * than in the constructor.
 */
public BASUEVT UserEvt;

public MCEVENT (BASUEVT uEvt, MCLANG mc)
{
super(mc);
UserEvt = uEvt;
}

public MCEVENT (BASUEVT uEvt, LANG lang, TRACE trace, ERRHAND err,
STATDISP stat, HELPHAND help, SYSACCESS sys)
{
super(lang, trace, err, stat, help, sys);
UserEvt = uEvt;
}

  ////////////////////
 // Methods: passed to the user event dispatcher.
/** @return The command code of a command name, -1 if there is none. */
public short GetEventCode (String name)  { return UserEvt.GetCode(name); }
/**
 * A -1 from GetEventCode is passed on to UserEvt unchecked.
 */
public BASENV Execute (BASENV env, short code) { return UserEvt.Execute(env, code); }
public boolean IsUserRecording ()        { return UserEvt.IsUserRecording(); }
public void StartRecording ()            { UserEvt.StartRecording(); }
public void UpdateMacroMenu ()           { UserEvt.UpdateMacroMenu(); }
public void ShowURL (int type, String url, String winName, boolean reuse)
{
UserEvt.ShowURL(type, url, winName, reuse);
}
}
