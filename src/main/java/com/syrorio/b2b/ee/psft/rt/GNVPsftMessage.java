/*
 * Builds localized PeopleSoft adapter messages from the adapter's RTMessages bundle. The
 * constructors hand the message ID, format parameters and appended values to GNVMessage, and
 * getBundle directs every lookup to this bundle.
 */
package com.syrorio.b2b.ee.psft.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Localized messages of the PeopleSoft adapter.
 */
public class GNVPsftMessage extends GNVMessage {

  /**
   * Messages are looked up by their Message ID
   */

  public static String getMsg(String messageID) {
    Object[] params = null;
    GNVPsftMessage bm = new GNVPsftMessage(messageID);
    String localizedMessage = null;

    // Checking hasKey first means an unknown ID returns text naming the ID and the bundle instead
    // of failing.
    if (bm.getBundle().hasKey(messageID)) {
      localizedMessage = bm.getBundle().getString(messageID);
    }
    else {
      StringBuffer msg = new StringBuffer("Can't find message ID: [");
      msg.append(messageID);
      msg.append("] in bundle com.syrorio.b2b.ee.psft.rt.RTMessages");
      localizedMessage = msg.toString();
    }

    return localizedMessage;
  }

  public GNVPsftMessage(String messageID, Object[] params, Object[] valuesToAppend) {
    super(messageID, params, valuesToAppend);
  }

  public GNVPsftMessage(String messageID, Object[] params) {
    // The two-argument form passes null for the values to append.
    this(messageID, params, null);
  }

  public GNVPsftMessage(String messageID) {
    super(messageID);
  }

  public GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.psft.rt.RTMessages");
  }
}
