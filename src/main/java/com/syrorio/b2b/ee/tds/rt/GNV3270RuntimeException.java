/*
 * Unchecked exception for 3270 processing errors. Each constructor passes a message number,
 * optional message arguments and an optional nested exception straight to GNVBaseRuntimeException.
 * getBundle overrides the base lookup so these exceptions name the RTMessages bundle of this
 * package.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Class for runtime exceptions which can be thrown during 3270 processing.
 */
public class GNV3270RuntimeException extends GNVBaseRuntimeException
{
   public GNV3270RuntimeException(String msgNumberArg, Object[]msgArgsArg)
   {
      super(msgNumberArg, msgArgsArg);
   }

   public GNV3270RuntimeException(String msgNumberArg)
   {
      super(msgNumberArg);
   }

   public GNV3270RuntimeException(String msgNumberArg, Exception nestedExceptionArg)
   {
      super(msgNumberArg, nestedExceptionArg);
   }

   public GNV3270RuntimeException(String msgNumberArg, Object[] msgArgsArg, Exception nestedExceptionArg)
   {
      super(msgNumberArg,msgArgsArg, nestedExceptionArg);
   }

   public GNVResourceBundle getBundle()
   {
      // The bundle is fetched by its fully qualified base name on every call; this class keeps no
      // cached copy.
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.tds.rt.RTMessages");
   }

}
