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
        return System.getProperty(key);
    }

    /** The setting's value, or defaultValue when it is not set. */
    public static String getStringFromIni(String key, String defaultValue)
    {
        return System.getProperty(key, defaultValue);
    }
}
