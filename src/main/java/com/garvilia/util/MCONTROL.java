package com.garvilia.util;

/** Manager Class with more Control (Machine Context With Control).
MCONTROL extends MCTRACE with the management capabilities of running a program that deals with system
interface.  This allows the program components retain their own ability to trace yet make use of the highest
level shell's ability to present a consistent interface to software failures and administrative services.
<P> <hr> <b> <i> (Output - Manager) </i> </b> <hr> <p>
@see MCTRACE
@see TRACE
@see HELPHAND */
public class MCONTROL extends MCTRACE
{
private ERRHAND Err;   // output to User.
private STATDISP Stat;

protected MCONTROL (MCONTROL mc)
{
 super(mc);
 Init(mc.Err, mc.Stat);
}

public MCONTROL (TRACE trace, ERRHAND err, STATDISP stat, HELPHAND hand, SYSACCESS sys)
{
super(trace, hand, sys);
Init(err, stat);
}

  //////////////////////////////////
 // Methods
 /** Display predefined Alert message. */
public int Alert(int errCode )
   {
   return  Alert(errCode, null, 1, null);
   }

 /** Display predefined major dialog.
 @param errCode The code to tag the dialog with.
 @param msg msg to display in addition to logged code message.
 @param level How serious the dialog is.
 @param title Use non-null to display a customized title.
 @return clicked button id. */
public int Alert(int errCode, String msg, int level, String title)
   {
   return Err.Alert(errCode, msg, level, title);
   }

/** Clear the status display, if any. */
public void ClearStatus ()
{
if( Stat != null ) Stat.ClearStatus();
}

public boolean Confirm (int errCode)
{
// This asks with level 12 and treats button id 4 as a yes.
return Err.Confirm(errCode, null, 12, null) == 4;
}

/** Ask the user to confirm a logged msg.
@param msg Msg to display in addition to logged msg.
@param level The type of dialog.
@return Button the user selected. */
public int Confirm (int errCode, String msg, int level, String title)
   {
   return Err.Confirm(errCode, msg, level, title);
   }

/** Restore the cursor to its customary appearance. */
public void DefaultCursor ()
   {
   Err.DefaultCursor();
   }

/** Display predefined Error message. */
public int Err(int errCode )
   {
   return Err(errCode, null, 1, null);
   }

/** Display predefined major dialog.
 @param text msg to display in addition to logged code message.
 @param level How serious the dialog is.
 @param title Use non-null to display a customized title. */
public int Err(int errCode, String text, int level, String title)
{
return Err.Err(errCode, text, level, title);
}

   /** Display msg as error. */
public int Err(String text)
{
return Err(-1, text, 1, null);
}

public ERRHAND GetErrHand ()
{
return Err;
}

public STATDISP GetStat ()
   {
   return Stat;
   }

/** Show the user an information message. */
public void Info (int errCode, String msg, String title)
   {
   Err.Info(errCode, msg, title);   // Leave dialog type up to error handler.
   }

   /** Show the user an information message. */
public void Info (String msg)
{
   Info(-1, msg, null);
}

private void Init (ERRHAND err, STATDISP stat)
{
Err = err;
Stat = stat;
// A default ERRHAND is used when none is given, so the dialog calls never hit a null handler.
if( Err == null ) Err = new ERRHAND();
}

public void SetErrHand (ERRHAND err)
{
// Unlike Init, this stores null as given, so a later dialog call would then fail.
Err = err;
}

public void SetStat (STATDISP s)
{
Stat = s;
}

/** Show the error on the status display, if any, and through the error handler. */
public void ShowError (int errCode)
{
 ShowError(errCode, null);
 }

 /** Show the error on the status display, if any, and through the error handler. */
public void ShowError (int errCode, String msg)
{
 if( Stat != null ) Stat.ShowError(errCode, msg);
 // The status display is optional, but the error handler is always told.
 Err.ShowError(errCode, msg);
}

public void ShowHostStatus (String s)
{
   if( Stat != null ) Stat.ShowHostStatus(s);
}

  /** Show a status. Calls ShowStatus(int, String). */
public void ShowStatus (int msec)
{
ShowStatus(msec, null);
}

  /** Show a status on the status display, if any. @param msg A brief msg */
public void ShowStatus (int msec, String msg)

   {
   if( Stat != null ) Stat.ShowStatus(msec, msg, this);
   }

   /** Show the user our status using the client system feedback mechanism.
@param msg Msg to display. */
public void ShowStatus (String msg)
{
ShowStatus(0, msg);
}

  ////////////////////////////////////////////
 // Longer status feedback.
/** Show a status that stays up longer, on the status display, if any.
@param msg A brief msg
@param msec The approximate number of milliseconds to show the status. */
public void ShowStatusLonger (int msec, String msg)
   {
   if( Stat != null ) Stat.ShowStatusLonger(msec, msg, this);
   }

   /** Show that we are busy. */
public void WaitCursor ()
   {
   Err.WaitCursor();
   }

} /* end MCONTROL*/
