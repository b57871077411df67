/*
 * Checked exception for the telnet runtime whose message keys, such as rtTELNET000102, are looked
 * up in the RTMessages resource bundle of this package, which getBundle names.
 */
package com.syrorio.b2b.ee.telnet.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVTelnetException extends GNVException
{
    public GNVTelnetException(String s, Object aobj[])
    {
        super(s, aobj);
    }

    public GNVTelnetException(String s)
    {
        super(s);
    }

    public GNVTelnetException(String s, Throwable throwable)
    {
        super(s, throwable);
    }

    public GNVTelnetException(String s, Object aobj[], Throwable throwable)
    {
        super(s, aobj, throwable);
    }

    public GNVResourceBundle getBundle()
    {
        return GNVResourceBundle.getBundle(RESOURCE);
    }

    private static final String RESOURCE = "com.syrorio.b2b.ee.telnet.rt.RTMessages";
}
