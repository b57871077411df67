package com.syrorio.shr.mime;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A parsed MIME type: type/subtype followed by parameters. Parameter names are matched
 * without regard to case, and quoted values lose their quotes.
 */
public class MimeType
{
    private final String mType;
    /**
     * When a parameter name repeats, the last value wins.
     */
    private final Hashtable mParams = new Hashtable();

    public MimeType(String text) throws MimeTypeFormatException
    {
        if (text == null)
            throw new MimeTypeFormatException("no MIME type");
        // The split on ';' ignores quotes, so a ';' inside a quoted value splits that value.
        StringTokenizer st = new StringTokenizer(text, ";");
        // The type is lowercased: "Text/HTML" becomes "text/html". Empty text leaves "", which has
        // no slash and is rejected.
        mType = st.hasMoreTokens() ? st.nextToken().trim().toLowerCase() : "";
        int slash = mType.indexOf('/');
        // The slash needs text on both sides, so "text/" and "/html" are rejected.
        if (slash <= 0 || slash == mType.length() - 1)
            throw new MimeTypeFormatException(text);
        while (st.hasMoreTokens())
        {
            String param = st.nextToken().trim();
            if (param.length() == 0)
                continue;
            int eq = param.indexOf('=');
            // A parameter without '=' or with an empty name is rejected. An empty value
            // ("charset=") is stored as "".
            if (eq <= 0)
                throw new MimeTypeFormatException(text);
            String value = param.substring(eq + 1).trim();
            // Only matching double quotes are removed. Single quotes stay.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                value = value.substring(1, value.length() - 1);
            mParams.put(param.substring(0, eq).trim().toLowerCase(), value);
        }
    }

    /** Returns the value of the named parameter, or null when there is none. */
    public String getParameterValue(String name)
    {
        return (String) mParams.get(name.toLowerCase());
    }
}
