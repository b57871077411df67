package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception Generic run time object exception.
 *
 */
public class GXSException extends GNVBaseException {

    /**
     * Creates an exception with a new created message based on the ID passed
     *
     * @param msg ID of the message retrived from the message bundle.
     * @param parameters to format the message.
     */
    public GXSException(String msg, Object[] parameters) {
        // The message ID is resolved against the xs bundle returned by getBundle.
        super(msg, parameters);
    }

    /**
     * Creates an exception with the loaded msg parameter
     *
     * @param msg Message ID retrieved from the bundle.
     */
    public GXSException(String msg) {
        super(msg);
    }

    /**
     * Creates an exception caused by another one.
     * New created message based on the ID passed and the original exception.
     *
     * @param msg ID of the message retrived from the message bundle.
     * @param ex Exception thrown.
     */
    public GXSException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Creates an exception caused by another one.
     * New created message based on the ID passed, the original exception and additional parameters.
     *
     * @param msg ID of the message retrived from the message bundle.
     * @param parameters to format the message.
     * @param ex Exception thrown.
     */
    public GXSException(String msg, Object[] parameters, Throwable ex) {
        super(msg, parameters, ex);
    }
    
    /**
     * Reviews the resource bundle.
     *
     * @return the resource bundle of the xs messages.
     */    
    public GNVResourceBundle getBundle() {
		// Overrides the bundle so xs message IDs such as xs001702 are resolved from XSMessages.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.xs.XSMessages");
    }
}
