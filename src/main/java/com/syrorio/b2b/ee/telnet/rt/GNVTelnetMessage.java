/*
 * Message type for the telnet runtime that resolves its key in this package's RTMessages bundle;
 * the two-argument constructor passes null as the third array.
 */
package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVTelnetMessage extends GNVMessage
{
    public GNVTelnetMessage(String s, Object aobj[], Object aobj1[])
    {
        super(s, aobj, aobj1);
    }

    public GNVTelnetMessage(String s, Object aobj[])
    {
        this(s, aobj, ((Object []) (null)));
    }

    public GNVTelnetMessage(String s)
    {
        super(s);
    }

    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle(RESOURCE);
    }

    private static final String RESOURCE = "com.syrorio.b2b.ee.telnet.rt.RTMessages";
}
