/*
 * Messages by key from the same XS bundle GXSAdapterServiceException uses; the two-argument
 * constructor passes null as the second parameter list.
 */
package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSMessage;

/**
 * Messages of the adapter service groups and controllers.
 */
public class GXSAdapterServiceMessage extends GXSMessage
{
  public GXSAdapterServiceMessage(String psKey, Object[] poParams)
  {
    super(psKey, poParams, null);
  }

  public GXSAdapterServiceMessage(String psKey)
  {
    super(psKey);
  }

  public GNVResourceBundle getBundle()
  {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.xs.XSMessages");
  }
}
