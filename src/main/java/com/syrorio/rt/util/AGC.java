package com.syrorio.rt.util;

/**
 * The server's settings ("ini" entries such as com.syrorio.srv.ambry.SingleThread.AgOdbc), read
 * from the JVM's system properties.
 */
public class AGC
{
    /** The setting's value, or null when it is not set. */
    public static String getStringFromIni(String key)
    {
        // A setting is a JVM system property, e.g. passed with -D.
        return System.getProperty(key);
    }

    /** The setting's value, or defaultValue when it is not set. */
    public static String getStringFromIni(String key, String defaultValue)
    {
        return System.getProperty(key, defaultValue);
    }

    /** The server's root below a webbase (ends in "/"), under which the paths below lie. */
    private static String getRootPath()
    {
        // Every path default below is built on this root. Setting a path's own property overrides
        // the root for that path only.
        return getStringFromIni("com.syrorio.srv.ambry.Location.Root", "SilverStream/");
    }

    /** The path of the object store's media files below a webbase, ending in "/". */
    public static String getMediaPath()
    {
        return getStringFromIni("com.syrorio.srv.ambry.Location.Media", getRootPath() + "Objectstore/Media/");
    }

    /** The path of the deployed classes below a webbase, without a trailing "/". */
    public static String getClassPath()
    {
        // Unlike the other paths, this default has no trailing slash.
        return getStringFromIni("com.syrorio.srv.ambry.Location.Classes", getRootPath() + "Objectstore/Classes");
    }

    /** The path of the general files (the manifest among them) below a webbase, ending in "/". */
    public static String getGeneralPath()
    {
        return getStringFromIni("com.syrorio.srv.ambry.Location.General", getRootPath() + "Objectstore/General/");
    }

    /** The path by which invoked agents are addressed below a webbase, ending in "/". */
    public static String getInvokedAgentsPath()
    {
        return getStringFromIni("com.syrorio.srv.ambry.Location.InvokedAgents", getRootPath() + "Agents/");
    }
}
