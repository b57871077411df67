/*
 * Runs a THREADI callback on its own thread. StartThread builds a THREAD whose constructor records
 * it with OBJTRACK, sets its daemon status and priority, and starts it, so the returned object is
 * already running. run passes the stored function code and data to RunInThread and keeps a shared
 * count of running threads. It reports any Throwable except ThreadDeath through MCTRACE and then
 * hands it to BASUTIL.HandleRethrows.
 */
package com.garvilia.util;

public class THREAD extends Thread {
  private static final String CLASS = "THREAD";

  public static final int LOW_PRIORITY  = 4;
  public static final int HIGH_PRIORITY = 6;

  private THREADI Receiver;
  private int     Function;
  private Object  Data;
  private MCTRACE MC;

  private static int NumRunningThreads = 0;

  private String  ObjID;

  private THREAD(THREADI receiver, int function, Object data, int priority, boolean isDaemon, String id, MCTRACE mc) {
    // The name records the function code and the creating thread, e.g. "Poll func=2 (from main)".
    super(id + " func=" + function + " (from " + Thread.currentThread().getName() + ")");

    Receiver = receiver;
    Function = function;
    Data     = data;
    MC       = mc;

    OBJTRACK.ObjCreated(CLASS, id, MC);
    ObjID = id;

    setDaemon(isDaemon);
    setPriority(priority);
    start();        // calls run as a separate thread
  }

  /**
   * Unlike the private constructor, this one does not start the thread, and it stores neither a
   * receiver nor an OBJTRACK entry.
   */
  protected THREAD(String name) {
    super(GetThreadGroup(), name);
  }

  public static ThreadGroup GetThreadGroup() {
    return(Thread.currentThread().getThreadGroup());
  }

  private static synchronized void LogEnd(MCTRACE mc, String name) {
    NumRunningThreads--;
  }

  private static synchronized void LogStart(MCTRACE mc, String name) {
    NumRunningThreads++;
  }

  public static THREAD StartThread(THREADI receiver, int function, Object data, int priority, String id, MCTRACE mc) {
    return(StartThread(receiver, function, data, priority, false, id, mc));
  }

  public static THREAD StartThread(THREADI receiver, int function, Object data, int priority, boolean isDaemon, String id, MCTRACE mc) {
    THREAD thread = new THREAD(receiver, function, data, priority, isDaemon, id, mc);

    return(thread);
  }

  public static THREAD StartThread(THREADI receiver, int function, Object data, String id, MCTRACE mc) {
    return(StartThread(receiver, function, data, NORM_PRIORITY, id, mc));
  }

  public static THREAD StartThread(THREADI receiver, String id, MCTRACE mc) {
    // Passes function -1 and null data at normal priority.
    return(StartThread(receiver, -1, null, NORM_PRIORITY, id, mc));
  }

  public void WaitToFinish(int msToWait) {
    try {
      // A zero wait means waiting without limit; an interrupt just ends the wait early.
      join(msToWait);
    } catch (InterruptedException e) {
    }
  }

  protected void finalize() {
    OBJTRACK.ObjFinalized(CLASS, ObjID);
  }

  public void run() {
    LogStart(MC, getName());

    try {
      Receiver.RunInThread(Function, Data);
    } catch (ThreadDeath e) {
      // ThreadDeath is rethrown so a stopped thread still terminates.
      throw e;
    } catch (Throwable t) {
      MC.TraceProgError("Exception running thread: " + getName() , t);
      BASUTIL.HandleRethrows(t);
    }

    LogEnd(MC, getName());
  }
}
