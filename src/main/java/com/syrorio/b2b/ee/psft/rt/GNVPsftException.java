package com.syrorio.b2b.ee.psft.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception class for adapter.
 */
public class GNVPsftException extends GNVException {

  /**
   * Constructor
   *
   * @param messageID String
   * @param parameters Object[]
   */
  public GNVPsftException(String messageID, Object[] parameters) {
    // Message IDs are looked up in the PeopleSoft bundle given by getBundle.
    super(messageID, parameters);
  }

  /**
   * Constructor
   *
   * @param messageID String
   */
  public GNVPsftException(String messageID) {
    super(messageID);
  }

  /**
   * Constructor
   *
   * @param messageID String
   * @param th Throwable
   */
  public GNVPsftException(String messageID, Throwable th) {
    super(messageID, th);
  }

  /**
   * Constructor
   *
   * @param messageID String
   * @param parameters Object[]
   * @param th Throwable
   */
  public GNVPsftException(String messageID, Object[] parameters,
                         Throwable th) {
    super(messageID, parameters, th);
  }

  /**
   * Get the Resource bundle
   *
   * @return GNVResourceBundle
   */
  public GNVResourceBundle getBundle() {
    // Same bundle as the adapter and message classes, so IDs like rtPSFT0000101 resolve here.
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.psft.rt.RTMessages");
  }

}
