package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;

/**
 * The thread starts as soon as it is built, so the macro and environment must be ready before
 * construction.
 */
class RUNMACRO extends Thread
{
// This thread runs macros without holding up anything else.
private MACRO runMac;
private BASENV Env;
public RUNMACRO(MACRO runmac, BASENV env)
{
  super("Run Macro");
  runMac=runmac;
  Env=env;
  start();
}

public void KillThread()
{
  // The short pause gives the stopped thread time to end before the macro reference is released.
  stop();
  BASUTIL.SleepFor(100);
  runMac=null;
}
public void run()
{
  runMac.ExecuteAll(Env);
}
}
