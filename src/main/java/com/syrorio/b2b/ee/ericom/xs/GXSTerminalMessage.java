/*
 * Message whose text is looked up in this package's XSMessages resource bundle. The constructors
 * pass an id and up to two argument arrays to the base message.
 */
package com.syrorio.b2b.ee.ericom.xs;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GXSTerminalMessage extends GNVMessage
{


    public GXSTerminalMessage(String msgID, Object args[], Object args2[])
    {
        super(msgID, args, args2);
    }

    public GXSTerminalMessage(String msgID, Object args[])
    {
        // The second argument array is passed on as null.
        this(msgID, args, null);
    }

    public GXSTerminalMessage(String msgID)
    {
        super(msgID);
    }

    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.ericom.xs.XSMessages");
    }
}
