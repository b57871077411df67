package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * This <code>GNVSblException</code> class  is the base exception for all
 * Sbl package related exceptions.
 *
 *
 *
 * @see GNVException
 */
public class GNVSblException extends GNVException {

    /**
     * Constructor with message key and value substituation arguments.
     *
     * @param strMsgKey The message key to look up the message text with
     * @param oaArgs The array of strings representing the substituation arguments
     */
    public GNVSblException(String strMsgKey,Object[] oaArgs) {
        // oaArgs are substituted into the text looked up by the key.
        super(strMsgKey,oaArgs);
    }

    /**
     * Constructor with just a message key.
     *
     * @param strMsgKey The message key to look up the message text with
     */
    public GNVSblException(String strMsgKey) {
        super(strMsgKey);
    }

    /**
     * Constructor with message key and a throwable object
     *
     * @param strMsgKey The message key to look up the message text with
     */
    public GNVSblException(String strMsgKey, Throwable tException) {
        // The throwable is kept as the cause of this exception.
        super(strMsgKey, tException);
    }

    /**
     * Constructor with message key, substitution arguments and a throwable object
     *
     * @param strMsgKey The message key to look up the message text with
     */
    public GNVSblException(String strMsgKey, Object[] oaArgs, Throwable tException) {
        super(strMsgKey, oaArgs, tException);
    }

    /**
     * Returns the resource bundle for the Sbl package.
     *
     * @return The resource bundle for the Sbl package.
     */
    public GNVResourceBundle getBundle() {
        // All Sbl exceptions resolve their message keys in the same bundle as GNVSblMessage.
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }
}
