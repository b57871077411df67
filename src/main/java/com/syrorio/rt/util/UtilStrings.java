package com.syrorio.rt.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The numbered messages of the runtime utilities, read from UtilStrings.properties.
 */
public class UtilStrings
{
    /**
     * The bundle loads when the class initialises. A missing bundle makes every use of the class
     * fail.
     */
    private static final UtilStrings sInstance = new UtilStrings();
    private final ResourceBundle mBundle = ResourceBundle.getBundle("com.syrorio.rt.util.UtilStrings");

    public static UtilStrings getIC()
    {
        return sInstance;
    }

    public static String getString(int id)
    {
        try
        {
            // The key is the id in decimal, e.g. 42 is looked up as "42".
            return sInstance.mBundle.getString(String.valueOf(id));
        }
        catch (MissingResourceException e)
        {
            // A missing key gives "[42]" instead of an exception.
            return "[" + id + "]";
        }
    }

    /**
     * Returns message id with {0} and {1} replaced by the two arguments (null prints as empty).
     */
    public String buildMessage(int id, String arg0, String arg1)
    {
        // MessageFormat treats a single quote as a quoting mark, so a message must double it to
        // print one.
        return MessageFormat.format(getString(id), arg0 == null ? "" : arg0, arg1 == null ? "" : arg1);
    }
}
