/*
 * Loads one shared ResourceBundle of tool texts on first use and returns its strings by key.
 * instance builds the object under a lock, so only one is made. A missing bundle throws
 * MissingResourceException and leaves global_ null for a retry.
 */
package com.ibm.ivj.eab.record.cobol;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the COBOL record classes, from the CobolRecordToolResourceBundle properties.
 */
public class CobolRecordToolResource
{
    private static CobolRecordToolResource global_ = null;
    private static final Object resourceLock_ = new Object();

    private ResourceBundle res_;

    private CobolRecordToolResource() throws MissingResourceException
    {
        res_ = ResourceBundle.getBundle("com.ibm.ivj.eab.record.cobol.CobolRecordToolResourceBundle");
    }

    public static CobolRecordToolResource instance() throws MissingResourceException
    {
        // The check and the assignment stay inside the lock so that two first callers cannot each
        // build a bundle.
        synchronized (resourceLock_)
        {
            if (global_ == null)
                global_ = new CobolRecordToolResource();
        }
        return global_;
    }

    public final String getString(String key) throws MissingResourceException
    {
        return res_.getString(key);
    }
}
