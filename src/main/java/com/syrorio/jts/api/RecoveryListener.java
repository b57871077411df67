package com.syrorio.jts.api;

/////
/////   CLASS DEFINITION
/////
/** Enables de-coupled notification of recovery progress
  * from callers who wish to know when recovery run is
  * complete.  The recovery manager is responsible for
  * notifying the listener of completion and the listener
  * to coordinate any resulting actions.<br>
  * <br>
  */
public interface RecoveryListener
{
  /////   Required methods

  /** Called by the JTS recovery manager when recovery process is complete. */
  //// ------------------------------------------------------------------------------------------------------------------------------
  public void recoveryCompleted();
}
