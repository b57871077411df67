/*
 * Message texts for this package, looked up by ID in the RTMessages bundle. getMsg returns the raw
 * bundle text, or, for an unknown ID, a text naming that ID instead of failing.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVTdsMessage extends GNVMessage {

   static public String getMsg(String amsgid) {
      GNVTdsMessage message = new GNVTdsMessage(amsgid);
      String result = "";
      if (message.getBundle().hasKey(amsgid))
         result = message.getBundle().getString(amsgid);
      else {
         StringBuffer resultBuffer = new StringBuffer("Can't find message ID: [");
         resultBuffer.append(amsgid);
         resultBuffer.append("] in bundle com.syrorio.b2b.ee.tds.rt.RTMessages");
         result = resultBuffer.toString();
      }
      return result;
   }

   public GNVTdsMessage(String amsgid, Object[] aoutpar, Object[] along) {
      super(amsgid, aoutpar, along);
   }

   public GNVTdsMessage(String amsgid, Object[] aoutpar) {
      // The two-argument form passes null as the third array.
      this(amsgid, aoutpar, null);
   }

   public GNVTdsMessage(String amsgid) {
      super(amsgid);
   }

   public GNVResourceBundle getBundle() {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.tds.rt.RTMessages");
   }
}
