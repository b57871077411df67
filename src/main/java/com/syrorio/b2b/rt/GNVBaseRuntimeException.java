package com.syrorio.b2b.rt;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * The message and title are resolved once, at construction, from the subclass bundle; unlike
 * GNVBaseException there is no message-list constructor and no fault.
 */
public abstract class GNVBaseRuntimeException extends RuntimeException implements IGNVMessage {

    Exception mOriginalException;

    private String msID;
    private String msTitle = null;
    private String msMessage;


    private GNVBaseRuntimeException() {
    }

    /**
     * Error work - user provides own key and options
     */
    public GNVBaseRuntimeException(String errorKey, Object[] args) {

        msID = errorKey;
        // Get the title from the bundle
        GNVResourceBundle res = null;
        try {
            // getBundle is a subclass method called from this constructor, so the subclass must
            // not depend on its own instance fields in it.
            res = getBundle();
        } catch (MissingResourceException mre) {
            // Can't do much if I can't find my bundle
            msMessage = mre.getMessage();
            // When the bundle is missing, the title stays null and the message holds the lookup
            // error text.
            return;
        }

        // The title key is the message ID plus ".title".
        StringBuffer buff = new StringBuffer(msID);
        buff.append(".title");
        msTitle = buff.toString();
        // Title lookup order: "<id>.title", then "DefaultExceptionTitle" in RTMessages, then the
        // literal "Error".
        if (res.hasKey(msTitle)) {
            msTitle = res.getString(msTitle);
        } else {
            // The title in the bundle was not found
            // Get the default tile
            GNVResourceBundle defb = getDefaultBundle();
            if (defb.hasKey("DefaultExceptionTitle")) {
                msTitle = defb.getString("DefaultExceptionTitle");
            } else {
                // Default title is not found in the bundle, use "Error"
                msTitle = "Error";
            }
        }

        // The message key is the bare ID; a missing key gives an internal error string, never
        // null.
        if ( res.hasKey(msID) == false ) {
            // Bundle does not have text - flag as internal error
            StringBuffer buff2 = new StringBuffer("Internal Error: can't find message ");
            buff2.append(msID);
            buff2.append(" in ");
            buff2.append(res.getName());
            msMessage = buff2.toString();
        } else {
            msMessage = res.getString(msID);
            if (args != null) {
                msMessage = MessageFormat.format(msMessage, args);
            }
        }
    }


    /**
     * Error work - user provides own key
     */
    public GNVBaseRuntimeException(String errorKey) {
        this(errorKey, (Object[]) null, (Exception) null);
    }

    /**
     * Common key and original exception.
     */
    public GNVBaseRuntimeException(String errorKey, Exception e) {
        this(errorKey, (Object[]) null, e);
    }


    /**
     * Common key, options, and original exception.
     */
    public GNVBaseRuntimeException(String errorKey, Object[] args, Exception e) {
        this(errorKey, args);
        // The original exception is only stored here; it is not linked through getCause and does
        // not appear in toString or in stack traces.
        mOriginalException = e;
    }


    public Exception getOriginalException() {
        return mOriginalException;
    }

    /**
     * Subclasses must provide the resource bundle holding their messages.
     */
    public abstract GNVResourceBundle getBundle();

    /**
     * Returns the bundle used to look up the default exception title.
     *
     * @return The default bundle for GNVRuntimeErrors (RTMessages).
     */
    public GNVResourceBundle getDefaultBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
    }

   /**
     * Returns the Header associated with this exception.
     * @see IGNVMessage
     * @return the Header associated with this exception.
     */
    public String getMessage() {
       return this.getHeader();
    }


    /**
     * Returns the ID associated with this exception.
     *
     * @return the ID associated with this exception.
     */
    public String getID() {
        return msID;
    }

    /**
     * Returns the Title associated with this exception.
     *
     * @return the Title associated with this exception.
     */
    public String getTitle() {
        return msTitle;
    }


    /**
     * Returns the Header associated with this exception.
     * @see IGNVMessage
     * @return the Header associated with this exception.
     */
    public String getHeader() {
        return msMessage;
    }

    /**
     * Determines if this object has a Header.
     *
     * @return true if this object has a header, otherwise false
     */
    public boolean hasHeader() {
        GNVResourceBundle res = getBundle();
        boolean ret = ( res != null && res.hasKey(msID) );
        return ret;
    }


    /**
     * This method is not implemented since there is no detail for an exception.
     *
     * @return null
     */
    public String getDetail() {
        return null;
    }

    /**
     * Determines if this object has detail information.
     *
     * @return false since there is no detail information for an exception
     */
    public boolean hasDetail() {
        return false;
    }

    /**
     * This method is not implemented since there is no text for an exception.
     *
     * @return null
     */
    public String getText() {
        return null;
    }

    /**
     * Determines if this object has Text.
     *
     * @return false since there is no text for an exception
     */
    public boolean hasText() {
        return false;
    }

}
