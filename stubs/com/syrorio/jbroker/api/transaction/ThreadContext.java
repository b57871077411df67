// Stands in for jBroker's per-thread context (com.syrorio.jbroker.api.transaction.ThreadContext),
// which the ORB hands to its transaction service.
package com.syrorio.jbroker.api.transaction;

public class ThreadContext
{
  private final ThreadLocal _context = new ThreadLocal();

  public Object getContext() { return _context.get(); }

  public void pushContext( Object context ) { _context.set( context ); }
}
