/*
 * Declares how XA resources map to and from byte-array handles, plus a call that releases a
 * resource.
 */
package com.syrorio.jts.api;

public interface XAResourceHandleMapper
{
  public void release( javax.transaction.xa.XAResource resource );
  public byte []toHandle( javax.transaction.xa.XAResource resource );
  public javax.transaction.xa.XAResource toXAResource( byte [] handle );
}
