package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception thrown by the Service Framework API; its messages come from the
 * XS message bundle.
 */
public class GXSException extends GNVBaseException
{
    /**
     * Creates a new exception object given a message ID from the Bundle and 
     * a set of parameters required for resemaging.
     * 
     * @param messageID
     * The ID of the message in the resource bundle to use with this 
     * exception
     *  
     * @param messageParams
     * Any objects to be used for a message resemble on a message retrieved
     * using the messageID.  Pass in null if no message parameters are required.
     */
    public GXSException (String messageID, Object[] messageParams)
    {
        super (messageID, messageParams);
    }

    /**
     * Creates a new exception object given a message ID from the resource bundle 
     * that is supported by this exception.
     * 
     * @param messageID
     * The ID of the message in the resource bundle to use with this 
     * exception.
     */
    public GXSException (String messageID)
    {
        super (messageID);
    }

    /**
     * Creates a new exception object given a message ID from the resource bundle 
     * that is supported by this exception, and the exception that caused this 
     * exception to get thrown.  
     * 
     * @param messageID
     * The ID of the message in the resource bundle to use with this 
     * exception.
     * 
     * @param causeException
     * The exception that caused this exception to get thrown.
     */
    public GXSException (String messageID, Throwable causeException)
    {
        super (messageID, causeException);
    }

    /**
     * Creates a new exception object given a message ID from the Bundle and 
     * a set of parameters required for resemaging and an optional cause 
     * throwable.
     * 
     * @param messageID
     * The ID of the message in the resource bundle to use with this 
     * exception
     *  
     * @param messageParams
     * Any objects to be used for a message resemble on a message retrieved
     * using the messageID.  Pass in null if no message parameters are required.
     * 
     * @param causeException
     * The exception that caused this exception to get thrown.
     */
    public GXSException (String messageID, Object[] messageParams, Throwable causeException)
    {
        super (messageID, messageParams, causeException);
    }
    
    /**
     * Returns the ResourceBundle from which this exception retrieved its
     * message.
     * 
     * @return
     * The ResourceBundle containing this exceptions message.
     */
    public GNVResourceBundle getBundle()
    {
        // Messages are looked up in the "com.syrorio.b2b.xs.XSMessages" bundle, so the "xs..." IDs
        // used in this package must exist there.
        return GNVResourceBundle.getBundle ("com.syrorio.b2b.xs.XSMessages");
    }
}
