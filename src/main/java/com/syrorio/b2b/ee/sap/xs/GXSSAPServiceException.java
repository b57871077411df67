/*
 * Represents errors raised by the SAP service component. Each constructor passes a message id to
 * GXSException, with optional arguments and a cause, and getBundle returns the component's
 * XSMessages resource bundle.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSException;

/**
 * GXSSAPServiceException
 * This class represents an exception thrown by the SAP service component.
 */
public class GXSSAPServiceException extends GXSException {

   public GXSSAPServiceException(String id, Object[] parms) {
      super(id, parms);
   }

   public GXSSAPServiceException(String id) {
      super(id);
   }

   public GXSSAPServiceException(String id, Throwable except) {
      super(id, except);
   }

   public GXSSAPServiceException(String id, Object[] parms, Throwable except) {
      super(id, parms, except);
   }
   
   public GNVResourceBundle getBundle() {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.xs.XSMessages");
   }

}
