package com.syrorio.b2b.ee.httpclient;

import HTTPClient.Cookie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cookie access for page scripts over HTTPClient's cookie module: the cookies of a context,
 * and cookies set as document.cookie text.
 */
public class CookieModule
{
    /**
     * parseDate tries these in order. Parsing uses the US locale so English day and month names
     * match. The second form has a two-digit year.
     */
    private static final String[] DATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz"};

    public static Cookie[] listAllCookies(Object context)
    {
        return HTTPClient.CookieModule.listAllCookies(context);
    }

    /**
     * Adds the cookie of a document.cookie assignment,
     * "name=value[; expires=date][; path=p][; domain=d][; secure]", for host in context. The
     * path defaults to "/" and the domain to host; without a (readable) expiry date the cookie
     * lasts for the session.
     */
    public static void addCookie(String text, String host, Object context)
    {
        String[] parts = text.split(";");
        // Without '=' eq is -1, so the name is empty and substring(eq + 1) takes the whole first
        // part as the value. For example, "abc" gives name "" and value "abc".
        int eq = parts[0].indexOf('=');
        String name = eq < 0 ? "" : parts[0].substring(0, eq).trim();
        String value = parts[0].substring(eq + 1).trim();
        String path = "/";
        String domain = host;
        Date expires = null;
        boolean secure = false;
        for (int i = 1; i < parts.length; i++)
        {
            String attr = parts[i].trim();
            int aeq = attr.indexOf('=');
            // Attribute names match in any letter case. Unknown attributes such as max-age are
            // ignored, and a repeated attribute overrides the earlier one.
            String key = (aeq < 0 ? attr : attr.substring(0, aeq)).trim().toLowerCase();
            String val = aeq < 0 ? "" : attr.substring(aeq + 1).trim();
            if (key.equals("path") && val.length() > 0)
                path = val;
            else if (key.equals("domain") && val.length() > 0)
                domain = val;
            else if (key.equals("secure"))
                secure = true;
            else if (key.equals("expires"))
                expires = parseDate(val);
        }
        // Only the domain is lowercased; name, value and path are kept as written.
        HTTPClient.CookieModule.addCookie(new Cookie(name, value, domain.toLowerCase(), path, expires, secure), context);
    }

    private static Date parseDate(String text)
    {
        for (int i = 0; i < DATE_FORMATS.length; i++)
        {
            try
            {
                // A new formatter per call. parse may stop before the end of the text, so trailing
                // characters do not make a format fail.
                return new SimpleDateFormat(DATE_FORMATS[i], Locale.US).parse(text);
            }
            catch (ParseException e)
            {
                // try the next format
            }
        }
        // No format matched; null makes the cookie last for the session.
        return null;
    }
}
