package com.syrorio.b2b.ee.eci.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception whose message IDs are looked up in this package's RTMessages bundle, not the base
 * bundle.
 */
public class GNVRPCException extends GNVException
{
   /**
    * Wraps no cause. The parameters fill the message's placeholders.
    */
   public GNVRPCException(String aMessageID, Object[] aParameters)
   {
      super(aMessageID, aParameters);
   }
   /**
    * Construct an object of this type based on a message.
    *
    * @param aMessageID String which is the ID of the message for which this
    *  exception is being thrown.
    */
   public GNVRPCException(String aMessageID)
   {
      super(aMessageID);
   }
   /**
    * Construct an object of this type based on a message and another exception
    * object.
    *
    * @param aMessageID String which is the ID of the message for which this
    *  exception is being thrown.
    * @param aException Exception that is being wrapped by this exception.
    */
   public GNVRPCException(String aMessageID, Throwable aException)
   {
      super(aMessageID, aException);
   }
   /**
    * Construct an object of this type based on a message, parameters,
    * and another exception object.
    *
    * @param aMessageID String which is the ID of the message for which this
    *  exception is being thrown.
    * @param aParameters Array of substitution parameters for the message.
    * @param aException Exception that is being wrapped by this exception.
    */
   public GNVRPCException(String aMessageID, Object[] aParameters, Throwable aException)
   {
      super(aMessageID, aParameters, aException);
   }
   /**
    * Get the ResourceBundle instance that the exception object was created from.
    *
    * @return ResourceBundle object associated with the exception.
    */
   public GNVResourceBundle getBundle()
   {
      // Overridden so that message IDs such as rtCICSRPC000801 resolve against this package's
      // bundle.
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.eci.rt.RTMessages");
   }
}
