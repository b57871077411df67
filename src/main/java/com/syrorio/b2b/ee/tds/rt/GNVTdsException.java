/*
 * Errors raised by this package: each constructor passes a message key and, optionally, arguments
 * and a cause to GNVException. getBundle resolves those keys in the RTMessages bundle.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVTdsException extends GNVException {

   public GNVTdsException(String asKey, Object[] aobj) {
      super(asKey, aobj);
   }

   public GNVTdsException(String asKey) {
      super(asKey);
   }

   public GNVTdsException(String asKey, Throwable aEx) {
      super(asKey, aEx);
   }

   public GNVTdsException(String asKey, Object[] aobj,
         Throwable aEx) {
      super(asKey, aobj, aEx);
   }

   public GNVResourceBundle getBundle() {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.tds.rt.RTMessages");
   }
}
