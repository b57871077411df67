package com.syrorio.b2b.rt;

/**
 * IGNVTraceError provides the mechanism within the static implementation
 * in order to get the resource needed to log/trace the message.
 */
public interface IGNVTraceError {
  
   /**
    * Receives the message text to be logged or traced by the implementation.
    */
   public void traceError(String sMessage);

}
