/*
 * Not an iWay class: the adapters installed in the iWay container stand-in (ExtendConnectionFactory),
 * in place of iWay's adapters for Baan, Lawson, Oracle, PeopleSoft, Siebel and the other ERP
 * systems. A test installs one under the adapter's name.
 */
package com.ibi.afjca.novell;

import com.ibi.common.IDocument;

import java.util.Hashtable;
import java.util.Map;

public final class StandInAdapters
{
    /** Runs one request: function PROCESS or IWAE, the target configuration the connection was opened with, the request XML. */
    public interface Adapter
    {
        String process(String function, IDocument config, String request) throws Exception;
    }

    static final Map installed = new Hashtable();

    public static void install(String name, Adapter adapter) { installed.put(name, adapter); }

    public static void remove(String name) { installed.remove(name); }
}
