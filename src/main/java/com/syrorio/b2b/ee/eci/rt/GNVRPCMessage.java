package com.syrorio.b2b.ee.eci.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose IDs resolve against this package's RTMessages bundle.
 */
public class GNVRPCMessage extends GNVMessage
{

   /**
    * Construct an object of this type based on a message and fill in and parameters.
    *
    * @param sMessageID String which is the ID of the message to be formatted.
    * @param aParameters Array containing the fill in values for the message.
    */
   public GNVRPCMessage(String sMessageID, Object[] aParameters)
   {
       // Passes no word arguments.
       this(sMessageID, aParameters, null);
   }

   /**
    * Construct an object of this type based on a message.
    *
    * @param sMessageID String which is the ID of the message to be formatted.
    */
   public GNVRPCMessage(String sMessageID)
   {
      super(sMessageID);
   }

   /**
    * Construct an object of this type based on a message, fill in parameters,
    * and word arguments.
    *
    * @param sMessageID String which is the ID of the message to be formatted.
    * @param aParameters Array of substitution parameters for the message.
    * @param aWordArguments Array of word arguments for the message.
    */
   public GNVRPCMessage(String sMessageID, Object[] aParameters, Object[] aWordArguments)
   {
       super(sMessageID, aParameters, aWordArguments);
   }

   /**
    * Get the ResourceBundle instance to perform a lookup with.
    *
    * @return ResourceBundle object associated with the message.
    */
   public GNVResourceBundle getBundle()
   {
      return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.eci.rt.RTMessages");
   }

    /**
     * Return the message string for the given message ID, or a notice
     * if the ID is not in the bundle.
     *
     * @param aMessageID The ID of the message for which the string is being retrieved.
     * @return String retrieved from the bundle.
     */
    public static String getMsg(String aMessageID)
    {
        String aMsg = null;
        GNVRPCMessage aMessage = new GNVRPCMessage(aMessageID);
        // A missing ID yields a readable notice naming the ID and bundle instead of an exception.
        boolean flag = aMessage.getBundle().hasKey(aMessageID);
        if (flag)
            aMsg = aMessage.getBundle().getString(aMessageID);
        else
            {
                StringBuffer buf = new StringBuffer("Can't find message ID: [");
                buf.append(aMessageID);
                buf.append("] in bundle ");
                buf.append("com.syrorio.b2b.ee.eci.rt.RTMessages");
                aMsg = buf.toString();
            }
        return  aMsg;
    }



}
