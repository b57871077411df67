/*
 * Script-side location whose href can be set, optionally stating whether an event is raised.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSLocation
{
  public void setHref( String URL );
  public void setHref( String URL, boolean raiseEvent );
}
