package com.syrorio.b2b.rt.xmlparser.print;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Character helpers of the document printer.
 */
public class Util
{
    /**
     * Resolves the predefined entity references (&amp;lt; &amp;gt; &amp;amp; &amp;quot;
     * &amp;apos;) and the numeric character references of a string back into characters. A
     * character reference the encoding cannot hold, and any other reference, stays as it is.
     */
    public static String backReference(String asValue, String asEncoding)
    {
        // Without an ampersand nothing can be a reference, so the same string, or null, comes back
        // unchanged.
        if (asValue == null || asValue.indexOf('&') < 0)
            return asValue;
        CharsetEncoder lEncoder = getEncoder(asEncoding);
        StringBuffer lBuf = new StringBuffer(asValue.length());
        int i = 0;
        while (i < asValue.length())
        {
            char c = asValue.charAt(i);
            // The reference runs to the first semicolon after the ampersand. With "&;" the name is
            // empty and resolves to nothing.
            int liEnd = (c == '&') ? asValue.indexOf(';', i) : -1;
            String lsRef = (liEnd > i) ? asValue.substring(i + 1, liEnd) : null;
            String lsChar = (lsRef == null) ? null : resolve(lsRef);
            // Example: "a&lt;b" gives "a<b". Under US-ASCII, "&#233;" stays as typed because the
            // encoder cannot hold the character.
            if (lsChar != null && lEncoder.canEncode(lsChar))
            {
                lBuf.append(lsChar);
                i = liEnd + 1;
            }
            else
            {
                // An unresolved ampersand is copied alone and the scan goes on at the next
                // character, so "&x &amp;" gives "&x &".
                lBuf.append(c);
                i++;
            }
        }
        return lBuf.toString();
    }

    /**
     * Returns null for any name or number it cannot turn into a character.
     */
    private static String resolve(String asRef)
    {
        if (asRef.equals("lt")) return "<";
        if (asRef.equals("gt")) return ">";
        if (asRef.equals("amp")) return "&";
        if (asRef.equals("quot")) return "\"";
        if (asRef.equals("apos")) return "'";
        try
        {
            // Example: "#x41" and "#65" both give "A". Bad digits or an out-of-range code point
            // throw IllegalArgumentException, which yields null.
            if (asRef.startsWith("#x") || asRef.startsWith("#X"))
                return new String(Character.toChars(Integer.parseInt(asRef.substring(2), 16)));
            if (asRef.startsWith("#"))
                return new String(Character.toChars(Integer.parseInt(asRef.substring(1))));
        }
        catch (IllegalArgumentException ex)
        {
        }
        return null;
    }

    /**
     * The encoder of the named encoding, UTF-8 when the name is empty or unknown.
     */
    static CharsetEncoder getEncoder(String asEncoding)
    {
        // An illegal or unsupported name makes Charset.forName throw. That is caught, and UTF-8 is
        // used.
        try
        {
            if (asEncoding != null && asEncoding.length() > 0)
                return Charset.forName(asEncoding).newEncoder();
        }
        catch (Exception ex)
        {
        }
        return Charset.forName("UTF-8").newEncoder();
    }
}
