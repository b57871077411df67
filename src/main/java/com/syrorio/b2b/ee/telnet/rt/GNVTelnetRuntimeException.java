/*
 * Unchecked counterpart of GNVTelnetException for the telnet runtime: it carries a message key and
 * optional arguments and cause, and resolves the key in this package's RTMessages bundle.
 */
package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVTelnetRuntimeException extends GNVBaseRuntimeException
{
  public GNVTelnetRuntimeException(String key, Object aobj[])
  {
    super(key, aobj);
  }

  public GNVTelnetRuntimeException(String key)
  {
    super(key);
  }

  public GNVTelnetRuntimeException(String key, Exception exception)
  {
    super(key, exception);
  }

  public GNVTelnetRuntimeException(String s, Object aobj[], Exception exception)
  {
    super(s, aobj, exception);
  }

  public GNVResourceBundle getBundle()
  {
    return GNVResourceBundle.getBundle(RESOURCE);
  }

  private static final String RESOURCE = "com.syrorio.b2b.ee.telnet.rt.RTMessages";
}
