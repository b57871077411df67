package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message class whose texts come from the Sbl runtime resource bundle.
 */
public class GNVSblMessage extends GNVMessage {

    /**
     * Gets the internationalized text associated with a key.
     * @param strKey the key to get the text for
     * @return the internationalized text
     */
    public static String getMsg(String strKey) {
        GNVSblMessage msg = null;
        String strRetVal = null;
        msg = new GNVSblMessage(strKey);

        // A missing key does not throw; it yields a readable "Can't find message ID" text naming
        // the key and bundle.
        if (msg.getBundle().hasKey(strKey)) {
            strRetVal = msg.getBundle().getString(strKey);
        }
        else {
            StringBuffer buf = new StringBuffer("Can't find message ID: [");
            buf.append(strKey);
            buf.append("] in bundle com.syrorio.b2b.ee.sbl.rt.RTMessages");
            strRetVal = buf.toString();
        }

        return strRetVal;
    }

    /**
     * Constructor initializing the message key and arguments.
     * @param strKey the message key
     * @param oaArgs the arguments which replace placeholders in the internationalized text
     * @param oaHeader the additional arguments passed to the base message
     */
    public GNVSblMessage(String strKey, Object[] oaArgs, Object[] oaHeader) {
        super(strKey, oaArgs, oaHeader);
    }

    /**
     * Constructor initializing the message key and arguments.
     * @param strKey the message key
     * @param oaArgs the arguments which replace placeholders in the internationalized text
     */
    public GNVSblMessage(String strKey, Object[] oaArgs) {
        // No header arguments are passed to the base message.
        this(strKey, oaArgs, null);
    }

    /**
     * Constructor initializing the message key.
     * @param strKey the message key
     */
    public GNVSblMessage(String strKey) {
        super(strKey);
    }

    /**
     * Get the resource bundle for the Sbl messages.
     * @return the resource bundle
     */
    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }
}
