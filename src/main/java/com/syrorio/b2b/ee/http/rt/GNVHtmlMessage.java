/*
 * Message type for the HTTP runtime whose constructors hand the key and parameters unchanged to
 * GNVMessage, while getBundle directs text lookup to this package's RTMessages resource bundle.
 */
package com.syrorio.b2b.ee.http.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVHtmlMessage extends GNVMessage
{
  public GNVHtmlMessage(String theMessageKey, Object[] theCallParms, Object[] theExtraParams)
  {
    super(theMessageKey, theCallParms, theExtraParams);
  }

  public GNVHtmlMessage(String theMessageKey, Object[] theCallParms)
  {
    this(theMessageKey, theCallParms, null);
  }

  public GNVHtmlMessage(String theMessageKey)
  {
    super(theMessageKey);
  }

  public GNVResourceBundle getBundle()
  {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.http.rt.RTMessages");
  }
}
