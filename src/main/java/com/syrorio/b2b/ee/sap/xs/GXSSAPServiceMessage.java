/*
 * Message type for this package, whose texts come from the XSMessages resource bundle. getMsg
 * gives a lookup that does not fail on a missing key.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSMessage;

public class GXSSAPServiceMessage extends GXSMessage{

  /**
   * Reads the raw bundle string with no parameters filled in. An unknown key yields a text naming
   * the key and the bundle instead of an exception.
   */
  public static String getMsg(String psKey) {
    GXSSAPServiceMessage lMsg = new GXSSAPServiceMessage(psKey);
    String lText;
    if (lMsg.getBundle().hasKey(psKey)) {
      lText = lMsg.getBundle().getString(psKey);
    } else {
      StringBuffer lBuf = new StringBuffer("Can't find message ID: [");
      lBuf.append(psKey);
      lBuf.append("] in bundle com.syrorio.b2b.ee.sap.xs.XSMessages");
      lText = lBuf.toString();
    }
    return lText;
  }

  public GXSSAPServiceMessage(String psKey, Object[] poParams,
                           Object[] poProperties) {
    super(psKey, poParams, poProperties);
  }
  public GXSSAPServiceMessage(String psKey, Object[] poParams) {

    this(psKey, poParams, null);
  }
  public GXSSAPServiceMessage(String psKey) {

    super(psKey);
  }

  public GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.xs.XSMessages");
  }
}
