/*
 * Loads one shared ResourceBundle on demand and hands out its texts, either plain or with a {0}
 * argument filled in through MessageFormat. instance creates the object under a lock, so
 * concurrent first calls build it only once. If the bundle is missing, the constructor throws
 * MissingResourceException and global_ stays null, so a later call tries again.
 */
package com.ibm.ivj.eab.record.cobol;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the COBOL record classes, from the CobolRecordResourceBundle properties.
 */
public class CobolRecordResource
{
    private static CobolRecordResource global_ = null;
    private static final Object resourceLock_ = new Object();

    private ResourceBundle res_;

    private CobolRecordResource() throws MissingResourceException
    {
        res_ = ResourceBundle.getBundle("com.ibm.ivj.eab.record.cobol.CobolRecordResourceBundle");
    }

    public static CobolRecordResource instance() throws MissingResourceException
    {
        synchronized (resourceLock_)
        {
            if (global_ == null)
                global_ = new CobolRecordResource();
        }
        return global_;
    }

    public final String getString(String key) throws MissingResourceException
    {
        return res_.getString(key);
    }

    /** The text with {0} replaced by the argument. */
    public final String getString(String key, String arg) throws MissingResourceException
    {
        // MessageFormat treats single quotes in the pattern as quoting, so a bundle text needs a
        // doubled apostrophe to show one.
        return MessageFormat.format(res_.getString(key), new Object[] {arg});
    }
}
