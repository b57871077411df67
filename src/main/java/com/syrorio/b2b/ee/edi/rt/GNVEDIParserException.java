/*
 * Parser exception whose messages come from a resource bundle loaded once for the default locale;
 * the key-and-arguments constructor formats its message through that bundle.
 */
package com.syrorio.b2b.ee.edi.rt;

import java.util.Locale;
import java.util.ResourceBundle;

public class GNVEDIParserException extends Exception
{
    /**
     * Loaded during class initialisation, so a missing bundle makes the class unusable.
     */
    protected static final MecResourceBundle rb =
      (MecResourceBundle)(Object)ResourceBundle.getBundle(
      "com.syrorio.b2b.ee.edi.rt.converter.ResourceBundleConverter",
      Locale.getDefault());

  public static String getResourceString(String msg, Object[] args)
  {
      return rb.getResourceString(msg, args);
  }


  public GNVEDIParserException(){}

  public GNVEDIParserException(String msg)
  {
    super(msg);
  }

  public GNVEDIParserException(String msg, Object[] args)
  {
    super(rb.getResourceString(msg, args));
  }

  public com.syrorio.b2b.ee.edi.rt.MecResourceBundle getRb()
  {
      return rb;
  }
 
  
}
