/*
 * Failures of the adapter service groups and controllers, whose ids resolve in the XS message
 * bundle; the constructors take an id, optionally replacement parameters and a cause, and pass
 * them unchanged to GXSException.
 */
package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSException;

/**
 * An exception of the adapter service groups and controllers.
 */
public class GXSAdapterServiceException extends GXSException
{
   public GXSAdapterServiceException(String id)
   {
      super(id);
   }

   public GXSAdapterServiceException(String id, Throwable except)
   {
      super(id, except);
   }

   public GXSAdapterServiceException(String id, Object[] parms, Throwable except)
   {
      super(id, parms, except);
   }

   public GNVResourceBundle getBundle()
   {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.xs.XSMessages");
   }
}
