/*
 * Message objects whose text comes from the RTMessages bundle of this package; the static getMsg
 * looks a code up directly without building a message for display.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Class which provides access to {@link com.syrorio.b2b.rt.GNVResourceBundle}.
 *
 */
public class GNVAdapterMessage extends GNVMessage
{

public GNVAdapterMessage(String msgCode, Object[] inserts, Object[] nlsInserts )
{
    super(msgCode, inserts, nlsInserts);
}

public GNVAdapterMessage(String msgCode, Object[] inserts)
{
    super(msgCode, inserts, null);
}

public GNVAdapterMessage(String msgCode)
{
    super(msgCode);
}

/**
* Return the GNVResourceBundle from which to pull the messages from
*/
public GNVResourceBundle getBundle()
{
    return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.rt.RTMessages");
}

public static String getMsg(String msgCode)
{
    String msg = null;
    GNVAdapterMessage util = new GNVAdapterMessage(msgCode);
    // A missing code yields a readable text naming the code and the bundle, instead of an
    // exception.
    if (util.getBundle().hasKey(msgCode))
    {
        msg = util.getBundle().getString(msgCode);        
    }
    else
    {
        StringBuffer sb = new StringBuffer("Can't find message ID: [");
        sb.append(msgCode).append("] in bundle com.syrorio.b2b.ee.jca.rt.RTMessages");
        msg = sb.toString();
    }
    return msg;
}      

}
