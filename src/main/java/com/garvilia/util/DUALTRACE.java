/*
 * Trace base whose messages reach the TRACE logger only after dual tracing is switched on, either
 * directly or from the DualTrace parameter (default false).
 */
package com.garvilia.util;

public abstract class DUALTRACE extends TRACE
{
  protected DUALTRACE( boolean deregister )
  {
    super( deregister );
  }

  public boolean IsDualTrace()
  {
    return DualTrace;
  }

  protected void LogTraceMsg( String msg, Throwable t )
  {
    if( DualTrace )
    {
      super.LogTraceMsg( msg, t );
    }
  }

  public void SetDualTrace( PARAMACCESS params )
  {
    SetDualTrace( params.GetParameter( DUAL_TRACE, false ) );
  }

  public void SetDualTrace( boolean dualTrace )
  {
    DualTrace = dualTrace;
  }

  private static final String CLASS = "DUALTRACE";
  public static final String DUAL_TRACE = "DualTrace";

  private boolean DualTrace = false;
}
