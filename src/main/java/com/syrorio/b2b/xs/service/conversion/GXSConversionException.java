package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.rt.IGNVMessage;

/**
 * Exception to be thrown by service converters thar implements
 *   IGXSExInputConversion or IGXSExOutputConversion
 *
 */
public class GXSConversionException extends Exception {
  public GXSConversionException(String message) {
    super(message);
  }

  /**
   * Only the message text is kept; the message object itself is not stored on the exception.
   */
  public GXSConversionException(IGNVMessage message) {
    super(message.getText());
  }
}
