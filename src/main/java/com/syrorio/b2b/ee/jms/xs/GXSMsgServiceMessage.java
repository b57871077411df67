/*
 * Message type whose texts come from the XSMessages bundle of this package; the constructors pass
 * the id, substitution values and children on to GXSMessage.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.xs.GXSMessage;

public class GXSMsgServiceMessage extends GXSMessage
{
    /**
     * Builds a message only to reach the bundle; when the key is missing it returns readable text
     * naming the key and bundle instead of failing.
     */
    public static String getMsg(String key)
    {
        String s = null;

        GXSMsgServiceMessage msg = new GXSMsgServiceMessage(key);
        if (msg.getBundle().hasKey(key)) {
            s = msg.getBundle().getString(key);
        }
        else {
            StringBuffer buf = new StringBuffer("Can't find message ID: [");
            buf.append(key);
            buf.append("] in bundle com.syrorio.b2b.ee.jms.xs.XSMessages");
            s = buf.toString();
        }
        return s;
    }

    public GXSMsgServiceMessage(String messageID, Object[] alValues, Object[] children)
    {
        super(messageID, alValues, children);
    }

    public GXSMsgServiceMessage(String messageID, Object[] alValues)
    {
        this(messageID, alValues, null);
    }

    public GXSMsgServiceMessage(String messageID)
    {
        super(messageID);
    }
  
    /**
     * Each instance, and getMsg, reads this one bundle.
     */
    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.xs.XSMessages");
    }
}
