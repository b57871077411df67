package com.garvilia.util;

/** Manager Class with Language Support (Machine Context With Language).
MCLANG extends MCONTROL with a reference to a LANG table for obtaining locale sensitive text phrases.
<P> <hr><b><i>(Output - Machine Context)</i></b><hr>
@see MCTRACE
@see MCONTROL
@see LANG
*/
public class MCLANG extends MCONTROL
{
private LANG Phrases;

  ///////////////////////////
 // Construct.
public MCLANG (LANG phrases, TRACE trace, ERRHAND err,
STATDISP stat, HELPHAND hand, SYSACCESS sys)
{
super(trace, err, stat, hand, sys);
Phrases = phrases;
}

public MCLANG (MCLANG mc)
{
super(mc);
Phrases = mc.Phrases;
}

/** @return A normal running context (not shutting down). */
public static MCLANG CreateDefault (String NLSClassPackage, SYSACCESS sys, ERRHAND err, STATDISP stat, MCTRACE MC)
{
MCLANG mc = null;
// The language defaults to AMENGL when no LANG parameter is given.
String langRequest = sys.GetParameter("LANG", "AMENGL");
LANG nls = new LANG(NLSClassPackage, langRequest, LANG.NUM_LANGS, MC);
if( nls.IsLangOK() )
   {
   mc = new MCLANG(nls, MC.GetTraceObj(), err, stat, MC.GetHelpObj(), MC.GetSys());
   // The new context copies the caller's trace settings.
   mc.Copy(MC);   // Pick up local traces off caller.
}
else
   {
   MC.Trace("Error Creating Language table:");
   MC.Trace("Language Phrases not available");
   MC.Trace("Unable to successfully start, Aborting");
   // Without language tables the program exits with code 103; the null return is only reached if
   // Exit returns.
   sys.Exit(103);
   }
return mc;
}

/** @return A normal running context (not shutting down). */
public static MCLANG CreateDefault (String NLSClassPackage, SYSACCESS sys, MCONTROL MC)
{
return CreateDefault(NLSClassPackage, sys, MC.GetErrHand(), MC.GetStat(), MC);
}

  ////////////////////
 // Methods.
/** @see LANG#GetText(int) */
public String GetText (int textNumber)
{
return Phrases.GetText(textNumber);
}

/** @see LANG#GetTextSign(int) */
public String GetTextSign (int textNumber)
{
return Phrases.GetTextSign(textNumber);
}

/** @see LANG#GetTextSign(int, boolean) */
public String GetTextSign (int textNumber, boolean isMicro)
{
return Phrases.GetTextSign(textNumber, isMicro);
}

} /* end MCLANG*/
