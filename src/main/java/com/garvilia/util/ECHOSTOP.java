/*
 * Rate limiter: Check reports true at most once per threshold window of milliseconds, and restarts
 * the window each time it does.
 */
package com.garvilia.util;

public class ECHOSTOP
{
  public ECHOSTOP( int thresholdMS )
  {
    this( ( long ) thresholdMS );
  }

  public ECHOSTOP( long thresholdMS )
  {
    SetThreshold( thresholdMS );
  }

  public boolean Check()
  {
    String
      func = CLASS + ".Check";
    boolean
      bRetval = false;
    long
      curTime = BASUTIL.GetCurTimeMS();

    // Strictly greater: with Threshold 500 and LastEvent 1000, Check at 1500 gives false, while at
    // 1501 it gives true and sets LastEvent to 1501.
    if( ( curTime - LastEvent ) > Threshold )
    {
      LastEvent = curTime;
      bRetval = true;
    }
    return bRetval;
  }

  public long GetLastEvent()
  {
    return LastEvent;
  }

  public long GetThreshold()
  {
    return Threshold;
  }

  public long SetCurTime()
  {
    LastEvent = BASUTIL.GetCurTimeMS();
    return LastEvent;
  }

  public void SetThreshold( long thresholdMS )
  {
    BASUTIL.Assert( thresholdMS > 0, "Threshold must be set to a positive value." );
    Threshold = thresholdMS;
  }

  private static final String CLASS = "ECHOSTOP";
  private static final boolean DEBUG = false;

  private long Threshold;
  private long LastEvent;
}
