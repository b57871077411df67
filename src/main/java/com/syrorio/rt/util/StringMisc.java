package com.syrorio.rt.util;

import java.nio.charset.Charset;

/**
 * String helpers shared by the runtime.
 */
public class StringMisc
{
    /**
     * Maps a charset name as sent in HTTP or HTML (e.g. "ISO-8859-1", "\"utf-8\"") to the
     * name Java uses for it; a name Java does not know is returned trimmed.
     */
    public static String getEncodingName(String charset)
    {
        String name = charset.trim();
        // When the first character is a quote, both the first and the last character are dropped:
        // "\"utf-8\"" becomes "utf-8".
        if (name.length() > 1 && (name.charAt(0) == '"' || name.charAt(0) == '\''))
        {
            name = name.substring(1, name.length() - 1).trim();
        }
        try
        {
            // This returns the canonical name, e.g. "utf-8" gives "UTF-8". Unknown or illegal
            // names, the empty name included, raise subclasses of IllegalArgumentException.
            return Charset.forName(name).name();
        }
        catch (IllegalArgumentException e)
        {
            return name;
        }
    }

    /**
     * Returns text without its last character when that is a slash.
     */
    public static String removeTrailingSlash(String text)
    {
        // Only one slash is removed: "a//" gives "a/".
        return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
    }

    public static boolean startsWithIgnoreCase(String text, String prefix)
    {
        // The match ignores case. A prefix longer than text gives false, and an empty prefix gives
        // true.
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
