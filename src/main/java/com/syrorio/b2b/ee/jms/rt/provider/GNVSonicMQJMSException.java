/*
 * Exception for the SonicMQ provider whose constructors pass a message id, optional parameters and
 * an optional cause to GNVJMSException, while getBundle names the SonicMQ resource bundle from
 * which those message ids are looked up.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVSonicMQJMSException extends GNVJMSException
{
   public GNVSonicMQJMSException(String messageID, Object[] params)
   {
      super(messageID, params);
   }
   
   public GNVSonicMQJMSException(String messageID)
   {
      super(messageID);
   }
   
   public GNVSonicMQJMSException(String messageID, Throwable cause)
   {
      super(messageID, cause);
   }

   public GNVSonicMQJMSException(String messageID, Object[] params, Throwable cause)
   {
      super(messageID, params, cause);
   }

   public GNVResourceBundle getBundle()
   {
      GNVResourceBundle b = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTSonicMQJMSMessages");
   
      return b;
   }

}
