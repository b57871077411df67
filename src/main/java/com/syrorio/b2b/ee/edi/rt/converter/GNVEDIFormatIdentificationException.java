/*
 * Signals that EDI text cannot be parsed as the expected format; each constructor only passes its
 * message ID or text, substitutions and cause on to GNVEDIException.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;

public class GNVEDIFormatIdentificationException extends GNVEDIException
{
  /**
   * The EDIFACT interchange handler uses this form, passing the data length it moved its marks to
   * as the only substitution.
   */
  public GNVEDIFormatIdentificationException(String messageID, Object[] substitutions)
  {
    super(messageID, substitutions);
  }

  public GNVEDIFormatIdentificationException(String s)
  {
    super(s);
  }
  
  public GNVEDIFormatIdentificationException(String messageID, Throwable cause)
  {
    super(messageID, cause);
  }
  
  public GNVEDIFormatIdentificationException(String messageID, Object[] substitutions, Throwable cause)
  {
    super(messageID, substitutions, cause);
  }
}
